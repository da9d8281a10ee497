/*
 * Bottom-sheet panel for sending gifts, magic and lucky bags, either to one user or to chosen mic
 * members in a voice room. initViews binds the views, sets up the tab indicator, the quantity
 * popup and the avatar strip, then calls switchTab. switchTab turns the current tab's data into
 * pages of eight items through createGiftPages and setPages. Each selection passes through
 * updateSelection, which picks the balance line shown and the payType that the recharge link uses.
 * Sends go either to the caller's GiftSendListener or straight to the magic and lucky-bag models;
 * each send disables its button until a SendCallback restores it. Room events, EventBus wallet and
 * knapsack events and a radish-wallet LiveData observer keep the panel current; all are registered
 * in onCreate or initViews and released in onDetachedFromWindow.
 */
package com.dratavan.erban.ui.widget;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.widget.FixedTouchViewPager;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.zyyoona7.lib.EasyPopup;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.RoomMemberMenus;
import com.dratavan.erban.avroom.fragment.BannerWebDialog;
import com.dratavan.erban.avroom.widget.RoomMenuItem;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.radish.wallet.RadishWalletManager;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.gift.dialog.GiftItem;
import com.dratavan.erban.ui.gift.dialog.LuckybagItem;
import com.dratavan.erban.ui.gift.dialog.MagicItem;
import com.dratavan.erban.ui.gift.dialog.PageIndicatorView;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.dialog.CustomNumberDialog;
import com.dratavan.erban.ui.widget.guide.GuideDialog;
import com.dratavan.erban.ui.widget.magicindicator.GiftIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.recyclerview.decoration.DividerItemDecoration;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.erban.utils.ScreenUtils;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftTab;
import com.dratavan.xchat_android_core.gift.event.UpdateKnapEvent;
import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.luckybag.LuckybagModel;
import com.dratavan.xchat_android_core.magic.MagicModel;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_core.magic.exception.MagicOutOfDateException;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.pay.event.GetWalletInfoEvent;
import com.dratavan.xchat_android_core.pay.event.UpdateWalletInfoEvent;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.radish.RadishModel;
import com.dratavan.xchat_android_core.radish.RadishWalletInfo;
import com.dratavan.xchat_android_core.room.event.OwnerAttentionEvent;
import com.dratavan.xchat_android_core.room.pk.model.PkModel;
import com.dratavan.xchat_android_core.room.queue.bean.MicMemberInfo;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.ActivityUtil;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_core.utils.net.FreezeException;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.item.BaseItem;
import com.dratavan.xchat_android_library.item.GiftListItem;
import com.dratavan.xchat_android_library.item.ItemAdapter;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The dialog is its own click listener for every button and popup entry, and the avatar strip's
 * listener, so onClick and onAllSelectChanged are where user actions enter.
 */
public class GiftDialog extends BottomSheetDialog implements View.OnClickListener, GiftAvatarAdapter.GiftAvatarListener {

    private Context context;
    private ImageView drawOpenView;
    /**
     * Set by showUserInfo when the panel shows one recipient's profile. While it is true, sends go
     * to targetUid alone and mic-change events leave the avatar strip alone. It is cleared on
     * detach.
     */
    private boolean singleUserMode;
    /**
     * Recipient chosen by the caller. In room mode, 0 or less means no particular user, so the
     * strip of mic members is shown instead of a profile header.
     */
    private long targetUid;
    /**
     * Scratch list used only inside the mic-change handler, to carry selections across a rebuild
     * of micMembers. The handler empties it again before it returns.
     */
    private List<MicMemberInfo> selectedMembers = new ArrayList<>();
    private EasyPopup numberPopup;
    private GiftInfo selectedGift;
    private MagicInfo selectedMagic;
    private GiftInfo selectedLuckybag;
    private List<GiftInfo> currentGifts;
    /**
     * Last id passed to switchTab; updateDrawLayout reads it. The send, reload and knapsack logic
     * ask giftIndicator for the current tab instead.
     */
    private int currentType;
    /**
     * Quantity per recipient. switchTab resets it to 1 on every tab change; the number popup and
     * the manual-entry dialog set it.
     */
    private int sendCount = 1;
    private FixedTouchViewPager viewPager;
    private ConstraintLayout drawLayout;
    private TextView drawText;
    private TextView goldText, rechargeView;
    private TextView numberText;
    private View contentLayout, giftNumberLayout, loadingLayout, loadFailedView, emptyLayout;
    private ImageView numberArrow;
    private Button sendButton, sendMagicButton;
    private EditText messageEdit;
    private PageIndicatorView pageIndicator;
    /**
     * Kept so that the same instance can be removed from the wallet LiveData in
     * onDetachedFromWindow; observeForever would otherwise hold it.
     */
    private Observer<RadishWalletInfo> radishObserver;
    /**
     * 加载图片
     */
    private View loadingImage;
    /**
     * 重新加载
     */
    private View reloadView;
    private ImageView wholeAvatarView;
    private GiftAvatarAdapter avatarAdapter;
    /**
     * Recipients offered in the avatar strip, built from the room's mic queue by buildMicMembers.
     * avatarAdapter is given this same list object, so clearing and refilling it changes what the
     * adapter shows.
     */
    private List<MicMemberInfo> micMembers;
    /**
     * Pages of the gift-path tabs only. The knapsack event handler walks them to lower counts in
     * place.
     */
    private List<List<GiftListItem>> currentPages;
    private RecyclerView avatarList;
    private GiftListItem selectedItem;
    private TextView nickView;
    private TextView attentionView;
    private TextView infoView;
    private View sendContainer;
    private TextView sendToText;
    private GiftIndicator giftIndicator;
    private boolean isRoomMode;
    /**
     * Whether targetUid sat on a mic when the dialog was built. It is never refreshed afterwards,
     * and when it is true it sends room gifts down the multi-member path unless a profile is
     * shown.
     */
    private boolean isOnMic;
    private CircleImageView avatarImage;
    private ImageView openNobleView;
    private View descLayout;
    private View avatarLayout;
    private View noPersonView;
    private WorldDynamicBean dynamicBean;
    /**
     * Radish balance, filled by the LiveData observer and shown by showRadishState.
     */
    private RadishWalletInfo radishWallet;
    /**
     * Diamond balance, read from PayModel at start-up, on refresh and on wallet events, and shown
     * by showChargeState.
     */
    private WalletInfo walletInfo;
    private GiftSendListener listener;
    private boolean showNoble;
    /**
     * Assigned only outside room mode; when it is true the lucky-bag tab is hidden.
     */
    private boolean showGuide;
    private LinearLayout bottomLayout;
    /**
     * 0 while the diamond balance is shown, 1 while the radish balance is shown. The recharge link
     * uses it to choose where to go.
     */
    private int payType = 0;
    /**
     * Created in onCreate, then disposed and set to null on detach. refreshKnapList recreates it;
     * the other users check it for null before adding.
     */
    private CompositeDisposable disposables;
    private List<MagicInfo> magicList;
    private List<GiftInfo> luckybagList;
    /**
     * Remembered so that setPages can remove the previous listener before adding a new one to the
     * same pager.
     */
    private PageChangeListener pageChangeListener;
    /**
     * Static, so every dialog instance shares it. It is appended to the recharge statistics label,
     * set when the member menu is opened, and cleared in onStop.
     */
    public static String sourceTag = "";

    /**
     * Passes showGuide as true. Outside room mode this hides the lucky-bag tab; in room mode the
     * flag is ignored.
     */
    public GiftDialog(Context context, long targetUid, boolean isRoomMode, boolean showNoble) {
        this(context, targetUid, isRoomMode, showNoble, true);
    }

    /**
     * @param targetUid  赠送给谁
     * @param isRoomMode 是否在房间
     */
    public GiftDialog(Context context, long targetUid, boolean isRoomMode) {
        // Chains with showNoble false, so the panel opens on the plain gift tab.
        this(context, targetUid, isRoomMode, false);
    }

    public WorldDynamicBean getDynamicBean() {
        return dynamicBean;
    }

    public void setDynamicBean(WorldDynamicBean dynamicBean) {
        this.dynamicBean = dynamicBean;
    }

    /**
     * 礼物发送监听
     *
     * @param listener 礼物发送监听
     */
    public void setListener(GiftSendListener listener) {
        this.listener = listener;
    }

    /**
     * The same as setListener: the room hands its send handling over under this name.
     */
    public void setGiftDialogBtnClickListener(GiftSendListener listener) {
        setListener(listener);
    }

    /**
     * Brings a reused dialog up to date before it is shown again: the wallet balance and the
     * knapsack list.
     */
    public void refresh() {
        // This runs whether or not the dialog has been created. initViews reads walletInfo as
        // well, so a refresh before the first show still counts.
        walletInfo = PayModel.get().getCurrentWalletInfo();
        // giftIndicator is non-null only after initViews has run from onCreate, so the view
        // updates and the knapsack reload happen only on a dialog that has been built.
        if (giftIndicator != null) {
            updateSelection(selectedItem);
            refreshKnapList();
        }
    }

    /**
     * @param targetUid 赠送给谁
     */
    public GiftDialog(Context context, long targetUid, boolean isRoomMode, boolean showNoble, boolean showGuide) {
        super(context, R.style.ErbanBottomSheetDialogBlack);
        this.context = context;
        this.targetUid = targetUid;
        micMembers = new ArrayList<>();
        // Built here from the room data, so that initViews can choose between the avatar strip and
        // the single-user header as soon as the views exist.
        micMembers.addAll(buildMicMembers(targetUid));
        this.isRoomMode = isRoomMode;
        this.showNoble = showNoble;
        // In room mode the flag keeps its default of false, so the lucky-bag tab is always shown
        // there.
        if (!isRoomMode) {
            //不在房间的时候设置
            this.showGuide = showGuide;
        }

        // Checked once at construction; later mic changes do not update it.
        isOnMic = AvRoomDataManager.get().checkIsOnMicByAccount(String.valueOf(this.targetUid));

    }

