/*
 * Shows one user's profile page. It has a header with avatar, nick, badges, union and room info.
 * When the profile is someone else's, a bottom bar for messaging and following appears. Below sits
 * a three-tab ViewPager of child fragments. initiate reads the uid and flags from the arguments,
 * builds the tabs in onFindViews, wires the listeners and calls loadUserData, which fixes
 * userRole, shows the matching controls and fetches the user from the server; updateUserInfoView
 * then fills the header and hands the result to UserInfoUiMgr and the info tab. userRole, userInfo
 * and isAppBarExpanded are shared by the click handler, the icon updaters and the app bar
 * listener, while EventBus events for login, wear, praise, like state and remarks reload or patch
 * the page between registration in initiate and unregistration in onDestroy.
 */
package com.dratavan.erban.home.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAParser;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.evveza.im.business.chatroom.constant.ChatRoomKickOutReason;
import com.evveza.im.business.chatroom.entity.ChatRoomKickOutEvent;
import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.RoomMemberMenus;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.common.widget.ClickSpan;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.common.widget.dialog.ListDialog;
import com.dratavan.erban.community.user_dynamic.UserDynamicFrg;
import com.dratavan.erban.community.utils.actionbar.ActionBarUtil;
import com.dratavan.erban.databinding.ProfileFragmentBinding;
import com.dratavan.erban.home.adapter.PhotoPagerAdapter;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.im.avtivity.BlackListManager;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.relation.FansListActivity;
import com.dratavan.erban.ui.user.PhotoClickListeners;
import com.dratavan.erban.ui.user.ShowPhotoActivity;
import com.dratavan.erban.ui.user.UserGiftAchievementFrg;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.user.UserInfoFrg;
import com.dratavan.erban.ui.user.adapter.AchievementAdapter;
import com.dratavan.erban.ui.user.dialog.RemarkDialog;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.erban.ui.widget.ObservableScrollView;
import com.dratavan.erban.ui.widget.TabTitleAdapter;
import com.dratavan.erban.ui.widget.pagertitle.ColorScaleTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.erban.utils.AppBarStateChangeListener;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.erban.utils.StatusBarHelper;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LoginEvent;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.dynamic.PublishDynamicEvent;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_core.im.friend.IMFriendModel;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.praise.event.IsLikedEvent;
import com.dratavan.xchat_android_core.praise.event.PraiseEvent;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.settings.bean.SysAccount;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.union.UnionMemberVo;
import com.dratavan.xchat_android_core.user.UserInfoUiMgr;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.bean.UserPhoto;
import com.dratavan.xchat_android_core.user.event.CurrentUserInfoCompleteEvent;
import com.dratavan.xchat_android_core.user.event.UpdateRemarkEvent;
import com.dratavan.xchat_android_core.user.event.UpdateWearEvent;
import com.dratavan.xchat_android_core.utils.Logger;
import com.dratavan.xchat_android_core.utils.StarUtils;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_core.utils.net.ServerThrowable;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own listener for pager pages, view clicks, tab titles, scroll changes and photo
 * taps. It also receives the count callbacks updateDynamicCount and updateAlbumCount from the
 * child fragments registered in onFindViews and instantiateItem.
 */