    /**
     * Turns the mic queue into strip entries in queue order. A seat is skipped when its member
     * lacks a positive id, a nick or an avatar, or when isOwner reports true for it. If
     * isRoomOwner() reports false, an entry for the room uid at mic position -1 is put first,
     * unless the first seated entry already carries that uid. Example: seats hold users 11 and 12,
     * room uid 5 is not seated, defaultSelectUid is 11: the result is [5, 11, 12] with 11
     * selected.
     */
    private List<MicMemberInfo> buildMicMembers(long defaultSelectUid) {
        List<MicMemberInfo> micMemberInfoList = new ArrayList<>();
        SparseArray<RoomQueueInfo> mMicQueueMemberMap = AvRoomDataManager.get().mMicQueueMemberMap;
        // A missing map is treated as an empty queue, so the room-owner entry can still be added
        // below.
        if (mMicQueueMemberMap == null) {
            mMicQueueMemberMap = new SparseArray<>();
        }
        for (int i = 0; i < mMicQueueMemberMap.size(); i++) {
            MicMemberInfo micMemberInfo = new MicMemberInfo();
            RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.get(mMicQueueMemberMap.keyAt(i));
            ChatRoomMember mChatRoomMember = roomQueueInfo.mChatRoomMember;
            if (mChatRoomMember != null && mChatRoomMember.getUserId() > 0
                    && !TextUtils.isEmpty(mChatRoomMember.getNick()) && !TextUtils.isEmpty(mChatRoomMember.getAvatar())) {
                if (AvRoomDataManager.get().isOwner(mChatRoomMember.getUserId())) {
                    continue;
                }
                if (defaultSelectUid == mChatRoomMember.getUserId()) {
                    //默认选中
                    micMemberInfo.setSelected(true);
                }
                if (AvRoomDataManager.get().isRoomOwner(mChatRoomMember.getUserId())) {
                    micMemberInfo.setRoomOwnner(true);
                }
                // The PK flag and team id are copied onto each entry from the room's PK state at
                // build time.
                micMemberInfo.setInPkMode(AvRoomDataManager.get().isOpenPKMode());
                micMemberInfo.setTeamId(PkModel.get().getTeamIdInPKMemberList(String.valueOf(mChatRoomMember.getUserId())));
                micMemberInfo.setNick(mChatRoomMember.getNick());
                micMemberInfo.setAvatar(mChatRoomMember.getAvatar());
                micMemberInfo.setMicPosition(mMicQueueMemberMap.keyAt(i));
                micMemberInfo.setUid(mChatRoomMember.getUserId());
                micMemberInfo.setGender(roomQueueInfo.gender);
                micMemberInfoList.add(micMemberInfo);
            }
        }
        if (!AvRoomDataManager.get().isRoomOwner()) {
            if (!ListUtils.isEmpty(micMemberInfoList)) {
                if (micMemberInfoList.get(0).getUid() == AvRoomDataManager.get().getRoomUid()) {
                    //如果自动排到第一位则不需要再次添加
                    return micMemberInfoList;
                }
            }
            //添加房主占位
            MicMemberInfo micMemberInfo = new MicMemberInfo();
            micMemberInfo.setRoomOwnner(true);
            micMemberInfo.setInPkMode(AvRoomDataManager.get().isOpenPKMode());
            micMemberInfo.setTeamId(PkModel.get().getTeamIdInPKMemberList(String.valueOf(AvRoomDataManager.get().getRoomUid())));
            micMemberInfo.setNick(AvRoomDataManager.get().nick);
            micMemberInfo.setAvatar(AvRoomDataManager.get().avatar);
            // -1 is used because this entry has no key in the mic queue map.
            micMemberInfo.setMicPosition(-1);
            micMemberInfo.setUid(AvRoomDataManager.get().getRoomUid());
            micMemberInfo.setGender(AvRoomDataManager.get().gender);
            micMemberInfoList.add(0, micMemberInfo);
        }

        return micMemberInfoList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDetachedFromWindow; the subscribers below update
        // views, which initViews binds a few lines further on.
        EventBus.getDefault().register(this);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_bottom_gift);
        // It must exist before initViews, which adds the knapsack and lucky-bag requests to it.
        disposables = new CompositeDisposable();
        bottomLayout = findViewById(R.id.ll_dialog_bottom_gift);
        initViews(bottomLayout);
        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // With hiding turned off, the sheet cannot be dragged away; it closes through an
            // outside touch, cancel or dismiss.
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(false);
            BottomSheetBehavior.from(bottomSheet).setHideable(false);
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        // Stretches the dialog window to the full width and height of the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        // Subscribed only after initViews, because the mic-change handler uses avatarList and the
        // layouts that initViews assigns.
        disposables.add(IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(this::onRoomEvent));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (messageEdit != null) {
            messageEdit.clearFocus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the shared tag so that a later recharge from another dialog is not labelled with
        // this source.
        sourceTag = "";
    }

    /**
     * Type 7 rebuilds the recipient strip; type 36 shows the event's message as a toast; all other
     * types are ignored.
     */
    private void onRoomEvent(RoomEvent event) {
        switch (event.getEvent()) {
            // 麦上人发生变化
            case 7:
                if (micMembers == null) {
                    micMembers = new ArrayList<>();
                }

                // Only multi-recipient room panels rebuild: room mode, no single profile shown,
                // and either the target is seated or no target was given. Example: a profile panel
                // for uid 42 has singleUserMode true and ignores the event.
                if (!(isRoomMode && singleUserMode == false && (isOnMic || targetUid == 0))) {
                    break;
                }
                if (avatarLayout != null) {
                    avatarLayout.setVisibility(View.VISIBLE);
                }
                if (descLayout != null) {
                    descLayout.setVisibility(View.GONE);
                }
                // The current selection is saved before the rebuild, because buildMicMembers
                // pre-selects only targetUid.
                selectedMembers.clear();
                if (!ListUtils.isEmpty(micMembers)) {
                    for (int i = 0; i < micMembers.size(); i++) {
                        if (micMembers.get(i).isSelected()) {
                            //选中列表
                            selectedMembers.add(micMembers.get(i));
                        }
                    }
                }
                micMembers.clear();
                micMembers.addAll(buildMicMembers(targetUid));
                if (null == avatarAdapter) {
                    avatarAdapter = new GiftAvatarAdapter(getContext());
                }
                // Selections are put back by uid. Example: 11 and 12 were selected and 12 left the
                // mic; after the rebuild only 11 is marked, plus targetUid if that user is seated.
                if (!ListUtils.isEmpty(selectedMembers) && !ListUtils.isEmpty(micMembers)) {
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        for (int j = 0; j < micMembers.size(); j++) {
                            if (selectedMembers.get(i).getUid() == micMembers.get(j).getUid()) {
                                //选中先前选中的条目
                                micMembers.get(j).setSelected(true);
                            }
                        }
                    }
                }
                avatarAdapter.setMembers(micMembers);
                avatarAdapter.setListener(this);

                // The adapter may have been created a few lines up on this event, so it is
                // attached only once.
                if (null == avatarList.getAdapter()) {
                    avatarList.setAdapter(avatarAdapter);
                }
                avatarAdapter.notifyDataSetChanged();
                // Emptied again so that the scratch list holds nothing between events.
                selectedMembers.clear();
                //处理当前布局的是否显示的问题
                if (micMembers.size() > 0) {

                    if (noPersonView != null) {
                        noPersonView.setVisibility(View.GONE);
                    }
                    if (contentLayout != null) {
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                    if (avatarLayout != null) {
                        avatarLayout.setVisibility(View.VISIBLE);
                    }
                    if (descLayout != null) {
                        descLayout.setVisibility(View.GONE);
                    }

                } else {
                    if (noPersonView != null) {
                        noPersonView.setVisibility(View.VISIBLE);
                    }
                    if (contentLayout != null) {
                        contentLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 36:
                showToast(event.getMessage());
                break;
            default:
                break;
        }
    }

    /**
     * Binds every view, sets up the tabs, the quantity popup and the avatar strip, renders the
     * first tab and starts the background loads. Order matters: the number popup, numberText, the
     * pager, the message field and the send buttons must all exist before switchTab runs near the
     * end, because setSendCount and the panel helpers use them.
     */
    @SuppressLint("CheckResult")
    private void initViews(View view) {

        view.findViewById(R.id.tv_recharge).setOnClickListener(this);

        // 礼物打气球
        drawLayout = view.findViewById(R.id.cl_draw);
        drawText = view.findViewById(R.id.tv_draw_text);
        drawOpenView = view.findViewById(R.id.iv_draw_open);
        drawOpenView.setOnClickListener(this);

        // 发送礼物
        sendButton = view.findViewById(R.id.btn_send);

        emptyLayout = view.findViewById(R.id.layout_empty);
        loadingLayout = view.findViewById(R.id.layout_loading);
        loadFailedView = view.findViewById(R.id.layout_load_failed);
        reloadView = view.findViewById(R.id.tv_reload);
        reloadView.setOnClickListener(this);
        loadingImage = view.findViewById(R.id.iv_loading);

        noPersonView = view.findViewById(R.id.v_no_person);
        contentLayout = view.findViewById(R.id.content_layout);
        // The loading layout stays up until switchTab or a finished request chooses between
        // content, empty and failed states.
        showLoading();
        startLoadingAnimation();

        sendButton.setOnClickListener(this);
        // 礼物数量
        view.findViewById(R.id.gift_number_layout).setOnClickListener(this);
        // Created before the first switchTab, because setSendCount dismisses this popup.
        initNumberPopup();

        giftNumberLayout = view.findViewById(R.id.gift_number_layout);

        /**
         * 初始化礼物显示的tab设置
         */
        List<GiftTab> giftTabList = new ArrayList<>();
        giftTabList.add(new GiftTab(0, "礼物", "礼物"));

        {
            GiftTab giftTabNoble = new GiftTab(2, "贵族", "贵族");
            giftTabList.add(giftTabNoble);
        }
        {
            GiftTab giftTabNoble = new GiftTab(4, "福袋", "福袋");
            giftTabList.add(giftTabNoble);
        }

        giftTabList.add(new GiftTab(3, "背包", "背包"));
        giftIndicator = view.findViewById(R.id.gift_indicator);
        giftIndicator.setTabs(giftTabList, context.getResources().getColor(R.color.color_A7A7A7), context.getResources().getColor(R.color.appColor));
        // Every tab tap re-renders through switchTab on the main thread.
        giftIndicator.getTabObservable().subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pos -> {
                    switchTab(pos);
                });
        // showNoble opens the panel on the noble tab (id 2) instead of the gift tab.
        if (showNoble) {
            giftIndicator.setPosition(2);
        } else {
            giftIndicator.setPosition(0);
        }
        // Lucky bags are hidden only when showGuide was set, which the constructor allows only
        // outside room mode.
        if (showGuide) {
            giftIndicator.hideTab(4);
        } else {
            giftIndicator.showTab(4);
        }
        viewPager = view.findViewById(R.id.gridView);
        pageIndicator = view.findViewById(R.id.indicator);
        pageIndicator.setVisibility(View.INVISIBLE);
        goldText = view.findViewById(R.id.tv_text_gold);
        rechargeView = view.findViewById(R.id.tv_recharge);
        numberText = view.findViewById(R.id.gift_number_text);
        numberArrow = view.findViewById(R.id.iv_gift_number_options);

        avatarImage = view.findViewById(R.id.avatar);
        nickView = view.findViewById(R.id.nick);
        avatarLayout = view.findViewById(R.id.layout_avatar);
        avatarList = view.findViewById(R.id.avatar_list);
        wholeAvatarView = view.findViewById(R.id.iv_avatar_whole);
        wholeAvatarView.setOnClickListener(this);
        descLayout = view.findViewById(R.id.desc_layout);
        attentionView = view.findViewById(R.id.tv_attention);
        attentionView.setOnClickListener(this);
        infoView = view.findViewById(R.id.tv_infomation);
        sendToText = view.findViewById(R.id.send_to);
        infoView.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        avatarList.setLayoutManager(layoutManager);
        // Horizontal avatar strip with 10dp gaps between entries.
        avatarList.addItemDecoration(new DividerItemDecoration(UIUtil.dip2px(context, 10), false, true));

        openNobleView = view.findViewById(R.id.iv_open_noble);
        messageEdit = view.findViewById(R.id.et_gift_message);
        openNobleView.setOnClickListener(this);

        sendContainer = view.findViewById(R.id.send_container);
        // 发送魔法按钮
        sendMagicButton = view.findViewById(R.id.btn_sendMagic);
        sendMagicButton.setOnClickListener(this);

        emptyLayout.setVisibility(View.GONE);

        // Runs after every view above is bound, and renders whichever tab the indicator now marks
        // as current.
        switchTab(giftIndicator.getCurrrentType());

        walletInfo = PayModel.get().getCurrentWalletInfo();

        // The balance line starts in diamonds; the first selection made by setPages may switch it.
        showChargeState();

        UserInfo uInfo = UserModel.get().getCacheLoginUserInfo();
        // A user with a noble level above 0 does not get the open-noble entry. Without a cached
        // user, the view keeps its layout visibility.
        if (null != uInfo) {
            if (null != uInfo.getNobleInfo() && uInfo.getNobleInfo().getLevel() > 0) {
                openNobleView.setVisibility(View.GONE);
            } else {
                openNobleView.setVisibility(View.VISIBLE);
            }
        }

        // Room mode with a target shows that user's header; room mode without a target shows the
        // mic strip; outside a room the header is always used.
        if (isRoomMode) {
            if (targetUid > 0) {
                MicMemberInfo member = null;
                if (micMembers != null && !micMembers.isEmpty()) {
                    // Looks for the target among the mic entries and hands the match on.
                    // showUserInfo loads the profile from the server by uid in either case.
                    for (MicMemberInfo info : micMembers) {
                        if (info != null && info.getUid() == targetUid) {
                            member = info;
                            break;
                        }
                    }
                    showUserInfo(member, targetUid);
                } else {
                    showUserInfo(null, targetUid);
                }
            } else {
                //当前是房间默认显示麦上人
                avatarLayout.setVisibility(View.VISIBLE);
                descLayout.setVisibility(View.GONE);
                if (micMembers != null && micMembers.size() > 0) {
                    avatarAdapter = new GiftAvatarAdapter(getContext());
                    avatarAdapter.setMembers(micMembers);
                    avatarAdapter.setListener(GiftDialog.this);
                    avatarList.setAdapter(avatarAdapter);

                    // The guide is shown once for each key. Posting waits until the strip has been
                    // laid out; the checks inside skip it if the dialog has closed in the
                    // meantime.
                    if (GuideDialog.needShow("key_guide_gift_dialog")) {
                        avatarList.post(() -> {
                            //防止Activity界面销毁时显示
                            if (!ActivityUtil.isValidContext(this.context)) {
                                return;
                            }
                            if (!isShowing()) {
                                return;
                            }

                            // Marked before the guide is shown, so a failed or repeated post does
                            // not show it twice.
                            GuideDialog.markShown("key_guide_gift_dialog");
                            GuideDialog guideDialog = new GuideDialog(context, this);
                            guideDialog.setOnLayoutReadyListener(() -> {
                                guideDialog.showGuide(avatarList);
                            });
                        });
                    }
                } else {
                    noPersonView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
            }

        } else {
            showUserInfo(null, targetUid);

        }

        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 字数检测
                if (s.toString().trim().length() > 15) {
                    ToastUtils.show(getContext().getString(R.string.tips_input_gift_message_limit));
                    sendButton.setEnabled(false);
                }
            }
        });

        /*背包*/
        disposables.add(GiftModel.get().requestKnapGiftInfos().subscribe());

        /*福袋*/
        disposables.add(requestLuckybagList());