@ContentLayout(layout = R.layout.fragment_userinfo_v2)
public class UserProfileFragment extends BaseBindingFragment<ProfileFragmentBinding>
        implements ViewPager.OnPageChangeListener, View.OnClickListener, AchievementAdapter,
        PhotoClickListeners.PhotoClickListener, ObservableScrollView.ScrollListener, TabTitleAdapter.TabSelectListener {

    /**
     * navigator and tabAdapter are rebuilt on every onFindViews call. tabList is saved in
     * onSaveInstanceState and restored in restoreState or onViewStateRestored, so onFindViews only
     * creates the default list when it is still null.
     */
    CommonNavigator navigator;
    TabTitleAdapter tabAdapter;
    ArrayList<TabInfo> tabList;
    private UserGiftAchievementFrg giftAchievementFrg;

    /**
     * A tab title tap only moves the pager. The pager's own onPageSelected callback then syncs the
     * indicator and reports the statistics event, so both paths end in the same place.
     */
    @Override
    public void onItemSelected(int i) {
        Log.i("onItemselect", "position:" + i);
        mBinding.viewPager.setCurrentItem(i);
    }

    /**
     * Replaces the dynamic tab's name with a fixed label followed by the count in full-width
     * parentheses, so a count of 5 ends in "（5）". It then pushes the text straight into the
     * already-built title view, because the adapter does not re-read tabList. The size check
     * assumes the list holds all three default entries.
     */
    @Override
    public void updateDynamicCount(int count) {
        if (tabList != null && tabList.size() > 0) {
            tabList.get(dynamicTabIndex).setName("\u52a8\u6001\uff08" + count + "\uff09");
            if (navigator != null) {
                ((ColorScaleTitleView) navigator.getPagerTitleView(dynamicTabIndex)).setText(tabList.get(dynamicTabIndex).getName());
            }
        }
    }

    /**
     * Same scheme as updateDynamicCount, applied to the tab at albumTabIndex, so a count of 12
     * ends the label in "（12）".
     */
    @Override
    public void updateAlbumCount(int count) {
        if (tabList != null && tabList.size() > 0) {
            tabList.get(albumTabIndex).setName("\u56fe\u9274\uff08" + count + "\uff09");
            if (navigator != null) {
                ((ColorScaleTitleView) navigator.getPagerTitleView(albumTabIndex)).setText(tabList.get(albumTabIndex).getName());
            }
        }
    }

    private boolean initialized = false;
    /**
     * Argument keys written by newInstance and read back in initiate; both sides must use the same
     * strings.
     */
    private static final String KEY_UID = "userId";
    private static final String KEY_IS_FROM_OTHER_PAGE = "isFromOtherPage";
    private static final String KEY_IS_SEARCH = "is_search";
    /**
     * Request codes for which onActivityResult reloads the page when the result is RESULT_OK. The
     * fan and follow lists use code 20.
     */
    private static final int REQUEST_CODE_ACCOUNT_VALIDATION = 1;
    private static final int REQUEST_CODE_TOBE_ATTENTION = 20;

    /**
     * Fixed tab layout. onFindViews adds the tabs in this order and getItem maps each index to its
     * child fragment, so changing an index means changing both places together.
     */
    private int tabCount = 3;
    private int infoTabIndex = 0;
    private int dynamicTabIndex = 1;
    private int albumTabIndex = 2;
    /**
     * Child fragment references. They are first created in onFindViews, but instantiateItem
     * re-points them to whatever instance the child FragmentManager actually attaches.
     */
    UserInfoFrg infoFrg;
    UserDynamicFrg dynamicFrg;

    /**
     * Host activity kept from onAttach. It is used for intents, finish(), dp conversion and the
     * clipboard service.
     */
    private Activity activity;
    private TextView attentionView;
    private TextView sendMsgView;
    /**
     * attentionIcon is reloaded on each loadUserData. cancelAttentionIcon stays null, so the
     * followed state shows the button without a left drawable.
     */
    Drawable attentionIcon;
    Drawable cancelAttentionIcon;

    /**
     * Last known follow state, set by updateAttentionButton. It decides whether the follow button
     * asks to unfollow or follows at once.
     */
    private boolean isAttention = false;
    private UserInfo userInfo;
    private long userId; // 用户ID
    /**
     * Set in loadUserData. It is 1 when the profile uid equals the logged-in uid, 0 when it equals
     * one of the three configured account uids, and 2 otherwise. It drives the more/edit icon,
     * showMoreDialog, openEditProfile and the union panel.
     */
    private int userRole = 0; // 1 = 当前登录用户
    private SVGAParser svgaParser;
    /**
     * First room reported for this user. updateRoomInfo only replaces it with an update carrying
     * the same room id, and the room-entry click enters it.
     */
    private RoomInfo userRoom = null;
    /**
     * Scroll hysteresis flag for onScrollChanged: 0 below the threshold, 1 past it.
     */
    private int scrollState = 0;
    /**
     * hasNoble is written by updateNobleView. hasUnion becomes true when the union panel is shown
     * for role 2, and the app bar listener then hides the panel on collapse and shows it again on
     * expand.
     */
    private boolean hasNoble;
    private boolean hasUnion;
    /**
     * Root of the bottom bar, inflated lazily from a ViewStub. Because a stub can only inflate
     * once, the null test in loadUserData makes later reloads reuse these views.
     */
    private LinearLayout bottomLayout = null;

    /**
     * Last settled app bar state, set by the offset listener. loadUserData reuses it to choose
     * icon variants and title visibility when it reloads mid-scroll.
     */
    private boolean isAppBarExpanded = true;
    /**
     * When true the page was opened from elsewhere. Own-profile event reloads are then ignored,
     * the edit icon is hidden, the back button stays, photo banner taps are off and homepage
     * statistics events are used. isSearch is only forwarded to AVRoomActivity.
     */
    private boolean isFromOtherPage = false;
    private boolean isSearch = false;
    /**
     * Only one chat room event subscription is meant to be live. loadUserData disposes the
     * previous one before subscribing again.
     */
    private Disposable chatRoomEventDisposable;
    /**
     * Endless rotation on the room avatar. It is cancelled before a replacement starts and again
     * in onDestroy.
     */
    private ObjectAnimator roomAvatarAnimator;

    /**
     * Builds the fragment with its uid and flags in the arguments Bundle, so they survive
     * re-creation by the framework; initiate reads them back.
     */
    public static UserProfileFragment newInstance(long userId, boolean isFromOtherPage, boolean isSearch) {
        Bundle args = new Bundle();
        args.putLong(KEY_UID, userId);
        args.putBoolean(KEY_IS_FROM_OTHER_PAGE, isFromOtherPage);
        args.putBoolean(KEY_IS_SEARCH, isSearch);
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the Activity overload of onAttach and keeps the reference for later intents and
     * finish().
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Registers this fragment as click handler for the header views and installs the app bar
     * listener. initiate calls it after onFindViews, so the bound views already exist.
     */
    @Override
    public void onSetListener() {
        // 返回
        mBinding.ivUserBack.setOnClickListener(this);
        mBinding.ivEdit.setOnClickListener(this);

        mBinding.llUserRoom.setOnClickListener(this);
        mBinding.llSeatCp.setOnClickListener(this);
        //头像
        mBinding.userheadAndWear.setOnClickListener(this);
        //房间
        mBinding.llRoom.setOnClickListener(this);
        mBinding.llRoomStatus.setOnClickListener(this);
        mBinding.llToFindHer.setOnClickListener(this);
        mBinding.avatarBg.setOnClickListener(this);
        mBinding.llUnionType.setOnClickListener(this);
        //toolbar 显示和隐藏
        mBinding.appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {//展开状态
                    isAppBarExpanded = true;
                    //设置列表
                    updateMoreIcon(userRole, true);
                    // 设置返回按钮图标
                    updateBackIcon(true);
                    //隐藏title
                    setTitleVisible(false);
                    // appBarState is 0 for expanded, 1 for collapsed and 2 for in-between;
                    // onOffsetChanged acts only on 2.
                    appBarState = 0;
                    mBinding.titleBar.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    StatusBarHelper.setStatusBarDarkFont(getActivity(), false);
                    if (hasUnion) {
                        mBinding.llUnionType.setVisibility(View.VISIBLE);
                    }
                } else if (state == State.COLLAPSED) {//折叠状态

                    isAppBarExpanded = false;
                    updateMoreIcon(userRole, false);
                    updateBackIcon(false);
                    //显示title
                    setTitleVisible(true);
                    appBarState = 1;
                    mBinding.titleBar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    StatusBarHelper.setStatusBarDarkFont(getActivity(), true);
                    if (hasUnion) {
                        mBinding.llUnionType.setVisibility(View.GONE);
                    }
                } else {//中间状态
                    appBarState = 2;
                }
            }

            // While the bar is between states and the offset reaches the full scroll range, it
            // flips the bar to the opposite of the last settled state. For example, with
            // isAppBarExpanded true, a range of 400 and an offset of -400, setExpanded(false) is
            // called.
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                super.onOffsetChanged(appBarLayout, verticalOffset);
                if (appBarState == 2) {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        //滑动最大值的时候才出触发
                        if (isAppBarExpanded) {
                            appBarLayout.setExpanded(false);
                        } else {
                            appBarLayout.setExpanded(true);
                        }
                    }
                }
            }

        });
    }

    /**
     * Shared by both callbacks of the anonymous app bar listener, which is why it is a field
     * rather than a local.
     */
    int appBarState = 0;


    /**
     * Order matters here. EventBus registers first so events during loading are seen. The uid is
     * read before onFindViews creates child fragments with it. Listeners are wired before
     * loadUserData starts the network requests.
     */
    @Override
    public void initiate() {
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            // A missing uid leaves userId at 0, which makes loadUserData return without loading
            // anything.
            userId = getArguments().getLong(KEY_UID, 0);
            isFromOtherPage = getArguments().getBoolean(KEY_IS_FROM_OTHER_PAGE, false);
            isSearch = getArguments().getBoolean(KEY_IS_SEARCH, false);
        }
        UserInfoUiMgr.get().setUid(userId);
        // 状态栏占位
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams params = mBinding.toolbar.getLayoutParams();
            params.height = ImmersionBar.getStatusBarHeight(this) + ActionBarUtil.getActionBarSize(mContext);
            mBinding.toolbar.setLayoutParams(params);
            mBinding.toolbar.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        }

        onFindViews();
        onSetListener();
        showLoading();
        loadUserData();
    }


    public void loadUserInfo() {
        UserModel.get().getUserInfoFromServer(userId)
                .compose(bindToLifecycle())
                .subscribe(new BeanObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        handleUserInfo((UserInfo) o);
                    }

                    public void handleUserInfo(UserInfo userInfo) {
                        UserProfileFragment.this.userInfo = userInfo;
                        updateUserInfoView(UserProfileFragment.this.userInfo);
                    }

                    @Override
                    public void onErrorMsg(String message) {
                        toast(message);
                    }
                });
    }

    /**
     * This can be re-entered from login, wear and user-info events and from activity results. It
     * does nothing for userId 0 or before the binding exists. Each call rebuilds role, bottom bar
     * and icons, and replaces the chat room subscription held in mCompositeDisposable.
     */
    public void loadUserData() {
        if (userId == 0) {
            return;
        }
        if (mBinding == null) {
            return;
        }
        // Stores the current time through DemoCache before the profile request is started.
        DemoCache.saveUserinfoTime(System.currentTimeMillis());
        // Each reload builds a fresh SVGAParser and hides the SVGA view, so an effect from an
        // earlier load does not keep playing.
        this.svgaParser = new SVGAParser(mContext);
        loadUserInfo();
        // The SVGA callbacks are installed with empty bodies, so playback events have no effect on
        // this page.
        mBinding.svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void a() {

            }

            @Override
            public void b() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        attentionIcon = ContextCompat.getDrawable(mContext, R.mipmap.icon_new_attention);
        cancelAttentionIcon = null;
        mBinding.svgaImageView.clearAnimation();
        mBinding.svgaImageView.setVisibility(View.GONE);
        this.svgaParser = new SVGAParser(mContext);

        // The back button is visible by default. Only the user's own profile, when not opened from
        // another page, makes it INVISIBLE, which keeps its layout space.
        mBinding.ivUserBack.setVisibility(View.VISIBLE);
        //初始化当前用户的角色信息
        if (AuthModel.get().getCurrentUid() == userId) {
            userRole = 1;
            mBinding.tvAttentionCount.setOnClickListener(this);
            mBinding.tvUserAttentionText.setOnClickListener(this);
            mBinding.tvFansCount.setOnClickListener(this);
            mBinding.tvUserFanText.setOnClickListener(this);
            if (!isFromOtherPage) {
                mBinding.ivUserBack.setVisibility(View.INVISIBLE);
            }
            hideAttentionViews(false);
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            // Fallback uid strings, used when no SysAccount is cached or one of its fields is
            // null. Long.parseLong throws NumberFormatException if any of these values is not
            // numeric.
            String systemMessageUidStr = "90417410";
            String secretaryUidStr = "90417409";
            String helperUidStr = "90417408";

            SysAccount account = DemoCache.readSysAccountInfo();
            if (null != account) {
                if (account.getSecretaryUid() != null) {
                    secretaryUidStr = account.getSecretaryUid();
                }
                if (account.getSystemMessageUid() != null) {
                    systemMessageUidStr = account.getSystemMessageUid();
                }
                if (null != account.getHelperUid()) {
                    helperUidStr = account.getHelperUid();
                }
            }
            // A match with any of the three uids gives role 0, which hides the more icon; every
            // other user gets role 2.
            if (userId == Long.parseLong(systemMessageUidStr)
                    || userId == Long.parseLong(secretaryUidStr)
                    || userId == Long.parseLong(helperUidStr)) {
                userRole = 0;
            } else {
                userRole = 2;
            }
            // Passing true makes updateRoomStatus query the user's current room for the find-her
            // entry.
            hideAttentionViews(true);
            // The stub is inflated only the first time; later reloads just make the existing bar
            // visible.
            if (bottomLayout == null) {
                View layout = mBinding.bottomViewStub.getViewStub().inflate();
                bottomLayout = layout.findViewById(R.id.bottom_view_layout);
                sendMsgView = layout.findViewById(R.id.send_msg_layout);
                attentionView = layout.findViewById(R.id.attention_layout);
                sendMsgView.setOnClickListener(this);
                attentionView.setOnClickListener(this);
            }
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // Icons follow the current app bar state. The back icon is always set to the expanded
        // variant here and changes only when the listener reports a collapse.
        updateMoreIcon(userRole, isAppBarExpanded);
        updateBackIcon(true);
        // 设置Title显示或隐藏
        if (isAppBarExpanded) {
            setTitleVisible(false);
        } else {
            setTitleVisible(true);
        }
        // Disposing the old subscription first stops repeated loadUserData calls from stacking
        // handlers on the same observable.
        if (chatRoomEventDisposable != null) {
            chatRoomEventDisposable.dispose();
        }
        chatRoomEventDisposable = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(roomEvent -> {
                    // Only event type 2 with kick-out reason CHAT_ROOM_INVALID reacts, by hiding
                    // the room views; all other room events are ignored.
                    if (null != roomEvent && roomEvent.getEvent() == 2) {
                        ChatRoomKickOutEvent reason = roomEvent.getReason();
                        if (null != reason && reason.getReason() == ChatRoomKickOutReason.CHAT_ROOM_INVALID) {//房间已解散):
                            hideRoomViews(false);
                        }
                    }
                });
        // The new subscription is also added to mCompositeDisposable alongside the base class's
        // other subscriptions.
        mCompositeDisposable.add(chatRoomEventDisposable);
    }

    /**
     * 设置列表图标
     *
     * @param role      0;1,2
     */
    private void updateMoreIcon(int role, boolean isExPress) {
        if (mBinding == null) {
            return;
        }
        if (role == 1) {
            if (isFromOtherPage) {
                mBinding.ivEdit.setVisibility(View.GONE);
            } else {
                //个人中心
                mBinding.ivEdit.setVisibility(View.VISIBLE);
                mBinding.ivEdit.setImageResource(isExPress ? R.drawable.icon_more_setting : R.drawable.icon_more_setting_black);
            }
        } else if (role == 2) {
            //人人中心
            mBinding.ivEdit.setVisibility(View.VISIBLE);
            mBinding.ivEdit.setImageResource(isExPress ? R.drawable.icon_home_page_more : R.drawable.icon_home_page_more_black);
        } else {
            mBinding.ivEdit.setVisibility(View.GONE);
        }
    }

    /**
     * 设置返回按钮图标
     *
     * @param isExPress true：深色背景
     */
    private void updateBackIcon(boolean isExPress) {
        if (mBinding == null || mBinding.tvTitle == null) {
            return;
        }
        mBinding.ivUserBack.setImageResource(isExPress ? R.drawable.icon_user_back : R.drawable.icon_user_back_black);

    }

    /***
     * 设置显示隐藏的Title
     */
    private void setTitleVisible(boolean visible) {
        if (mBinding == null || mBinding.tvTitle == null) {
            return;
        }
        mBinding.tvTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The follow block and seat-CP block are always hidden whatever the flag. The flag only
     * decides whether updateRoomStatus queries and shows the find-her entry.
     */
    private void hideAttentionViews(boolean isVisible) {
        //关注
        mBinding.layoutAttention.setVisibility(View.GONE);
        // 座位CP
        mBinding.llSeatCp.setVisibility(View.GONE);
        // 所在房间
        updateRoomStatus(isVisible);

    }

    private void hideRoomViews(boolean isVisible) {
        //房间
        mBinding.layoutRoom.setVisibility(View.GONE);
        mBinding.llUserRoom.setVisibility(View.GONE);
    }

    @SuppressLint("CheckResult")
    private void updateRoomStatus(boolean isVisible) {
        mBinding.llRoomStatus.setVisibility(View.GONE);
        mBinding.llToFindHer.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if (isVisible) {
            AvRoomModel.get().getUserRoom(userId)
                    .compose(bindToLifecycle())
                    .subscribe((roomResult, throwable) -> {
                        if (throwable != null) {
                            mBinding.llToFindHer.setVisibility(View.GONE);
                        } else if (roomResult != null && roomResult.isSuccess()) {
                            mBinding.llToFindHer.setVisibility(View.VISIBLE);
                            if (roomResult.getData() != null && roomResult.getData().getUid() > 0) {
                                ImageLoader.loadCircleAvatar(mContext, roomResult.getData().getAvatar(), mBinding.ivRoomAvatar, false);
                                // Cancels any earlier rotation so two animators never drive the
                                // same view after repeated reloads.
                                if (roomAvatarAnimator != null) {
                                    roomAvatarAnimator.cancel();
                                }
                                // A rotation from 0 to 360 degrees over 6000 ms, restarted forever
                                // with a linear interpolator, gives a constant 60 degrees per
                                // second with no pause at the wrap.
                                ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(mBinding.ivRoomAvatar, "rotation", 0f, 360f);
                                roomAvatarAnimator = scaleAnimator;
                                scaleAnimator.setDuration(6000);
                                scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
                                scaleAnimator.setRepeatMode(ValueAnimator.RESTART);//无缝连接
                                scaleAnimator.setInterpolator(new LinearInterpolator());

                                scaleAnimator.start();
                                // An empty room title falls back to a fixed label.
                                mBinding.tvRoomTitle.setText(!TextUtils.isEmpty(roomResult.getData().getTitle()) ? roomResult.getData().getTitle() : "\u53bb\u627eTa");
                            } else {
                                mBinding.llToFindHer.setVisibility(View.GONE);
                            }
                        } else if (roomResult != null && !roomResult.isSuccess()) {
                            mBinding.llToFindHer.setVisibility(View.GONE);
                        } else {
                            mBinding.llToFindHer.setVisibility(View.GONE);
                        }
                    });
        }
    }


    /**
     * Each call installs a new adapter over a copy of the photos, with auto-play every 2000 ms and
     * 500 ms transitions. Pages opened from elsewhere get a non-clickable adapter.
     */
    private void setupPhotoBanner(ArrayList<UserPhoto> privatePhoto) {
        PhotoPagerAdapter photoAdapter = new PhotoPagerAdapter(privatePhoto, getContext());
        mBinding.photoBanner.setAdapter(photoAdapter);
        mBinding.photoBanner.setPlayDelay(2000);
        mBinding.photoBanner.setAnimationDurtion(500);
        mBinding.photoBanner.setVisibility(View.VISIBLE);
        if (isFromOtherPage) {
            photoAdapter.setClickable(false);
        }
    }


    /**
     * 刷新当前用户的圈子动态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCurrentUserDynamicUpdate(PublishDynamicEvent event) {
        // Publishing a dynamic only refreshes the child list; the tab count is updated later
        // through updateDynamicCount.
        if (dynamicFrg != null) {
            dynamicFrg.refreshDynamics();
        }
    }

    /**
     * For the own-profile page only, a login switches the page to the new current uid. It reloads
     * the header and passes the new uid to the dynamic and gift fragments. The info fragment
     * receives fresh data later through updateUserInfoView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        //刷新当前用户资料
        Logger.info("onLoadLoginUserInfoEvent_userInfoDetail", "uid=" + AuthModel.get().getCurrentUid());
        if (isFromOtherPage) {
            return;
        }
        userId = AuthModel.get().getCurrentUid();
        UserInfoUiMgr.get().setUid(userId);
        loadUserData();
        if (dynamicFrg != null) {
            dynamicFrg.onUserIdChanged(userId);
            Logger.info("onLoadLoginUserInfoEvent_userInfoDetail", " userdynamicfrg !=null");
        }
        if (giftAchievementFrg != null) {
            giftAchievementFrg.setUserId(userId);
            Logger.info("onLoadLoginUserInfoEvent_userInfoDetail", " userGiftAchievementFrg !=null");
        }
    }

    /**
     * Own-profile pages reload from the current uid when the logged-in user's info is reported
     * complete; other pages ignore the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoCompleteEvent(CurrentUserInfoCompleteEvent event) {
        if (isFromOtherPage) {
            return;
        }
        userId = AuthModel.get().getCurrentUid();
        loadUserData();
    }

    /**
     * A wear change reloads the own profile so the headwear is redrawn; other pages ignore it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(UpdateWearEvent event) {
        if (isFromOtherPage) {
            return;
        }
        userId = AuthModel.get().getCurrentUid();
        loadUserData();
    }

    /**
     * The info tab receives the value even when it is null. The header is then left untouched for
     * null input.
     */
    private void updateUserInfoView(UserInfo userInfo) {
        if (infoFrg != null) {
            infoFrg.setUserInfo(userInfo);
        }
        if (userInfo == null) {
            return;
        }
        // 用户信息更新
        UserInfoUiMgr.get().setValue(userInfo);
        // 头像更新
        mBinding.userheadAndWear.loadAvatar(userInfo.getAvatar());
        // The room lookup runs in parallel with the rest of the header fill and lands in
        // updateRoomInfo.
        loadRoomByUser(userInfo);
        // 姓名
        String nick = InvisibleCharUtil.replaceInvisible(userInfo.getNick());
        mBinding.tvNick.setText(nick);
        mBinding.tvTitle.setText(nick);
        // Gender 1 selects the first icon and background pair; any other value, including 0,
        // selects the second.
        Drawable genderDrawable = ContextCompat.getDrawable(mContext
                , userInfo.getGender() == 1 ? R.drawable.icon_userinfo_boy : R.drawable.icon_userinfo_gril);
        mBinding.tvAge.setCompoundDrawablesWithIntrinsicBounds(genderDrawable, null, null, null);
        mBinding.tvAge.setBackgroundResource(userInfo.getGender() == 1 ? R.drawable.bg_gender_shape_boy : R.drawable.bg_gender_shape_gril);
        mBinding.tvAge.setText(String.format("%d", userInfo.getAge()));
        // 关注
        mBinding.tvAttentionCount.setText(String.valueOf(userInfo.getFollowNum() < 0 ? 0 : userInfo.getFollowNum()));
        // 粉丝
        mBinding.tvFansCount.setText(String.valueOf(userInfo.getFansNum() < 0 ? 0 : userInfo.getFansNum()));
        //星座
        final String constellation = StarUtils.getConstellation(new Date(userInfo.getBirth()));
        if (constellation == null) {
            mBinding.tvConstellation.setVisibility(View.GONE);
        } else {
            mBinding.tvConstellation.setText(constellation);
            mBinding.tvConstellation.setVisibility(View.VISIBLE);
        }
        // The union tag starts hidden and is shown again only when union data is present.
        mBinding.ivUnionTag.setVisibility(View.GONE);
        UnionMemberVo unionMemberVo = userInfo.getUnionMemberVo();
        if (unionMemberVo != null) {
            /**is union company**/
            if (userRole == 2) {
                if (unionMemberVo.getRole() == 1) {
                    UserModel.get().onlyUpdateLoginUserInfoCache();
                }
                /**显示公会**/
                hasUnion = true;
                mBinding.llUnionType.setVisibility(View.VISIBLE);
                // Union types 1, 2 and 3 each set their own background and name colour; any other
                // type keeps whatever background the view already had.
                if (unionMemberVo.getType() == 1) {
                    mBinding.llUnionType.setBackgroundResource(R.drawable.ic_union_ordinary_room);
                    mBinding.tvUnionName.setTextColor(getResources().getColor(R.color.white));
                } else if (unionMemberVo.getType() == 2) {
                    mBinding.llUnionType.setBackgroundResource(R.drawable.ic_union_gole_room);
                    mBinding.tvUnionName.setTextColor(getResources().getColor(R.color.color_FFE4BD));
                } else if (unionMemberVo.getType() == 3) {
                    mBinding.llUnionType.setBackgroundResource(R.drawable.ic_union_silver_room);
                    mBinding.tvUnionName.setTextColor(getResources().getColor(R.color.white));
                }

                ImageLoader.loadAvatar(mContext,unionMemberVo.getUnionAvatar(),mBinding.ivUnionAvatar);
                // The label is the union name, one of two role labels depending on whether the
                // role is 1, and the join day count in parentheses. For example, name "A", role 1
                // and 30 days gives "A" plus the first role label plus "  (30" followed by a day
                // suffix and ")".
                mBinding.tvUnionName.setText(unionMemberVo.getName() + (unionMemberVo.getRole() == 1 ? "\u516c\u4f1a\u957f" : "\u6210\u5458")
                        + "  (" + unionMemberVo.getJoinDayNum() + "\u5929)");
            } else {
                mBinding.llUnionType.setVisibility(View.GONE);
            }

            mBinding.ivUnionTag.setVisibility(View.VISIBLE);
            // For role 1 with union type 2 or 3, the union picture is shown. Otherwise, for any
            // role, tag 1 or 2 shows picUrl, and every remaining case hides the tag.
            if (unionMemberVo.getRole() == 1) {
                if (unionMemberVo.getType() == 2 || unionMemberVo.getType() == 3) {
                    ImageLoader.loadImage(mContext, unionMemberVo.getUnionPicUrl(), mBinding.ivUnionTag);
                } else if ((unionMemberVo.getTag() == 1 || unionMemberVo.getTag() == 2)) {
                    ImageLoader.loadImage(mContext, unionMemberVo.getPicUrl(), mBinding.ivUnionTag);
                } else {
                    mBinding.ivUnionTag.setVisibility(View.GONE);
                }
            } else {
                if (unionMemberVo.getTag() == 1 || unionMemberVo.getTag() == 2) {
                    ImageLoader.loadImage(mContext, unionMemberVo.getPicUrl(), mBinding.ivUnionTag);
                } else {
                    mBinding.ivUnionTag.setVisibility(View.GONE);
                }
            }
        }
        // Without skill data the live and skill tags keep their previous visibility. With it, an
        // empty skill tag URL hides the skill image.
        if (userInfo.getUserInfoSkillVo() != null) {
            //是否是直播达人
            mBinding.ivLiveTag.setVisibility(userInfo.getUserInfoSkillVo().isLiveTag() ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(userInfo.getUserInfoSkillVo().getSkillTag())){
                mBinding.ivSkillTag.setVisibility(View.GONE);
            }else {
                ImageLoader.loadImage(mContext, userInfo.getUserInfoSkillVo().getSkillTag(), mBinding.ivSkillTag);
                mBinding.ivSkillTag.setVisibility(View.VISIBLE);
            }

        }
        // 艾邦id
        mBinding.tvErbanId.setText(getString(R.string.me_user_id, userInfo.getErbanNo()));
        mBinding.tvErbanId.setOnClickListener(this);

        // 用户等级
        updateLevelView(userInfo.getUserLevelVo());
        // 贵族信息
        NobleInfo nobleInfo = userInfo.getNobleInfo();
        // 头饰
        HeadWearInfo headWearInfo = userInfo.getUserHeadwear();

        // Both branches load the avatar into the blurred header background the same way. The noble
        // branch additionally shows the badge for the noble level, and the other branch clears it.
        if (nobleInfo != null) {
            updateNobleView(true);
            Logger.info("zonBg", nobleInfo.getZoneBg());
            NobleUtil.loadResource(NobleUtil.getBadgeByLevel(nobleInfo.getLevel()), mBinding.ivNobleBadge);
            GlideApp.with(this)
                    .load(userInfo.getAvatar())
                    .dontAnimate()
                    .centerInside()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean
                                z) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object o, Object o1, Target target, DataSource dataSource, boolean b) {
                            // Assumes Glide delivers a Drawable into an ImageViewTarget. Both are
                            // true for this into(ImageView) call.
                            return applyColorFilter(((Drawable) o), o1, target, dataSource, b);
                        }

                        private boolean applyColorFilter(
                                Drawable resource,
                                Object model, Target<Drawable> target, DataSource dataSource,
                                boolean isFirstResource) {
                            //滤镜
                            resource.setColorFilter(mContext.getResources().getColor(R.color.black_transparent_30), PorterDuff.Mode.DARKEN);
                            ((ImageView) ((ImageViewTarget) target).getView())
                                    .setImageDrawable(resource);

                            // Returning true tells Glide the listener has handled the resource, so
                            // the target does not set it again and undo the darkening colour
                            // filter applied above.
                            return true;
                        }
                    })
                    .into(mBinding.avatarBg);
        } else {
            updateNobleView(false);
            mBinding.ivNobleBadge.setImageDrawable(null);
            //load background
            GlideApp.with(this)
                    .load(userInfo.getAvatar())
                    .dontAnimate()
                    .centerInside()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean
                                z) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object o, Object o1, Target target, DataSource dataSource, boolean b) {
                            return applyColorFilter(((Drawable) o), o1, target, dataSource, b);
                        }

                        private boolean applyColorFilter(
                                Drawable resource,
                                Object model, Target<Drawable> target, DataSource dataSource,
                                boolean isFirstResource) {
                            //滤镜
                            resource.setColorFilter(mContext.getResources().getColor(R.color.black_transparent_30), PorterDuff.Mode.DARKEN);
                            ((ImageView) ((ImageViewTarget) target).getView())
                                    .setImageDrawable(resource);

                            return true;
                        }
                    })
                    .into(mBinding.avatarBg);
        }
        // A headwear the user set is preferred. The noble headwear is used only when none is set,
        // and both load with different second arguments.
        updateHeadWear(headWearInfo, nobleInfo);
        boolean isPrettyUser = userInfo.isHasPrettyErbanNo();
        mBinding.ivPrettyNumber.setVisibility(isPrettyUser ? View.VISIBLE : View.GONE);
        mBinding.ivOfficial.setVisibility(userInfo.isOfficial() ? View.VISIBLE : View.GONE);
        // The new-user badge is suppressed for official accounts, even when the new-user flag is
        // true.
        mBinding.ivNewUser.setVisibility(userInfo.isNewUser() && !userInfo.isOfficial() ? View.VISIBLE : View.GONE);

        // erbanID部分增加padding
        boolean resetPadding = false;
        if (mBinding.ivPrettyNumber.getVisibility() == View.VISIBLE || mBinding.ivOfficial.getVisibility() == View.VISIBLE
                || mBinding.ivNewUser.getVisibility() == View.VISIBLE) {
            resetPadding = true;
        }
        mBinding.tvErbanId.setPadding(resetPadding ? UIUtil.dip2px(activity, 5.0) : 0
                , UIUtil.dip2px(activity, 1.0), UIUtil.dip2px(activity, 5.0)
                , UIUtil.dip2px(activity, 1.0) );

        //星座
        if (constellation == null) {
            mBinding.tvConstellation.setVisibility(View.GONE);
        } else {
            mBinding.tvConstellation.setText(constellation);
            mBinding.tvConstellation.setVisibility(View.VISIBLE);
        }

        //地址
        String location = null;
        if (userInfo.getUserExpand() != null && userInfo.getUserExpand().isShowLocation()) {
            StringBuilder builder = new StringBuilder();
            String provinceName = userInfo.getUserExpand().getProvinceName();
            if (!TextUtils.isEmpty(provinceName)) {
                builder.append(provinceName);
            }
            String cityName = userInfo.getUserExpand().getCityName();
            if (!TextUtils.isEmpty(cityName)) {
                builder.append("  ").append(cityName);
            }
            if (builder.length() != 0) {
                location = builder.toString();
            }
        }
        // An empty location makes the view INVISIBLE rather than GONE, so the row keeps its
        // height.
        if (TextUtils.isEmpty(location)) {
            //当地址为空 占位显示
            mBinding.tvLocation.setVisibility(View.INVISIBLE);
        } else {
            mBinding.tvLocation.setText(location);
            mBinding.tvLocation.setVisibility(View.VISIBLE);
        }

        // The like state is requested only for other users. The stream is subscribed without a
        // handler, while onIsLiked updates the follow button from IsLikedEvent.
        if (AuthModel.get().getCurrentUid() != userInfo.getUid()) {
            PraiseModel.get().isPraised(userInfo.getUid()).subscribe();
        }
        // The banner appears only when there is at least one private photo; a null or empty list
        // hides it.
        if (userInfo.getPrivatePhoto() != null && userInfo.getPrivatePhoto().size() > 0) {
            setupPhotoBanner(new ArrayList<>(userInfo.getPrivatePhoto()));
        } else {
            mBinding.photoBanner.setVisibility(View.GONE);
        }
    }

    /**
     * 更新房间信息
     */
    private void loadRoomByUser(UserInfo userInfo) {
        AvRoomModel.get().requestRoomInfoByUser(userInfo.getUid())
                .compose(bindToLifecycle())
                .subscribe(roomInfo -> updateRoomInfo(roomInfo));
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info("UserDetail", "onStop");
    }


    @Override
    public void onPause() {
        Logger.info("UserDetail", "onPause");
        super.onPause();
    }


    /**
     * 更新座驾头饰
     *
     * @param headWearInfo 自己设置的头饰
     * @param nobleInfo    贵族信息，贵族专属头饰
     */
    private void updateHeadWear(HeadWearInfo headWearInfo, NobleInfo nobleInfo) {
        // Clearing first makes sure a removed headwear disappears even when neither source
        // supplies a new one.
        mBinding.userheadAndWear.clearHeadWear();
        if (headWearInfo != null) {
            mBinding.userheadAndWear.loadHeadWear(headWearInfo.getEffect(), true);
        } else if (nobleInfo != null) {
            Logger.info("setHeadWare", nobleInfo.getHeadWear());
            mBinding.userheadAndWear.loadHeadWear(nobleInfo.getHeadWear(), false);
        }
    }

    /**
     * 更新用户等级
     */
    private void updateLevelView(UserLevelVo userLevelVo) {
        // Both level images start hidden. ivLevel is never shown again here, and the experience
        // level image appears only when its URL is non-empty.
        mBinding.ivLevel.setVisibility(View.GONE);
        mBinding.ivExperLevel.setVisibility(View.GONE);

        if (userLevelVo == null) {
            return;
        }

        String experUrl = userLevelVo.getExperUrl();
        if (!TextUtils.isEmpty(experUrl)) {
            mBinding.ivExperLevel.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, experUrl, mBinding.ivExperLevel);
        }

    }

    /**
     * 设置贵族
     */
    private void updateNobleView(boolean isVisiable) {
        // A non-noble page makes the badge INVISIBLE and shrinks its layout params to 0 by 0. A
        // noble page gives it 22 dp each way. The constellation text turns translucent white for
        // noble pages and plain white otherwise.
        hasNoble = isVisiable;
        mBinding.ivNobleBadge.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);

        LinearLayout.LayoutParams noLP = (LinearLayout.LayoutParams) mBinding.ivNobleBadge.getLayoutParams();
        noLP.width = isVisiable ? DensityUtils.dip2px(mContext, 22) : 0;
        noLP.height = isVisiable ? DensityUtils.dip2px(mContext, 22) : 0;

        int color = ContextCompat.getColor(mContext, R.color.white_op_30);
        mBinding.tvConstellation.setTextColor(!isVisiable ? Color.WHITE : color);
    }


    /**
     * Hysteresis around a 300 px scroll offset. Crossing above 300 in state 0 sets state 1 and
     * picks the icon by noble status; dropping to 300 or less in state 1 restores the default edit
     * icon. For example, going from 301 back to 300 switches once each way.
     */
    @Override
    public void onScrollChanged(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
        // 移动图标状态
        if (scrollState == 0 && oldY > 300) {
            scrollState = 1;
            boolean isNoble = !(userInfo == null || userInfo.getNobleInfo() == null);
            mBinding.ivEdit.setImageResource(isNoble ? R.drawable.icon_user_info_edit : R.drawable.icon_edit_black);
        } else if (scrollState == 1 && oldY <= 300) {
            scrollState = 0;
            mBinding.ivEdit.setImageResource(R.drawable.icon_user_info_edit);
        }
    }

    @Override
    public void click(int position, UserPhoto userPhoto, boolean isOwner) {
        // For the owner the banner seems to hold an extra leading item. Position 0 opens the photo
        // manager and later positions shift down by one, so position 3 previews photo 2; for
        // everyone else positions map directly.
        if (isOwner) {
            if (position > 0) {
                openPhotoPreview(position - 1);
            } else {
                UserNavigator.openUserPhotos((Activity) mContext, userId);
            }
        } else {
            openPhotoPreview(position);
        }
    }

    /**
     * The preview gets fresh UserPhoto copies carrying only pid and URL. This relies on userInfo
     * and its private photo list being present, which setupPhotoBanner guarantees when the banner
     * is shown.
     */
    private void openPhotoPreview(int position) {
        ArrayList<UserPhoto> photoList = new ArrayList<>();
        for (UserPhoto photo : userInfo.getPrivatePhoto()) {
            UserPhoto newPhoto = new UserPhoto();
            newPhoto.setPid(photo.getPid());
            newPhoto.setPhotoUrl(photo.getPhotoUrl());
            photoList.add(newPhoto);
        }
        Intent intent = new Intent(activity, ShowPhotoActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("photoList", photoList);
        startActivity(intent);
    }

    /**
     * 右上显示菜单
     */
    private void showMoreDialog(int role) {
        // 自己
        if (role == 1) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).openDrawlayout();
            }
        }
        // 他人
        else if (role == 2) {
            if (userInfo == null) {
                return;
            }
            String userIdStr = String.valueOf(userInfo.getUid());
            boolean isInMyBlacklist = BlackListManager.get().isInBlackList(userIdStr);
            final List<ActionSheetItem> items = new ArrayList<>();
            items.add(RoomMemberMenus.createRemarkItem(mContext, userInfo.getUid(), new ActionSheetItem.ActionListener() {
                @Override
                public void onClick() {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOMEPAGE_NOTES, "\u4e2a\u4eba\u4e3b\u9875_\u4fee\u6539\u5907\u6ce8\u540d");
                    new RemarkDialog(mContext, userInfo.getNick(), new RemarkDialog.OnSubmitListener() {
                        @Override
                        public void onSubmit(EditText content, RemarkDialog dialog) {
                            // The remark is trimmed before it is sent, so text made only of spaces
                            // is sent as an empty string.
                            updateRemark(userId, content.getText().toString().trim(), dialog);
                        }
                    }).show();
                }
            }));
            //只有不在黑名单列表中，才需要添加加黑按钮
            if (!isInMyBlacklist) {
                items.add(RoomMemberMenus.createBlacklistItem(getDialogManager(), userIdStr));
            }
            items.add(RoomMemberMenus.createUserItem(mContext, userInfo.getUid(), "personal"));
            ListDialog listDialog = new ListDialog(mContext, "", items, "\u53d6\u6d88", false);
            listDialog.show();
        }

    }

    /**
     * Does nothing without userInfo or union data. Union role 1 opens an action sheet with room
     * entry plus either a join request or a link to the own union page. Union role 2 goes straight
     * to the president's room.
     */
    private void showUnionDialog() {
        if (userInfo == null) {
            return;
        }
        final List<ActionSheetItem> items = new ArrayList<>();
        final UnionMemberVo union = userInfo.getUnionMemberVo();
        if (union != null) {
            //公会长
            if (union.getRole() == 1) {
                final UserInfo cacheLogin = UserModel.get().getCacheLoginUserInfo();
                items.add(RoomMemberMenus.createItem("\u8fdb\u5165\u516c\u4f1a\u623f\u95f4", new ActionSheetItem.ActionListener() {
                    @Override
                    public void onClick() {
                        AVRoomActivity.start(mContext, union.getPresidentUid());
                    }
                }));
                // The join item appears when the login user cache is missing, has no union, or
                // belongs to a union with a different president uid. Otherwise the item opens the
                // user's own union page.
                if (cacheLogin == null || cacheLogin.getUnionMemberVo() == null || cacheLogin.getUnionMemberVo().getPresidentUid() != union.getPresidentUid()) {
                    items.add(RoomMemberMenus.createItem("\u7533\u8bf7\u52a0\u5165\u516c\u4f1a", new ActionSheetItem.ActionListener() {
                        @Override
                        public void onClick() {
                            joinUnionFlow(cacheLogin, union);
                        }
                    }));
                } else {
                    items.add(RoomMemberMenus.createItem("\u8fdb\u5165\u516c\u4f1a", new ActionSheetItem.ActionListener() {
                        @Override
                        public void onClick() {
                            CommonWebViewActivity.start(mContext, UriProvider.myUnionUrl());
                        }
                    }));
                }
                ListDialog listDialog = new ListDialog(mContext, "", items, "\u53d6\u6d88", false);
                listDialog.show();
            } else if (union.getRole() == 2) {
                AVRoomActivity.start(mContext, union.getPresidentUid());
            }
        }
    }

    /**
     * Only a certified login user may apply; a null user or an uncertified one gets the
     * certification prompt. Someone not yet in any union must first accept the agreement dialog.
     * Someone already in a union applies directly, leaving the outcome to the server.
     */
    private void joinUnionFlow(UserInfo userInfo, final UnionMemberVo union) {
        if (userInfo != null && userInfo.isCertified()) {
            //未加入公会
            if (userInfo.getUnionMemberVo() == null) {
                SpannableStringBuilder sb = new SpannableStringBuilder("\u7533\u8bf7\u52a0\u5165\u516c\u4f1a\u524d\uff0c\u8bf7\u8ba4\u771f\u9605\u8bfb\u5e76\u5145\u5206\u4e86\u89e3\u300a\u516c\u4f1a\u7b7e\u7ea6\u534f\u8bae\u300b\uff0c\u70b9\u51fb\u540c\u610f\u5373\u4ee3\u8868\u4f60\u5df2\u9605\u8bfb\u5e76\u540c\u610f\u5168\u90e8\u6761\u6b3e\u3002");
                // 《公会签约协议》部分
                sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                        R.color.appColor)), sb.length() - 28, sb.length() - 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ClickSpan() {
                               @Override
                               public void onClick(@NonNull View widget) {
                                   CommonWebViewActivity.start(mContext, UriProvider.unionSigninProtocol());
                               }
                           }, sb.length() - 28
                        , sb.length() - 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                getDialogManager().showOkCancelSpanDialog(sb, "\u540c\u610f\u5e76\u7533\u8bf7", "\u53d6\u6d88", true, new CommonDialog.DialogOkListener() {
                    @Override
                    public void onOk() {
                        applyJoinUnion2(union.getPresidentUid());
                    }
                });
            } else {
                applyJoinUnion2(union.getPresidentUid());
            }
        } else {
            getDialogManager().showOkDialog(buildCertifyMessage(), getString(R.string.go_to_certification), new CommonDialog.DialogOkListener() {
                @Override
                public void onOk() {
                    CommonWebViewActivity.start(mContext, UriProvider.getTutuRealNamePage());
                }
            });
        }
    }

    private SpannableStringBuilder buildCertifyMessage() {
        SpannableStringBuilder sb = new SpannableStringBuilder("\u7528\u6237\u9700\u5b9e\u540d\u8ba4\u8bc1\u540e\u624d\u53ef\u52a0\u5165\u516c\u4f1a");
        return sb;
    }

    /**
     * A success toasts the server's message. A ServerThrowable with code 34005 opens the own union
     * page instead of toasting, and any other server error toasts its message. Errors that are not
     * ServerThrowable are not shown.
     */
    private void applyJoinUnion2(long presidentUid) {
        UserModel.get().applyJoinUnion(presidentUid)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(String s) {
                        showMessage(s);
                    }

                    private void showMessage(String msg) {
                        toast(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ServerThrowable) {
                            ServerThrowable throwable = (ServerThrowable) e;
                            int errCode = throwable.getCode();
                            String errorMsg = throwable.getMessage();
                            if (errCode == 34005) {
                                CommonWebViewActivity.start(mContext, UriProvider.myUnionUrl());
                            } else {
                                toast(errorMsg);
                            }
                        }
                    }
                });
    }


    /**
     * The request lives until the fragment is destroyed. A success toasts and replaces the
     * displayed nick and title only for a non-empty remark, so clearing a remark leaves the old
     * text on screen until the next reload. Success and failure both dismiss the dialog.
     */
    private void updateRemark(final long uid, final String content, final Dialog dialog) {
        Log.e("HTTP", "\u66f4\u65b0\u5907\u6ce8\u540d content: " + content);
        UserModel.get()
                .updateUserRemark(uid, content)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BeanObserver<String>() {

                    @Override
                    public void onSuccess(String o) {
                        handleSuccess(o);
                    }

                    public void handleSuccess(String o) {
                        ToastUtils.show("\u66f4\u65b0\u6210\u529f");
                        if (!TextUtils.isEmpty(content)) {
                            mBinding.tvNick.setText(content);
                            mBinding.tvTitle.setText(content);
                        }
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onErrorMsg(String message) {
                        ToastUtils.show(message);
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                    }


                });
    }


    /**
     * 编辑资料
     */
    private void openEditProfile(final int role) {
        // 自己
        if (role == 1) {
            // Only the user's own profile opens the editor; other roles ignore the avatar tap.
            UserNavigator.openEditUserInfo(this, 1, userId);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_room:
                // 房间信息
                if (userRoom != null) {
                    LogUtil.i(UserInfoActivity.Launcher.TAG, "\u8fdb\u5165\u7684\u623f\u95f4:  " + userRoom.getUid());
                    AVRoomActivity.start(mContext, userRoom.getUid(), userRoom.getType());
                }
                break;
            case R.id.ll_union_type:
                showUnionDialog();
                break;
            case R.id.to_edit:
                if (userRole == 1) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_DATA, "\u6211\u7684_\u7f16\u8f91\u8d44\u6599");
                    UserNavigator.openEditUserInfo(this, 1, userId);
                }
                break;
            // 粉丝列表
            case R.id.tv_fans_count:
            // Both the count and its label open the fan list. Code 20 makes onActivityResult
            // reload the page on RESULT_OK.
            case R.id.tv_user_fan_text:
                startActivityForResult(new Intent(activity, FansListActivity.class), REQUEST_CODE_TOBE_ATTENTION);
                break;
            // 关注列表
            case R.id.tv_attention_count:
            case R.id.tv_user_attention_text:
                Intent intent = new Intent(activity, FansListActivity.class);
                // The same list screen is opened with the is_attent extra to show the follow list
                // instead.
                intent.putExtra("is_attent", true);
                startActivityForResult(intent, REQUEST_CODE_TOBE_ATTENTION);
                break;
            // 我去找她
            case R.id.ll_to_find_her:
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOMEPAGE_ROOM, "\u4e2a\u4eba\u4e3b\u9875_\u4ed6\u7684\u623f\u95f4");
                // The progress dialog opened here is closed on every outcome, either by enterRoom
                // or by showErrorAndDismiss.
                getDialogManager().showProgressDialog(mContext, "\u8bf7\u7a0d\u540e...");
                AvRoomModel.get().getUserRoom(userId)
                        .compose(bindToLifecycle())
                        .subscribe((roomResult, throwable) -> {
                            if (throwable != null) {
                                showErrorAndDismiss(throwable.getMessage());
                            } else if (roomResult != null && roomResult.isSuccess()) {
                                enterRoom(roomResult.getData());
                            } else if (roomResult != null && !roomResult.isSuccess()) {
                                showErrorAndDismiss(roomResult.getError());
                            } else {
                                showErrorAndDismiss("\u672a\u77e5\u9519\u8bef");
                            }
                        });
                break;
            case R.id.iv_edit:
                showMoreDialog(userRole);
                break;
            case R.id.userhead_and_Wear:
                // 头像和编辑资料
                openEditProfile(userRole);
                break;
            case R.id.iv_user_back:
                // Closes the whole host activity, not just this fragment.
                activity.finish();
                break;
            case R.id.tv_erban_id:
                if (userInfo == null) {
                    return;
                }
                // 艾邦号
                copyAccount("" + userInfo.getErbanNo());
                break;
            // 关注
            case R.id.attention_layout:
                if (userInfo == null) {
                    toast("\u7528\u6237\u4fe1\u606f\u4e3a\u7a7a\u3002");
                    return;
                }
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOMEPAGE_FOLLOW, "\u4e2a\u4eba\u4e3b\u9875_\u5173\u6ce8");
                //已关注用户
                if (isAttention) {
                    // The confirmation text depends on whether the user is also an IM friend.
                    String message = IMFriendModel.get().isMyFriend(String.valueOf(userInfo.getUid())) ? "\u53d6\u6d88\u5173\u6ce8\u5c06\u4e0d\u518d\u662f\u597d\u53cb\u5173\u7cfb\uff0c\u786e\u5b9a\u53d6\u6d88\u5173\u6ce8\uff1f" : "\u786e\u5b9a\u53d6\u6d88\u5173\u6ce8\uff1f";
                    getDialogManager().showOkCancelDialog(message, true, new CommonDialog.DialogListener() {
                        @Override
                        public void onCancel() {
                            getDialogManager().dismissDialog();
                        }

                        @Override
                        public void onDismiss() {
                            DialogHelper.defaultOnDismiss(this);
                        }

                        @Override
                        public void onOk() {
                            // Unfollowing shows a progress dialog, and onPraise closes it when the
                            // PraiseEvent for this uid arrives.
                            getDialogManager().dismissDialog();
                            getDialogManager().showProgressDialog(activity, getString(R.string.waiting_text));
                            PraiseModel.get().praise(userInfo.getUid(), false).subscribe();
                        }
                    });
                } else {
                    //登录用户点击对方
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.guest_page_follow, "\u5ba2\u6001\u9875-\u5173\u6ce8");
                    getDialogManager().showProgressDialog(activity, getString(R.string.waiting_text));
                    // Following needs no confirmation; the same PraiseEvent path closes the
                    // progress dialog and flips the button.
                    PraiseModel.get().praise(userInfo.getUid(), true).subscribe();
                }
                break;
            case R.id.send_msg_layout: {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOMEPAGE_CHAT, "\u4e2a\u4eba\u4e3b\u9875_\u79c1\u4fe1");
                // The chat opens at once when the NIM cache already knows the user. Otherwise the
                // user is fetched first, and only a result code of 200 opens the chat; any other
                // code shows a network error toast.
                if (NimUserInfoCache.getInstance().getUserInfo(String.valueOf(userId)) != null) {
                    //云信的通讯录里展示了
                    NimP2PMessageActivity.start(mContext, String.valueOf(userId));
                } else {
                    NimUserInfoCache.getInstance().getUserInfoFromRemote(String.valueOf(userId), new RequestCallbackWrapper<NimUserInfo>() {
                        @Override
                        public void onResult(int code, NimUserInfo result, Throwable exception) {
                            if (code == 200) {
                                NimP2PMessageActivity.start(activity, String.valueOf(userId));
                            } else {
                                toast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
                            }
                        }
                    });
                }
            }
            break;
            // The header background opens the photo viewer on a one-item list holding the avatar,
            // with the user's uid used as the photo id.
            case R.id.avatar_bg: {
                if (userInfo == null) {
                    return;
                }
                ArrayList<UserPhoto> photoList = new ArrayList<>();
                UserPhoto avatarPhoto = new UserPhoto();
                avatarPhoto.setPid(userInfo.getUid());
                avatarPhoto.setPhotoUrl(userInfo.getAvatar());
                photoList.add(avatarPhoto);
                Intent imageintent = new Intent(activity, ShowPhotoActivity.class);
                imageintent.putExtra("position", 0);
                imageintent.putExtra("photoList", photoList);
                startActivity(imageintent);
            }
            break;
            default:
                break;

        }
    }

    /**
     * The statistics event depends on isFromOtherPage. Any exception while reaching the clipboard
     * yields false without a toast, and the click handler ignores the returned value.
     */
    private boolean copyAccount(String account) {
        if (!isFromOtherPage) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_COPY_ACCOUNT, "\u6211\u7684_\u590d\u5236\u8d26\u53f7");
        } else {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOMEPAGE_COPY_ACCOUNT, "\u4e2a\u4eba\u4e3b\u9875_\u590d\u5236\u8d26\u53f7");
        }
        try {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", account);
            cm.setPrimaryClip(mClipData);
            ToastUtils.show("\u590d\u5236\u6210\u529f");
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 判断是否显示房间：
     * 有房间 并且该用户非当前登录用户
     */
    public void updateRoomInfo(RoomInfo roomInfo) {
        // A null room hides the room views immediately.
        if (roomInfo == null) {
            hideRoomViews(false);
            return;
        }

        // The stored room is replaced only by an update for the same room id, or set when none is
        // held. A report for a different room leaves the first one in place.
        if (userRoom != null && userRoom.getRoomId() == roomInfo.getRoomId()) {
            userRoom = roomInfo;
        } else if (userRoom == null) {
            userRoom = roomInfo;
        }
        hideRoomViews(roomInfo.isValid() && userRole != 1);
    }

    public void enterRoom(RoomInfo roomInfo) {
        // Always dismisses the progress dialog first. Only a room with a positive uid is entered,
        // passing isSearch along; otherwise a toast is shown.
        getDialogManager().dismissDialog();
        if (roomInfo != null && roomInfo.getUid() > 0) {
            AVRoomActivity.start(mContext, roomInfo.getUid(), roomInfo.getType(), isSearch);
        } else {
            toast("\u5bf9\u65b9\u4e0d\u5728\u623f\u95f4\u5185");
        }

    }

    /**
     * 错误提示
     */
    public void showErrorAndDismiss(String error) {
        // Dismisses the progress dialog from the room lookup, then toasts the given text.
        getDialogManager().dismissDialog();
        toast(error);
    }


    /**
     * 点赞监听返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsLiked(IsLikedEvent event) {
        // The like state arriving here is the reply to the isPraised request made in
        // updateUserInfoView.
        updateAttentionButton(event.isLiked);
    }


    /**
     * 更新关注按钮状态
     */
    private void updateAttentionButton(boolean isAttention) {
        // The flag is updated even on the user's own profile, where attentionView was never
        // inflated and stays null.
        this.isAttention = isAttention;
        if (attentionView != null) {
            attentionView.setCompoundDrawablesWithIntrinsicBounds(isAttention ? cancelAttentionIcon : attentionIcon, null, null, null);
            attentionView.setText(getString(isAttention ? R.string.already_attention : R.string.attention));
            attentionView.setGravity(Gravity.CENTER);
            attentionView.setBackgroundResource(isAttention ? R.drawable.bg_btn_to_un_attention : R.drawable.bg_userinfo_attention);
        }
    }


    /**
     * 修改用户备注名
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRemarkEvent(UpdateRemarkEvent event) {
        // Ignores events without data. The name changes only when the event is for this page's uid
        // and carries a non-empty remark.
        if (event == null || event.getData() == null) return;
        if (event.getData().getUid() == userId && !TextUtils.isEmpty(event.getData().getRemarkName())) {
            mBinding.tvNick.setText(event.getData().getRemarkName());
            mBinding.tvTitle.setText(event.getData().getRemarkName());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraise(PraiseEvent event) {
        // On the own-profile page, any praise event refetches the user just to refresh the follow
        // count. Fetch errors are silently dropped.
        if (!isFromOtherPage) {
            UserModel.get().getUserInfoFromServer(userId).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new SingleObserver<UserInfo>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(UserInfo userInfo) {
                    handleUserInfo(userInfo);
                }

                public void handleUserInfo(UserInfo userInfo) {
                    if (userInfo != null) {
                        mBinding.tvAttentionCount.setText(String.valueOf(userInfo.getFollowNum() < 0 ? 0 : userInfo.getFollowNum()));
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

            });
        }
        // Toasts and button updates apply only when the event concerns the user shown here and
        // that user is not the logged-in one. Both the failure and success paths dismiss the
        // progress dialog opened by the follow click.
        if (event.getLikedUid() == userId && userId != AuthModel.get().getCurrentUid()) {
            if (event.isFailed()) {
                getDialogManager().dismissDialog();
                toast(event.getError());
            } else {
                getDialogManager().dismissDialog();
                toast(event.isPraise() ? R.string.fan_success : R.string.cancel_fan_success);
                updateAttentionButton(event.isPraise());
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in initiate and stops event handlers from
        // touching the binding after destruction.
        EventBus.getDefault().unregister(this);
        if (roomAvatarAnimator != null) {
            roomAvatarAnimator.cancel();
        }
        if (mBinding.svgaImageView.isAnimating()) {
            mBinding.svgaImageView.clearAnimation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A successful return from the fan or follow list reloads the page so the counts and
            // follow state are fresh.
            if (requestCode == REQUEST_CODE_ACCOUNT_VALIDATION || requestCode == REQUEST_CODE_ACCOUNT_VALIDATION || requestCode == REQUEST_CODE_TOBE_ATTENTION) {
                loadUserData();
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the tab names, including any counts, saved by onSaveInstanceState. The same
            // logic exists in restoreState.
            ArrayList<TabInfo> tabList = savedInstanceState.getParcelableArrayList("tabList");
            if (tabList != null) {
                this.tabList = savedInstanceState.getParcelableArrayList("tabList");
            }
        }
    }

    @Override
    public void onFindViews() {
        // Builds the default three tabs only when no restored list exists, so restored names win
        // over the defaults.
        mBinding.toolbar.setTitle("");
        if (tabList == null) {
            tabList = new ArrayList<TabInfo>(tabCount);
            tabList.add(new TabInfo(infoTabIndex, "\u8d44\u6599"));
            tabList.add(new TabInfo(dynamicTabIndex, "\u52a8\u6001"));
            tabList.add(new TabInfo(albumTabIndex, "\u56fe\u9274"));
        }

        // The navigator pivots scrolling at 80 % of its width, and the adapter receives 15 as its
        // third argument. Repeated calls rebuild both from scratch.
        navigator = new CommonNavigator(mContext);
        navigator.setScrollPivotX(0.80f);
        tabAdapter = new TabTitleAdapter(mContext, tabList, 15);
        tabAdapter.setOnTabSelectListener(this);
        navigator.setAdapter(tabAdapter);
        mBinding.magicIndicator.setNavigator(navigator);

        // Clearing the page listeners first keeps repeated calls from adding this fragment twice.
        mBinding.viewPager.clearOnPageChangeListeners();
        mBinding.viewPager.addOnPageChangeListener(this);
        // Fresh child instances are created with the current uid. If the child FragmentManager
        // already holds fragments for these pages, instantiateItem swaps the fields over to those.
        infoFrg = UserInfoFrg.newInstance(userId);
        dynamicFrg = UserDynamicFrg.newInstance(userId);
        giftAchievementFrg = UserGiftAchievementFrg.newInstance(userId);
        dynamicFrg.setDynamicCountListener(this);
        giftAchievementFrg.setAchievementListener(this);

        // An offscreen limit of 3 covers all other pages of the three-page pager, so no tab
        // fragment is torn down when the user switches tabs.
        mBinding.viewPager.setOffscreenPageLimit(3);
        mBinding.viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return tabCount;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (fragment instanceof UserDynamicFrg) {
                    dynamicFrg = (UserDynamicFrg) fragment;
                    dynamicFrg.setDynamicCountListener(UserProfileFragment.this);
                } else if (fragment instanceof UserGiftAchievementFrg) {
                    giftAchievementFrg = (UserGiftAchievementFrg) fragment;
                    giftAchievementFrg.setAchievementListener(UserProfileFragment.this);
                } else if (fragment instanceof UserInfoFrg) {
                    infoFrg = (UserInfoFrg) fragment;
                }
                return fragment;
            }

            @Override
            public Fragment getItem(int i) {
                // Any index outside the three known ones falls back to the dynamic fragment.
                if (i == dynamicTabIndex) {
                    return dynamicFrg;
                } else if (i == albumTabIndex) {
                    return giftAchievementFrg;
                } else if (i == infoTabIndex) {
                    return infoFrg;
                }
                return dynamicFrg;
            }
        });
        // The first page is reported here directly; later page changes are reported from
        // onPageSelected.
        mBinding.viewPager.setCurrentItem(0);
        reportTabEvent(0);
    }

    private void reportTabEvent(int position) {
        // Chooses between own-page and homepage statistics events by position and isFromOtherPage.
        // Positions outside 0 to 2 report nothing.
        if (!isFromOtherPage) {
            switch (position) {
                case 0:
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_NEW_EVENT_TAB, "\u6211\u7684_\u52a8\u6001tab");
                    break;
                case 1:
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_COLLECT_TAB, "\u6211\u7684_\u56fe\u9274tab");
                    break;
                case 2:
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_CHARM_TAB, "\u6211\u7684_\u9b45\u529btab");
                    break;
                default:
            }
        } else {
            switch (position) {
                case 0:
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOMEPAGE_NEW_EVENT_TAB, "\u4e2a\u4eba\u4e3b\u9875_\u52a8\u6001tab");
                    break;
                case 1:
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOMEPAGE_COLLECT_TAB, "\u4e2a\u4eba\u4e3b\u9875_\u56fe\u9274tab");
                    break;
                case 2:
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOMEPAGE_CHARM_TAB, "\u4e2a\u4eba\u4e3b\u9875_\u9b45\u529btab");
                    break;
                default:
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwards scroll progress so the indicator tracks the drag smoothly between tabs.
        mBinding.magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Both the indicator sync and the statistics event fire for every page change, whether it
        // came from a swipe or from onItemSelected.
        mBinding.magicIndicator.onPageSelected(position);
        reportTabEvent(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Forwards the scroll state so the indicator knows when a drag starts and settles.
        mBinding.magicIndicator.onPageScrollStateChanged(state);
    }


    @Override
    protected void restoreState(@Nullable Bundle savedInstanceState) {
        // Mirrors onViewStateRestored, so the saved tab list comes back through either restore
        // path.
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            ArrayList<TabInfo> tabList = savedInstanceState.getParcelableArrayList("tabList");
            if (tabList != null) {
                this.tabList = savedInstanceState.getParcelableArrayList("tabList");
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saves the current tab names, including the counts set by the callbacks, under the
            // same key both restore paths read.
            outState.putParcelableArrayList("tabList", tabList);
        }
    }

}