        // Each non-null radish wallet update redraws the balance for the current selection; a null
        // value is ignored.
        radishObserver = radishWalletInfo -> {
            if (radishWalletInfo == null) {
                return;
            }
            radishWallet = radishWalletInfo;
            updateSelection(this.selectedItem);
        };
        RadishWalletManager.get().getWalletLiveData().observeForever(radishObserver);
        // Asks for a radish wallet update; the value returned to this subscription is not used
        // here.
        RadishModel.get().updateRadishWallet().subscribe();
        // Shows or hides the draw banner for whatever switchTab selected above.
        updateDrawLayout();
    }

    /**
     * Switches the panel to one recipient: hides the mic strip, shows the profile header and sets
     * singleUserMode, which routes later sends to targetUid only. The profile request is bound to
     * the activity lifecycle when the context supports it; the follow check is added to
     * disposables. A union tag of 2 turns the nick and the send-to label to the gold colour and
     * adds a 1dp border to the avatar; otherwise they are white.
     */
    @SuppressLint("CheckResult")
    private void showUserInfo(MicMemberInfo micMemberInfo, long targetUid) {
        avatarLayout.setVisibility(View.GONE);
        descLayout.setVisibility(View.VISIBLE);
        singleUserMode = true;
        Single<UserInfo> userInfoObservable = UserModel.get()
                .getUserInfoFromServer(targetUid);
        if (context instanceof RxAppCompatActivity) {
            userInfoObservable = userInfoObservable.compose(((RxAppCompatActivity) context).bindToLifecycle());
        }
        userInfoObservable
                .subscribe((userInfo) -> {
                    nickView.setText(InvisibleCharUtil.replaceInvisible(userInfo.getNick()));
                    if (userInfo != null && userInfo.getUnionMemberVo() != null &&
                            userInfo.getUnionMemberVo().getTag() == 2) {
                        nickView.setTextColor(context.getResources().getColor(R.color.color_FFE55C));
                        sendToText.setTextColor(context.getResources().getColor(R.color.color_FFE55C));
                        ImageLoader.loadAvatarWithBorder(context, userInfo.getAvatar(),
                                avatarImage,
                                ScreenUtil.dip2px(1),
                                Color.parseColor("#F7B500"));
                    } else {
                        ImageLoader.loadAvatar(context, userInfo.getAvatar(), avatarImage);
                        nickView.setTextColor(context.getResources().getColor(R.color.white));
                        sendToText.setTextColor(context.getResources().getColor(R.color.white));
                    }

                });
        // Follow state: an already-followed user gets a disabled button, and an error hides the
        // button entirely.
        Disposable disposable = PraiseModel.get().isPraised(targetUid).subscribe((data, throwable) -> {
            if (throwable == null) {
                attentionView.setVisibility(View.VISIBLE);
                if (data) {
                    attentionView.setText(R.string.already_attention);
                    attentionView.setEnabled(false);
                } else {
                    attentionView.setText(R.string.attention);
                    attentionView.setEnabled(true);
                }
            } else {
                attentionView.setVisibility(View.GONE);
            }
        });
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * The banner shows only for a draw gift (isDraw 1) while tab 5 is current, with the gift's
     * send count, name and get count filled into the template. Every other case, including no
     * selected gift, hides it.
     */
    private void updateDrawLayout() {
        if (selectedGift == null) {
            drawLayout.setVisibility(View.GONE);
            return;
        }

        if (selectedGift.getIsDraw() == 1 && currentType == 5) {
            drawLayout.setVisibility(View.VISIBLE);
            drawText.setText(context.getString(R.string.gift_dialog_draw_top_text, String.valueOf(selectedGift.getGiftSend()), selectedGift.getGiftName(), String.valueOf(selectedGift.getGiftGet())));
        } else {
            drawLayout.setVisibility(View.GONE);
        }
    }

    /*请求魔法*/
    @NonNull
    private Disposable requestMagicList() {
        // The list is stored whatever tab is showing. The panel is redrawn, or the failed view
        // shown, only if tab 1 is still current when the answer arrives.
        return MagicModel.get().getRemoteMagicList().subscribe((list -> {
            magicList = list;
            if (giftIndicator.getCurrrentType() == 1) {
                switchTab(1);
            }
        }), throwable -> {
            if (giftIndicator.getCurrrentType() == 1) {
                showLoadFailed();
            }
        });
    }

    /*请求福袋*/
    @NonNull
    private Disposable requestLuckybagList() {
        // Same pattern for tab 4: the list is always kept, and the screen changes only if the
        // lucky-bag tab is still current.
        return LuckybagModel.get().getLuckybagList().subscribe((list) -> {
            luckybagList = list;
            if (giftIndicator.getCurrrentType() == 4) {
                switchTab(4);
            }
        }, throwable -> {
            if (giftIndicator.getCurrrentType() == 4) {
                showLoadFailed();
            }
        });
    }

    /**
     * Spins the loading image around its own centre, one full turn every 1000 ms, at a constant
     * speed and with no end.
     */
    private void startLoadingAnimation() {
        Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(rotateAnimation);
    }

    /**
     * Chooses the balance line and send-button state for the selected item. payType is reset
     * first, so it ends as 1 only when showRadishState runs. Consume type 1 shows diamonds,
     * CONSUME_TYPE_RADISH shows radish, and any other type disables the matching send button.
     * Lucky bags and a null selection always show diamonds.
     */
    private void updateSelection(GiftListItem gift) {
        payType = 0;

        if (gift == null) {
            showChargeState();
            return;
        }

        if (gift instanceof GiftItem) {
            GiftInfo gift1 = ((GiftItem) gift).data;
            // Enabling here undoes the disable left by the message-length watcher and by an
            // earlier send press.
            sendButton.setEnabled(true);
            switch (gift1.getConsumeType()) {
                case 1:
                    showChargeState();
                    break;
                case GiftModel.CONSUME_TYPE_RADISH:
                    showRadishState();
                    break;
                default: {
                    //进入到这里说明 消耗类型出现异常 ,直接不允许发
                    sendButton.setEnabled(false);
                    hideGoldState();
                    break;
                }
            }
        } else if (gift instanceof MagicItem) {
            MagicInfo info = ((MagicItem) gift).data;
            // The cast button is enabled here for every magic item; only an unknown consume type
            // disables it again below.
            sendMagicButton.setEnabled(true);
            switch (info.getConsumeType()) {
                case 1:
                    showChargeState();
                    break;
                case GiftModel.CONSUME_TYPE_RADISH:
                    showRadishState();
                    break;
                default: {
                    //进入到这里说明 消耗类型出现异常 ,直接不允许发
                    sendMagicButton.setEnabled(false);
                    hideGoldState();
                    break;
                }
            }
        } else if (gift instanceof LuckybagItem) {
            //福袋消耗类型只有钻石
            showChargeState();
        }
    }

    /**
     * 显示充值相关内容
     */
    private void showChargeState() {
        // If the wallet has not loaded yet, only the link text changes, and the balance line keeps
        // whatever it showed before.
        payType = 0;
        rechargeView.setVisibility(View.VISIBLE);
        rechargeView.setText(context.getText(R.string.charge));
        if (walletInfo == null) {
            return;
        }
        //钻石
        Drawable greenDrawable = context.getResources().getDrawable(R.drawable.ic_money_unit_1);
        // setCompoundDrawables draws the drawable within its own bounds, so the bounds are set to
        // its size first.
        greenDrawable.setBounds(0, 0, greenDrawable.getMinimumWidth(), greenDrawable.getMinimumHeight());
        goldText.setCompoundDrawables(greenDrawable, null, null, null);
        goldText.setText(NumberFormatUtil.format(walletInfo.getGoldNum()));
    }

    /**
     * 显示土豆相关内容
     */
    private void showRadishState() {
        // With payType 1, the recharge link opens the task page instead of the charge screen.
        payType = 1;
        rechargeView.setVisibility(View.VISIBLE);
        rechargeView.setText(context.getText(R.string.text_gift_radish_obtain_tips));
        if (radishWallet == null) {
            return;
        }
        //土豆
        Drawable silverDrawable = context.getResources().getDrawable(R.drawable.ic_userinfo_silver);
        silverDrawable.setBounds(0, 0, silverDrawable.getMinimumWidth(), silverDrawable.getMinimumHeight());
        goldText.setCompoundDrawables(silverDrawable, null, null, null);
        goldText.setText(NumberFormatUtil.format(radishWallet.getAmount()));
    }

    /**
     * Used for unknown consume types: no link and no icon, only the needs-update text.
     */
    private void hideGoldState() {
        rechargeView.setVisibility(View.GONE);
        goldText.setText(context.getText(R.string.text_need_update));
        goldText.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Shows the cast button in place of the send row and clears selectedGift, so the draw banner
     * and the noble link ignore the last gift. It recomputes the noble tab's visibility, then
     * shows either the empty view or magic pages with the first entry selected.
     */
    private void showMagicPanel() {
        sendMagicButton.setVisibility(View.VISIBLE);
        sendContainer.setVisibility(View.GONE);
        selectedGift = null;

        List<GiftInfo> nobleGifts = getNobleGifts();
        if (ListUtils.isEmpty(nobleGifts)) {
            giftIndicator.hideTab(2);
        } else {
            giftIndicator.showTab(2);
        }

        //进入到魔法页面
        if (ListUtils.isEmpty(magicList)) {
            showEmpty();
        } else {
            selectedMagic = magicList.get(0);
            messageEdit.setVisibility(View.GONE);
            setPages(createGiftPages(context, magicList, false, 8));
            ScreenUtils.hideKeyboard(messageEdit);
        }
    }

    /**
     * Same shape as the magic panel, but keeps the normal send row; the send button dispatches to
     * sendLuckybag2 while tab 4 is current.
     */
    private void showLuckybagPanel() {
        sendMagicButton.setVisibility(View.GONE);
        sendContainer.setVisibility(View.VISIBLE);
        selectedGift = null;

        List<GiftInfo> nobleGifts = getNobleGifts();
        if (ListUtils.isEmpty(nobleGifts)) {
            giftIndicator.hideTab(2);
        } else {
            giftIndicator.showTab(2);
        }
        //进入到福袋页面
        if (ListUtils.isEmpty(luckybagList)) {
            showEmpty();
        } else {
            selectedLuckybag = luckybagList.get(0);
            messageEdit.setVisibility(View.GONE);
            setPages(createGiftPages(context, luckybagList, false, 8));
            ScreenUtils.hideKeyboard(messageEdit);
        }
    }

    /**
     * Renders one tab. Ids 4 and 1 go to the lucky-bag and magic panels; every other id takes the
     * gift path, where 3 shows the knapsack, 2 noble gifts, 0 normal gifts and 5 draw gifts. The
     * quantity resets to 1 first, so a count chosen on one tab never carries over to another.
     */
    private void switchTab(int giftType) {
        currentType = giftType;
        setSendCount(1); // 切换时重置数量为1
        if (giftType == 4) {
            //福袋
            showLuckybagPanel();
            updateDrawLayout();
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_GIFT_FORTUNE_TAB, "房间_礼物图标_福袋tab");
            return;
        } else if (giftType == 1) {
            showMagicPanel();
            updateDrawLayout();
            return;
        } else {
            //展示礼物
            showContent();
            sendMagicButton.setVisibility(View.GONE);
            sendContainer.setVisibility(View.VISIBLE);
            selectedMagic = null;
            selectedLuckybag = null;

            // Each of the three helpers calls getGiftsByTarget on its own. Only the list for the
            // current id becomes currentGifts; the noble list also decides whether tab 2 is shown.
            List<GiftInfo> normalList = getNormalGifts();
            List<GiftInfo> nobleList = getNobleGifts();
            List<GiftInfo> drawGifts = getDrawGifts();
            List<GiftInfo> knapList = GiftModel.get().getKnapList();

            if (giftType == 3) {
                currentGifts = knapList;
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_GIFT_BAG_TAB, "房间_礼物图标_背包tab");
            } else if (giftType == 2) {
                currentGifts = nobleList;
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_GIFT_VIP_TAB, "房间_礼物图标_VIPtab");
            } else if (giftType == 0) {
                currentGifts = normalList;
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.ENT_ROOM_GIFT_GIFT, "房间_礼物图标_礼物tab");
            } else if (giftType == 5) {
                currentGifts = drawGifts;
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.ENT_ROOM_GIFT_GIFT, "房间_礼物图标_打气球tab");
            }

            // The draw tab's visibility follows the room's level check on every switch.
            if (!AvRoomDataManager.get().isShowDrawGiftTabLevel()) {
                giftIndicator.hideTab(5);
            } else {
                giftIndicator.showTab(5);
            }


            if (ListUtils.isEmpty(nobleList)) {
                giftIndicator.hideTab(2);
            } else {
                giftIndicator.showTab(2);
            }

            // An empty knapsack is a normal state and gets the empty view. An empty gift or noble
            // list gets the failed view, whose reload button calls reloadTab.
            boolean isKnap = giftType == 3;
            if (ListUtils.isEmpty(currentGifts)) {
                if (isKnap) {
                    showEmpty();
                } else {
                    showLoadFailed();
                }
                return;
            }

            // The first gift is preselected, matching the item that createGiftPages marks checked;
            // its message flag decides whether the message field is shown.
            selectedGift = currentGifts.get(0);
            messageEdit.setVisibility(selectedGift.isSendMsg() ? View.VISIBLE : View.GONE);

            // Kept in currentPages so that knapsack count updates can find these items later.
            currentPages = createGiftPages(context, currentGifts, isKnap, 8);
            setPages(currentPages);
            updateDrawLayout();
        }
    }

    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        loadFailedView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        // Unlike the failed view, which uses GONE, the empty view leaves the pager and the dots
        // INVISIBLE, so they keep their space in the layout.
        viewPager.setVisibility(View.INVISIBLE);
        messageEdit.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.INVISIBLE);
        ScreenUtils.hideKeyboard(messageEdit);
    }

    private void showLoadFailed() {
        loadingLayout.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        messageEdit.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.GONE);
        ScreenUtils.hideKeyboard(messageEdit);
    }

    /**
     * Leaves the pager and the dots as they are; a later content, empty or failed call settles
     * them.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadFailedView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        // Hidden here; switchTab turns it back on afterwards when the first gift allows a message.
        messageEdit.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.VISIBLE);
        ScreenUtils.hideKeyboard(messageEdit);
    }

    /**
     * Installs a fresh pager adapter for the given pages and selects their first item. An empty
     * list changes nothing, and the previous pages stay on screen.
     */
    private void setPages(List<List<GiftListItem>> pages) {
        if (ListUtils.isEmpty(pages)) {
            return;
        }

        pageIndicator.initIndicator(pages.size());
        pageIndicator.setSelectedPage(0);

        emptyLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        // The dots appear only for more than one page. Example: 9 items make pages of 8 and 1, so
        // two dots are shown.
        pageIndicator.setVisibility(pages.size() > 1 ? View.VISIBLE : View.INVISIBLE);

        // A new cache on every call, keyed by page position, so page views built for another tab's
        // pages are never reused.
        SparseArray viewCache = new SparseArray();

        // createGiftPages never leaves a page empty, so the first page has a first item, and it is
        // the one marked checked.
        selectedItem = pages.get(0).get(0);
        updateSelection(selectedItem);

        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return pages.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                RecyclerView giftPageView;
                ItemAdapter giftAdapter;
                if (viewCache.get(position) == null) {
                    giftPageView = new RecyclerView(context);
                    giftPageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Four columns, so a page of eight items fills two rows.
                    GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
                    giftPageView.setLayoutManager(layoutManager);

                    giftAdapter = new ItemAdapter(13, true);
                    giftPageView.setAdapter(giftAdapter);
                    viewCache.put(position, giftPageView);
                } else {
                    giftPageView = (RecyclerView) viewCache.get(position);
                    giftAdapter = (ItemAdapter) giftPageView.getAdapter();
                }
                // A cached page is reused but always refilled, because destroyItem empties its
                // adapter when the page leaves the pager.
                giftAdapter.clearItems();
                giftAdapter.setItems((List) pages.get(position));
                // Deselects the previous item only when it is of the same kind, then records the
                // new item and its data. The balance line is redrawn at the end for every kind.
                giftAdapter.setOnItemClickListener(item -> {
                    if (item instanceof GiftItem) {
                        //选中
                        GiftItem clickItem = (GiftItem) item;
                        GiftInfo clickGift = clickItem.data;
                        // The message field follows the clicked gift's flag, and the keyboard is
                        // closed when the field goes away.
                        if (clickGift.isSendMsg()) {
                            messageEdit.setVisibility(View.VISIBLE);
                        } else {
                            messageEdit.setVisibility(View.GONE);
                            ScreenUtils.hideKeyboard(messageEdit);
                        }
                        if (selectedItem != null) {
                            if (selectedItem instanceof GiftItem) {
                                ((GiftItem) selectedItem).selected.set(false);
                            }
                        }
                        clickItem.selected.set(true);
                        selectedItem = item;
                        selectedGift = clickItem.data;
                        updateDrawLayout();
                    } else if (item instanceof MagicItem) {
                        MagicItem clickItem = (MagicItem) item;
                        if (selectedItem != null) {
                            if (selectedItem instanceof MagicItem) {
                                ((MagicItem) selectedItem).selected.set(false);
                            }
                        }
                        clickItem.selected.set(true);
                        selectedItem = item;
                        selectedMagic = clickItem.data;
                    } else if (item instanceof LuckybagItem) {
                        LuckybagItem clickItem = (LuckybagItem) item;
                        if (selectedItem != null) {
                            if (selectedItem instanceof LuckybagItem) {
                                ((LuckybagItem) selectedItem).selected.set(false);
                            }
                        }
                        clickItem.selected.set(true);
                        selectedItem = item;
                        selectedLuckybag = clickItem.data;
                    }
                    updateSelection(selectedItem);
                });
                container.addView(giftPageView);
                return giftPageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The view stays in the cache for instantiateItem to refill; only its items are
                // dropped.
                RecyclerView giftPageView = (RecyclerView) viewCache.get(position);
                ItemAdapter giftAdapter = (ItemAdapter) giftPageView.getAdapter();
                giftAdapter.getItems().clear();
                container.removeView(giftPageView);
            }


            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });

        // Without this removal, each setPages call would add another listener to the same pager.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new PageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // pages is this call's list, so the dots follow the pages that are currently
                // installed.
                if (pages.size() > 1) pageIndicator.setSelectedPage(index);
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * 如果送给房间，则是房主的。
     */
    private List<GiftInfo> getGiftsByTarget() {
        // In room mode, gifts are looked up under the room uid, or under the public chat hall uid
        // when the room uid is 0 or less; outside a room, getGiftInfoList(2) is used. A null or
        // empty result becomes a new empty list, so callers can loop without checks.
        List<GiftInfo> giftInfos = null;
        if (isRoomMode) {
            //是房间模式
            String uid = null;
            if (AvRoomDataManager.get().getRoomUid() > 0) {
                uid = String.valueOf(AvRoomDataManager.get().getRoomUid());
            } else {
                uid = InitialModel.get().getPublicChatHallUid();
            }
            giftInfos = GiftModel.get().getGiftInfosByType(uid, 2);
        } else {
            giftInfos = GiftModel.get().getGiftInfoList(2);
        }

        if (ListUtils.isEmpty(giftInfos)) {
            return new ArrayList<>();
        }
        return giftInfos;
    }

    /**
     * Keeps non-draw gifts unless they are both flagged noble and above level 0. Example: a gift
     * flagged noble at level 0 is kept here.
     */
    private List<GiftInfo> getNormalGifts() {
        List<GiftInfo> giftsByTarget = getGiftsByTarget();

        List<GiftInfo> normalList = new ArrayList<>();

        for (int i = 0; i < giftsByTarget.size(); i++) {
            GiftInfo giftInfo = giftsByTarget.get(i);
            if ((!giftInfo.isNobleGift() || giftInfo.getLevel() == 0) && giftInfo.getIsDraw() != 1) {
                normalList.add(giftInfo);
            }
        }

        return normalList;
    }

    /**
     * Keeps non-draw gifts that are flagged noble or above level 0. The level-0 noble-flagged gift
     * above therefore also appears here, and so does an unflagged gift at level 3.
     */
    private List<GiftInfo> getNobleGifts() {
        List<GiftInfo> giftsByTarget = getGiftsByTarget();

        List<GiftInfo> normalList = new ArrayList<>();

        for (int i = 0; i < giftsByTarget.size(); i++) {
            GiftInfo giftInfo = giftsByTarget.get(i);
            if ((giftInfo.isNobleGift() || giftInfo.getLevel() > 0) && giftInfo.getIsDraw() != 1) {
                normalList.add(giftInfo);
            }
        }

        return normalList;
    }

    /**
     * Only gifts with isDraw 1, which both other helpers leave out.
     */
    private List<GiftInfo> getDrawGifts() {
        List<GiftInfo> giftsByTarget = getGiftsByTarget();

        List<GiftInfo> normalList = new ArrayList<>();

        for (int i = 0; i < giftsByTarget.size(); i++) {
            GiftInfo giftInfo = giftsByTarget.get(i);
            if (giftInfo.getIsDraw() == 1) {
                normalList.add(giftInfo);
            }
        }

        return normalList;
    }

    /**
     * Quantity popup, 186dp wide. Each preset and the manual entry route to onClick, which sets
     * the count.
     */
    private void initNumberPopup() {
        numberPopup = new EasyPopup(getContext())
                .setContentView(R.layout.dialog_gift_number)
                .setWidth(DensityUtils.dp2px(context, 186))
                .setFocusAndOutsideEnable(true)
                .createPopup();
        numberPopup.getView(R.id.number_1).setOnClickListener(this);
        numberPopup.getView(R.id.number_10).setOnClickListener(this);
        numberPopup.getView(R.id.number_66).setOnClickListener(this);
        numberPopup.getView(R.id.number_99).setOnClickListener(this);
        numberPopup.getView(R.id.number_188).setOnClickListener(this);
        numberPopup.getView(R.id.number_520).setOnClickListener(this);
        numberPopup.getView(R.id.number_1314).setOnClickListener(this);
        numberPopup.getView(R.id.number_manual).setOnClickListener(this);

        // Rotating back to 0 undoes the 180-degree turn that showNumberPopup applies to the arrow.
        numberPopup.setOnDismissListener(() -> numberArrow.animate().rotation(0F).start());
    }

    // 发送魔法
    private void sendMagic2() {
        sendMagicButton.setEnabled(false);
        sendMagicButton.setText("施法中");


        if (!AuthModel.get().isImLogin()) {
            ToastUtils.show("网络异常，请重试！");
            sendMagicButton.setText("施法");
            sendMagicButton.setEnabled(true);
            return;
        }

        if (selectedMagic == null) {
            sendMagicButton.setText("施法");
            sendMagicButton.setEnabled(true);
            return;
        }

        if (!isRoomMode) {
            //送给个人用户
            if (listener != null) {
                listener.onSendMagicBtnClick(GiftDialog.this.selectedMagic, targetUid, new SendCallback() {
                    @Override
                    public void onSuccess() {
                        if (null == sendMagicButton) {
                            return;
                        }
                        sendMagicButton.setText("施法");
                        sendMagicButton.setEnabled(true);

                    }

                    @Override
                    public void onFailure() {
                        if (null == sendMagicButton) {
                            return;
                        }
                        sendMagicButton.setText("施法");
                        sendMagicButton.setEnabled(true);
                    }
                });
            }
        } else {
            //送给多个麦上用户
            if ((isOnMic && singleUserMode == false) || targetUid <= 0) {
                if (avatarAdapter != null && micMembers.size() != 0) {
                    List<MicMemberInfo> micMemberInfoList = avatarAdapter.getSelectedMembers();
                    if (micMemberInfoList != null && !ListUtils.isEmpty(micMemberInfoList)) {

                        sendMagicToMics(selectedMagic, 1, micMemberInfoList, avatarAdapter.getSelectAllState() == 0, new SendCallback() {
                            @Override
                            public void onSuccess() {
                                if (null == sendMagicButton) {
                                    return;
                                }
                                sendMagicButton.setText("施法");
                                sendMagicButton.setEnabled(true);
                            }

                            @Override
                            public void onFailure() {
                                if (null == sendMagicButton) {
                                    return;
                                }
                                sendMagicButton.setText("施法");
                                sendMagicButton.setEnabled(true);
                            }
                        });
                    } else {
                        ToastUtils.showShort("请选择要送魔法的人");
                        sendMagicButton.setText("施法");
                        sendMagicButton.setEnabled(true);
                        return;
                    }
                } else {
                    // An empty mic list also closes the dialog.
                    ToastUtils.showShort("暂无成员在麦上");
                    sendMagicButton.setText("施法");
                    sendMagicButton.setEnabled(true);
                    dismiss();
                    return;
                }
            } else {
                //送给个人
                sendMagicToUser(selectedMagic, targetUid, new SendCallback() {
                    @Override
                    public void onSuccess() {
                        if (null == sendMagicButton) {
                            return;
                        }
                        sendMagicButton.setText("施法");
                        sendMagicButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure() {
                        if (null == sendMagicButton) {
                            return;
                        }
                        sendMagicButton.setText("施法");
                        sendMagicButton.setEnabled(true);
                    }
                });
            }
        }
    }

    // 发送福袋
    private void sendLuckybag2() {
        // Same flow as sendMagic2, but with the send button and sendCount. Outside a room, the
        // listener gets a one-element uid array. In a room, both the multi-member case and the
        // single-target case call sendLuckybagToMics.
        sendButton.setEnabled(false);
        sendButton.setText("赠送中");


        if (!AuthModel.get().isImLogin()) {
            ToastUtils.show("网络异常，请重试！");
            sendButton.setText("赠送");
            sendButton.setEnabled(true);
            return;
        }

        if (selectedLuckybag == null) {
            sendButton.setText("赠送");
            sendButton.setEnabled(true);
            return;
        }

        if (!isRoomMode) {
            //送给个人用户
            if (listener != null) {
                listener.onSendLuckybagBtnClick(selectedLuckybag, new long[]{targetUid}, sendCount, new SendCallback() {
                    @Override
                    public void onSuccess() {
                        if (null == sendButton) {
                            return;
                        }
                        sendButton.setText("赠送");
                        sendButton.setEnabled(true);

                    }

                    @Override
                    public void onFailure() {
                        if (null == sendButton) {
                            return;
                        }
                        sendButton.setText("赠送");
                        sendButton.setEnabled(true);
                    }
                });
            }
        } else {
            //送给多个麦上用户
            if ((isOnMic && singleUserMode == false) || targetUid <= 0) {
                if (avatarAdapter != null && micMembers.size() != 0) {
                    List<MicMemberInfo> micMemberInfoList = avatarAdapter.getSelectedMembers();
                    if (micMemberInfoList != null && !ListUtils.isEmpty(micMemberInfoList)) {
                        // Example: selected members 11 and 12 give the uid array [11, 12], passed
                        // with sendCount to the model call.
                        long[] uids = new long[micMemberInfoList.size()];
                        for (int i = 0; i < micMemberInfoList.size(); i++) {
                            uids[i] = micMemberInfoList.get(i).getUid();
                        }
                        sendLuckybagToMics(selectedLuckybag, uids, sendCount, new SendCallback() {
                            @Override
                            public void onSuccess() {
                                if (null == sendButton) {
                                    return;
                                }
                                sendButton.setText("赠送");
                                sendButton.setEnabled(true);
                            }

                            @Override
                            public void onFailure() {
                                if (null == sendButton) {
                                    return;
                                }
                                sendButton.setText("赠送");
                                sendButton.setEnabled(true);
                            }
                        });
                    } else {
                        ToastUtils.showShort("请选择要送福袋的人");
                        sendButton.setText("赠送");
                        sendButton.setEnabled(true);
                        return;
                    }
                } else {
                    ToastUtils.showShort("暂无成员在麦上");
                    sendButton.setText("赠送");
                    sendButton.setEnabled(true);
                    dismiss();
                    return;
                }
            } else {
                //送给个人
                sendLuckybagToMics(selectedLuckybag, new long[]{targetUid}, sendCount, new SendCallback() {
                    @Override
                    public void onSuccess() {
                        if (null == sendButton) {
                            return;
                        }
                        sendButton.setText("赠送");
                        sendButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure() {
                        if (null == sendButton) {
                            return;
                        }
                        sendButton.setText("赠送");
                        sendButton.setEnabled(true);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatch for the panel's buttons and the popup entries, chosen by view id.
        switch (v.getId()) {
            case R.id.tv_recharge:
                // Opens the balloon web dialog on the activity, then routes by payType: 0 (diamond
                // balance shown) logs the recharge with sourceTag and opens the charge screen, 1
                // (radish) opens the task page. The dialog closes after either.
                BannerWebDialog.newInstance(UriProvider.getHitBalloon()).show(((BaseMvpActivity) context).getSupportFragmentManager());

                if (payType == 0) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_GIFT_PANEL_TO_RECHARGE, "礼物面板_去充值:" + sourceTag);
                    ChargeActivity.start(context);
                } else if (payType == 1) {
                    CommonWebViewActivity.start(context, UriProvider.getTaskPage());
                }
                dismiss();
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_GIFT_CHARGE, "房间_礼物图标_充值");
                break;
            case R.id.gift_number_layout:
                showNumberPopup();
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_GIFT_QUANTITY, "房间_礼物图标_数量");
                break;
            case R.id.number_1:
                setSendCount(1);
                break;
            case R.id.number_10:
                setSendCount(10);
                break;
            case R.id.number_66:
                setSendCount(66);
                break;
            case R.id.number_99:
                setSendCount(99);
                break;
            case R.id.number_188:
                setSendCount(188);
                break;
            case R.id.number_520:
                setSendCount(520);
                break;
            case R.id.number_1314:
                setSendCount(1314);
                break;
            // Manual entry closes the preset popup straight away and sets the count once the
            // custom dialog reports a number.
            case R.id.number_manual:
                CustomNumberDialog customNumberDialog = new CustomNumberDialog(context);
                customNumberDialog.setOnNumberSelectedListener(number -> {
                    setSendCount(number);
                    customNumberDialog.dismiss();
                });
                customNumberDialog.show();
                numberPopup.dismiss();
                break;

            case R.id.iv_open_noble:
                String nobleUrl = UriProvider.getNobleIntro();
                String url = "";
                // The noble intro link targets the selected gift's level. Example: level 3 opens
                // the intro URL followed by ?nobleId=3; no gift, or level 0, opens the plain URL.
                if (null != selectedGift && selectedGift.getLevel() > 0) {
                    url = "?nobleId=" + selectedGift.getLevel();
                }

                url = nobleUrl + url;
                CommonWebViewActivity.start(context, url);
                this.dismiss();

                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_GIFT_VIP_PAY, "房间_礼物图标_开通VIP");

                break;
            case R.id.btn_send:
                // Tab 4 has its own send path; every other tab sends through the gift listener
                // below.
                if (giftIndicator.getCurrrentType() == 4) {
                    sendLuckybag2();
                } else {
                    // The button is disabled at once so that repeated taps cannot send twice;
                    // every exit below either restores it or leaves that to the callback.
                    sendButton.setEnabled(false);
                    sendButton.setText("赠送中");


                    if (!AuthModel.get().isImLogin()) {
                        ToastUtils.show("网络异常，请重试！");
                        sendButton.setText("赠送");
                        sendButton.setEnabled(true);
                        return;
                    }
                    // Without a listener, nothing can send a gift, so the press is undone.
                    if (selectedGift == null || listener == null) {
                        sendButton.setText("赠送");
                        sendButton.setEnabled(true);
                        return;
                    }

                    String messageText = getMessageText();
                    // Only a whitespace-only message yields an empty string; a gift without
                    // message support yields null and passes this check.
                    if (Objects.equals(messageText, "")) {
                        sendButton.setText("赠送");
                        sendButton.setEnabled(true);
                        ToastUtils.showShort("请输入喊话内容");
                    } else if (!isRoomMode || singleUserMode == true) {
                        //送给个人用户
                        List<MicMemberInfo> toReturn = new ArrayList<>();
                        //伪造一个micInfo
                        MicMemberInfo giftReceivedMicInfo = new MicMemberInfo();
                        // A MicMemberInfo holding only targetUid is built as the recipient list
                        // for the listener.
                        giftReceivedMicInfo.setUid(targetUid);
                        toReturn.add(giftReceivedMicInfo);
                        // Knapsack check for a single recipient. Example: with 5 in the knapsack,
                        // a count of 10 is refused here.
                        if (giftIndicator.getCurrrentType() == 3 && sendCount > selectedGift.getCount()) {
                            sendButton.setText("赠送");
                            sendButton.setEnabled(true);
                            ToastUtils.showShort("礼物数量不够了哦！");
                            return;
                        }

                        listener.onSendGiftBtnClick(GiftDialog.this.selectedGift, toReturn, sendCount, messageText, giftIndicator.getCurrrentType() == 3, false, new SendCallback() {
                            @Override
                            public void onSuccess() {
                                if (null == sendButton) {
                                    return;
                                }
                                sendButton.setText("赠送");
                                sendButton.setEnabled(true);
                            }

                            @Override
                            public void onFailure() {
                                if (null == sendButton) {
                                    return;
                                }
                                sendButton.setText("赠送");
                                sendButton.setEnabled(true);
                            }
                        });
                        // The message is cleared right after the hand-off, before the send result
                        // arrives.
                        messageEdit.setText("");
                        return;
                    } else {
                        // The same multi-member condition used by the magic and lucky-bag sends.
                        if ((isOnMic && singleUserMode == false) || (targetUid <= 0)) {
                            //送给多个麦上用户
                            if (avatarAdapter != null && avatarAdapter.getSelectedMembers().size() > 0) {

                                List<MicMemberInfo> toReturn = avatarAdapter.getSelectedMembers();
                                // Knapsack stock must cover the count times the number of
                                // recipients. Example: 3 members at count 2 need 6; with 5 left,
                                // the send is refused.
                                if (giftIndicator.getCurrrentType() == 3 && sendCount * toReturn.size() > selectedGift.getCount()) {
                                    //背包礼物不足
                                    ToastUtils.showShort("礼物数量不足");
                                    sendButton.setText("赠送");
                                    sendButton.setEnabled(true);
                                    return;
                                }
                                listener.onSendGiftBtnClick(GiftDialog.this.selectedGift, toReturn, sendCount,
                                        messageText, giftIndicator.getCurrrentType() == 3,
                                        avatarAdapter.getSelectAllState() == 0, new SendCallback() {
                                            @Override
                                            public void onSuccess() {
                                                if (null == sendButton) {
                                                    return;
                                                }
                                                sendButton.setText("赠送");
                                                sendButton.setEnabled(true);
                                            }

                                            @Override
                                            public void onFailure() {
                                                if (null == sendButton) {
                                                    return;
                                                }
                                                sendButton.setText("赠送");
                                                sendButton.setEnabled(true);
                                            }
                                        });
                                messageEdit.setText("");
                            } else if (micMembers.size() == 0) {
                                ToastUtils.showShort("暂无成员在麦上");
                                sendButton.setText("赠送");
                                sendButton.setEnabled(true);
                                dismiss();
                            } else {
                                ToastUtils.showShort("请选择送礼物的人");
                                sendButton.setText("赠送");
                                sendButton.setEnabled(true);
                            }

                        } else {
                            //送给个人用户
                            List<MicMemberInfo> toReturn = new ArrayList<>();
                            //伪造一个micInfo
                            MicMemberInfo giftReceivedMicInfo = new MicMemberInfo();
                            giftReceivedMicInfo.setUid(targetUid);
                            toReturn.add(giftReceivedMicInfo);

                            listener.onSendGiftBtnClick(GiftDialog.this.selectedGift, toReturn, sendCount,
                                    messageText, giftIndicator.getCurrrentType() == 3, false, new SendCallback() {
                                        @Override
                                        public void onSuccess() {
                                            if (null == sendButton) {
                                                return;
                                            }
                                            sendButton.setText("赠送");
                                            sendButton.setEnabled(true);
                                        }

                                        @Override
                                        public void onFailure() {
                                            if (null == sendButton) {
                                                return;
                                            }
                                            sendButton.setText("赠送");
                                            sendButton.setEnabled(true);
                                        }
                                    });
                            messageEdit.setText("");
                        }
                    }
                }

                // Logged for the gift and lucky-bag branches that reach the end; branches that
                // return early skip it.
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_GIFT_GIVE, "房间_礼物图标_赠送");
                break;
            case R.id.btn_sendMagic:
                // Casting works only while the magic tab (1) is current.
                if (giftIndicator.getCurrrentType() == 1) {
                    sendMagic2();
                }
                break;

            case R.id.iv_avatar_whole:
                //全选
                if (avatarAdapter != null) {
                    // The icon and the new select-all flag both follow getSelectAllState() != 0,
                    // read before the change.
                    wholeAvatarView.setImageResource(avatarAdapter.getSelectAllState() != 0 ? R.drawable.icon_gift_all_mic_ture : R.drawable.icon_gift_all_mic_false);
                    avatarAdapter.setSelectAll(avatarAdapter.getSelectAllState() != 0);
                }
                break;
            case R.id.tv_infomation:
                //用户信息
                this.dismiss();
                if (this.isRoomMode) {
                    //房间模式
                    List<RoomMenuItem> list = RoomMemberMenus.buildRoomMemberMenu(context, targetUid, true, true, true);
                    sourceTag = "房间";
                    new UserInfoDialog(context, targetUid, list, true).show();
                } else {
                    //个人主页
                    UserInfoActivity.Launcher.start(context, targetUid);
                }
                break;
            case R.id.tv_attention:
                //关注
                Disposable attentionDisposable = PraiseModel.get().praise(targetUid, true)
                        .subscribe((aBoolean, throwable) -> {

                            if (throwable == null) {
                                showToast("关注成功");
                                attentionView.setText(R.string.already_attention);
                                attentionView.setEnabled(false);
                                // Following the room owner from inside a room is also announced
                                // through OwnerAttentionEvent.
                                if (isRoomMode && AvRoomDataManager.get().isRoomOwner(targetUid)) {
                                    EventBus.getDefault().post(new OwnerAttentionEvent());
                                }
                            } else {
                                showToast(throwable.getMessage());
                            }

                        });
                if (disposables != null) {
                    disposables.add(attentionDisposable);
                }
                break;
            case R.id.tv_reload:
                reloadTab();
                break;
            case R.id.iv_draw_open:
                if (context instanceof BaseMvpActivity) {
                    BannerWebDialog.newInstance(UriProvider.getHitBalloon()).show(((BaseMvpActivity) context).getSupportFragmentManager());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading view and reloads the data for the current tab. Knapsack, gift and noble
     * reloads redraw only if the user is still on the tab captured here. The lucky-bag and magic
     * reloads use their request helpers, which check tabs 4 and 1 themselves.
     */
    private void reloadTab() {
        showLoading();
        // 请求返回时仍是当前tab才刷新
        int tabType = giftIndicator.getCurrrentType();
        switch (tabType) {
            case 3:
                disposables.add(GiftModel.get().requestKnapGiftInfos().subscribe((v, throwable) -> {
                    if (throwable == null) {
                        if (tabType != giftIndicator.getCurrrentType()) return;
                        switchTab(giftIndicator.getCurrrentType());
                    } else {
                        showLoadFailed();
                    }
                }));
                break;
            case 4:

                disposables.add(requestLuckybagList());
                break;
            case 1:

                disposables.add(requestMagicList());
                break;
            case 0:
            case 2:

                String publicHallUid = null;
                // Outside a room, null is passed as the uid.
                if (isRoomMode) {
                    //是房间模式
                    if (AvRoomDataManager.get().getRoomUid() > 0) {
                        publicHallUid = String.valueOf(AvRoomDataManager.get().getRoomUid());
                    } else {
                        publicHallUid = InitialModel.get().getPublicChatHallUid();
                    }
                }
                disposables.add(GiftModel.get().refreshGiftList(publicHallUid).subscribe((result, throwable) -> {
                    if (throwable == null) {
                        if (tabType != giftIndicator.getCurrrentType()) return;
                        switchTab(giftIndicator.getCurrrentType());
                    } else {
                        showLoadFailed();
                    }
                }));

                break;
            default:
                break;
        }
    }

    /**
     * 发送福袋
     *
     * @param giftInfo 福袋信息
     * @param uidList  收福袋的目标
     * @param number   数量
     */
    private void sendLuckybagToMics(GiftInfo giftInfo, long[] uidList, int number, SendCallback sendCallback) {
        // Sends through LuckybagModel with the current room id. An insufficient balance opens the
        // recharge prompt, and other errors show their message as a toast; success redraws the
        // diamond line from walletInfo. In every case the callback, if one was given, is told the
        // outcome.
        Disposable sendLuckybagDis = LuckybagModel.get().sendLuckybag(
                uidList,
                AvRoomDataManager.get().getRoomId(),
                giftInfo.getGiftId(),//礼物id
                number//礼物数量
        ).subscribe((data, throwable) -> {
            if (throwable != null) {
                if (throwable instanceof BalanceNotEnoughExeption) {
                    showRechargeDialog();
                } else {
                    showToast(throwable.getMessage());
                }
                if (sendCallback != null) {
                    sendCallback.onFailure();
                }
            } else {
                showChargeState();
                if (sendCallback != null) {
                    sendCallback.onSuccess();
                }
            }
        });
        if (disposables != null) {
            disposables.add(sendLuckybagDis);
        }
    }

    private void sendMagicToMics(MagicInfo checkedMagic, int magicCount, List<MicMemberInfo> micMembers, boolean
            sendAll, SendCallback sendCallback) {
        // Success is judged by a non-null result, not by the absence of an error. Balance errors
        // prompt a recharge, expiry and freeze errors are shown as toasts, and any other error is
        // only printed.
        List<Long> mulUids = new ArrayList<>();
        for (MicMemberInfo member : micMembers) {
            mulUids.add(member.getUid());
        }
        Disposable sendMagicDis = MagicModel.get().sendBatchMagic(
                checkedMagic.getMagicId(),//魔法id
                magicCount,//魔法数量
                mulUids,
                sendAll
        ).subscribe((magicReceivedInfo, throwable) -> {
            if (magicReceivedInfo != null) {
                if (sendCallback != null) {
                    sendCallback.onSuccess();
                }
                System.out.println("发送成功");
            } else {
                if (throwable instanceof BalanceNotEnoughExeption) {
                    showRechargeDialog();
                } else if (throwable instanceof MagicOutOfDateException) {
                    showToast(throwable.getMessage());
                } else if (throwable instanceof FreezeException) {
                    showToast(throwable.getMessage());
                } else {
                    throwable.printStackTrace();
                }
                if (sendCallback != null) {
                    sendCallback.onFailure();
                }
            }
        });
        if (disposables != null) {
            disposables.add(sendMagicDis);
        }
    }

    /**
     * 送给个人的魔法
     *
     * @param checkedMagic
     * @param uid
     * @param sendCallback
     */
    private void sendMagicToUser(MagicInfo checkedMagic, long uid, SendCallback sendCallback) {
        // Sends to one uid. The result cases match sendMagicToMics, except that only balance and
        // expiry errors are told apart before printing.
        Disposable sendMagicToUserDis = MagicModel.get().sendMagic(
                checkedMagic.getMagicId(),//魔法id
                uid//用户ID
        ).subscribe((magicReceivedInfo, throwable) -> {
            if (magicReceivedInfo != null) {
                if (sendCallback != null) {
                    sendCallback.onSuccess();
                }
                System.out.println("发送成功");
            } else {
                if (throwable instanceof BalanceNotEnoughExeption) {
                    showRechargeDialog();
                } else if (throwable instanceof MagicOutOfDateException) {
                    showToast(throwable.getMessage());
                } else {
                    throwable.printStackTrace();
                }
                if (sendCallback != null) {
                    sendCallback.onFailure();
                }
            }
        });
        if (disposables != null) {
            disposables.add(sendMagicToUserDis);
        }
    }

    private void showRechargeDialog() {
        // On OK, logs the shortfall and opens the charge screen; cancelling only closes the
        // prompt.
        new CommonDialog(context)
                .showOkCancelDialog("余额不足，是否充值", true, new CommonDialog.DialogOkListener() {
                    @Override
                    public void onOk() {
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NOT_ENOUGH_TO_RECHARGE, "余额不足_去充值:送礼物");
                        ChargeActivity.start(context);
                    }
                });
    }

    // 礼物支持留言时返回留言内容，输入框为空时返回默认提示语；不支持留言时返回 null
    private String getMessageText() {
        if (selectedGift.isSendMsg()) {
            if (messageEdit.getText().toString().length() == 0) {
                return getContext().getString(R.string.tips_input_gift_message);
            }
            // Example: "  hello  " gives "hello", while "   " gives an empty string that the send
            // press rejects with a toast.
            if (Objects.equals(messageEdit.getText().toString().trim(), "")) {
                return "";
            }
            return messageEdit.getText().toString().trim();
        }
        return null;
    }

    /**
     * Implemented by the screen that owns the dialog. It performs every gift send, and the magic
     * and lucky-bag sends outside room mode. The dialog's button stays disabled until the
     * SendCallback it receives is called.
     */
    public interface GiftSendListener {
        /**
         * 发送礼物
         *
         * @param giftInfo         礼物信息
         * @param micMemberInfo    收礼物的目标
         * @param sendGiftNum      礼物数量
         * @param sendAccessionNum 留言内容
         * @param bCharge          是否从背包赠送
         */
        void onSendGiftBtnClick(GiftInfo giftInfo, List<MicMemberInfo> micMemberInfo, int sendGiftNum, String sendAccessionNum, boolean bCharge, boolean isCheckAll, SendCallback sendCallback);

        /**
         * 发送福袋
         *
         * @param giftInfo    福袋信息
         * @param uid         收福袋的目标
         * @param sendGiftNum 数量
         */
        void onSendLuckybagBtnClick(GiftInfo giftInfo, long[] uid, int sendGiftNum, SendCallback sendCallback);

        /**
         * 发送魔法
         *
         * @param magicInfo
         * @param uid       收魔法的目标
         */
        void onSendMagicBtnClick(MagicInfo magicInfo, long uid, SendCallback callback);

        /**
         * Called from onDetachedFromWindow just before the dialog drops its reference to the
         * listener.
         */
        void onDestory();
    }

    /**
     * Given to every send so the dialog can put its disabled button back; both methods restore the
     * label and enable the button.
     */
    public interface SendCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Also closes the number popup, which is why the popup has to exist before the first tab
     * switch.
     */
    private void setSendCount(int number) {
        this.sendCount = number;
        this.numberText.setText("" + sendCount);
        numberPopup.dismiss();
    }

    private void showNumberPopup() {
        // The arrow turns by 180 degrees on every open; the dismiss listener sets it back to 0.
        numberArrow.animate().rotationBy(180F).start();

        if (giftIndicator.getCurrrentType() == 4) {  //福袋不显示指定某些数字按钮
            numberPopup.getView(R.id.number_188).setVisibility(View.GONE);
            numberPopup.getView(R.id.number_520).setVisibility(View.GONE);
            numberPopup.getView(R.id.number_1314).setVisibility(View.GONE);
            numberPopup.getView(R.id.number_manual).setVisibility(View.GONE);
        } else {
            numberPopup.getView(R.id.number_188).setVisibility(View.VISIBLE);
            numberPopup.getView(R.id.number_520).setVisibility(View.VISIBLE);
            numberPopup.getView(R.id.number_1314).setVisibility(View.VISIBLE);
            numberPopup.getView(R.id.number_manual).setVisibility(View.VISIBLE);
        }

        // Anchored to the bottom right, 50dp up, next to the quantity area.
        numberPopup.showAtLocation(giftNumberLayout, Gravity.RIGHT | Gravity.BOTTOM, 0, UIUtil.dip2px(context, 50));
    }


    /**
     * Releases everything registered in onCreate and initViews. disposables is set to null so that
     * the null checks elsewhere skip adding to it. singleUserMode is cleared so that a reused
     * dialog starts in strip mode until showUserInfo runs again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        singleUserMode = false;

        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }

        if (radishObserver != null) {
            RadishWalletManager.get().getWalletLiveData().removeObserver(radishObserver);
        }

        if (listener != null) {
            listener.onDestory();
            listener = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletInfoUpdate(UpdateWalletInfoEvent event) {
        walletInfo = PayModel.get().getCurrentWalletInfo();
        updateSelection(selectedItem);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWalletInfo(GetWalletInfoEvent event) {
        walletInfo = PayModel.get().getCurrentWalletInfo();
        updateSelection(selectedItem);
    }

    /**
     * Requests a fresh knapsack list in the background. On the knapsack tab, it also lowers the
     * sent gift's count in the pages on screen without waiting for that list. Example: count 5
     * with 7 sent gives 0, never a negative number. Only the first match on each page changes, and
     * the walk stops at the first item that is not a gift.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecieveGiftKnapMsg(UpdateKnapEvent msg) {
        //上报消息之后查询数据，并且刷新页面
        disposables.add(GiftModel.get().requestKnapGiftInfos().compose(RxHelper.handleSchedulers()).subscribe());
        if (giftIndicator.getCurrrentType() != 3) {
            return;
        }
        int tempGiftId = msg.getGiftId();
        int sendNumber = msg.getSendNumber();
        if (!ListUtils.isEmpty(currentPages)) {
            out:
            for (List<GiftListItem> tempGroup : currentPages) {
                for (GiftListItem giftListItem : tempGroup) {
                    if (giftListItem instanceof GiftItem) {
                        GiftItem giftItem = (GiftItem) giftListItem;
                        if (giftItem.data.getGiftId() == tempGiftId) {
                            int count = giftItem.data.getCount() - sendNumber;
                            giftItem.data.setCount(count >= 0 ? count : 0);
                            giftItem.refresh();
                            break;
                        }
                    } else {
                        break out;
                    }
                }
            }
        }
    }

    public void refreshKnapList() {
        // Recreates disposables after a detach. It always requests the knapsack, and redraws only
        // if tab 3 is current both before and after the request.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        final int tabType = giftIndicator.getCurrrentType();
        if (tabType == 3) {
            disposables.add(GiftModel.get().requestKnapGiftInfos().subscribe((v, throwable) -> {
                if (throwable == null) {
                    if (tabType != giftIndicator.getCurrrentType()) return;
                    switchTab(giftIndicator.getCurrrentType());
                } else {
                    showLoadFailed();
                }
            }));
        } else {
            disposables.add(GiftModel.get().requestKnapGiftInfos().subscribe());
        }
    }

    private void showToast(String string) {
        ToastUtils.show(string);
    }


    /**
     * Scrolls the strip to the tapped entry, then checks whether every member is now selected and
     * syncs the adapter's select-all flag and the whole-avatar icon with that result.
     */
    @Override
    public void onAllSelectChanged(int currentPostion) {
        avatarList.smoothScrollToPosition(currentPostion);
        if (micMembers != null && micMembers.size() > 0) {
            boolean isAllSelect = true;
            for (int i = 0; i < micMembers.size(); i++) {
                if (!micMembers.get(i).isSelected()) {
                    isAllSelect = false;
                }
            }
            avatarAdapter.setSelectAll(!isAllSelect);
            wholeAvatarView.setImageResource(isAllSelect ? R.drawable.icon_gift_all_mic_ture : R.drawable.icon_gift_all_mic_false);
        }

    }

    private static GiftItem createGiftItem(Context mContext, GiftInfo mGiftInfo, boolean checked, boolean
            canBulletScreen) {
        return new GiftItem(mContext, mGiftInfo, checked, canBulletScreen);
    }

    private static MagicItem createMagicItem(Context mContext, MagicInfo mMagicInfo, boolean checked) {
        return new MagicItem(mContext, mMagicInfo, checked);
    }

    private static LuckybagItem createLuckybagItem(Context mContext, GiftInfo giftInfo, boolean checked) {
        return new LuckybagItem(mContext, giftInfo, checked);
    }

    // 按每页 pagesize 个分页，第一个条目默认选中
    private static <T> List<List<GiftListItem>> createGiftPages(Context context, List<T> gift, boolean
            canBulletScreen, int pagesize) {

        // Each entry is wrapped in the item type that matches it: GiftInfo with gift type 6
        // becomes a lucky-bag item, any other GiftInfo a gift item, and MagicInfo a magic item;
        // other types are skipped. Only index 0 is created checked. Example with pagesize 8 and 19
        // entries: pages of 8, 8 and 3.
        List<List<GiftListItem>> TotalList = new ArrayList<>();
        if (ListUtils.isEmpty(gift)) {
            return TotalList;
        }
        for (int i = 0; i < gift.size(); ++i) {
            // Position 0 within a page starts a new page; every later position appends to the last
            // page created.
            int pos = i % pagesize;
            List<GiftListItem> list = null;
            BaseItem item = null;
            if (pos == 0) {
                list = new ArrayList<>();
                TotalList.add(list);
            } else {
                if (TotalList.size() > 0) {
                    list = TotalList.get(TotalList.size() - 1);
                }
            }
            if (gift.get(i) instanceof GiftInfo) {
                boolean checked = false;
                if (6 == ((GiftInfo) gift.get(i)).getGiftType()) {
                    checked = i == 0;
                    item = createLuckybagItem(context, (GiftInfo) gift.get(i), checked);
                } else {
                    checked = i == 0;
                    item = createGiftItem(context, (GiftInfo) gift.get(i), checked, canBulletScreen);
                }
            } else if (gift.get(i) instanceof MagicInfo) {
                boolean checked = i == 0;
                item = createMagicItem(context, (MagicInfo) gift.get(i), checked);
            }
            if (item != null && list != null) {
                list.add(item);
            }
        }
        return TotalList;
    }
}
