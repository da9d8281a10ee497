/*
 * Shows one dynamic post as a header above a paged list of comments and their nested replies. From
 * this screen the user can comment, reply, like, follow, send flowers or gifts, share, report and
 * delete. onCreate binds views and puts the inflated header into the comment adapter. onResume
 * calls loadComments, which reloads the detail through loadDynamicDetail and bindDynamic and
 * fetches comment pages with a text cursor. replyType, replyTarget, replyGroupPosition and
 * nextTimestamp hold who is being answered; sendComment reads them and resetReplyInput/clearState
 * reset them. Counts change locally after each action and are then reloaded, and EventBus carries
 * follow results and the events posted in finish.
 */
package com.dratavan.erban.community.dynamic.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.community.dynamic.adapter.CommentAdapter;
import com.dratavan.erban.community.photo.BigPhotoActivity;
import com.dratavan.erban.community.photo.DynamicImageAdapter;
import com.dratavan.erban.community.photo.PagerOption;
import com.dratavan.erban.community.share.DynamicContentBuilder;
import com.dratavan.erban.community.share.DynamicShareHelper;
import com.dratavan.erban.community.share.ImageSizer;
import com.dratavan.erban.community.share.MediaSizeCalculator;
import com.dratavan.erban.community.square.DynamicCallback;
import com.dratavan.erban.community.utils.CustomItemConverter;
import com.dratavan.erban.community.utils.SendFlowerDialogHelper;
import com.dratavan.erban.community.widget.DynamicNickDetailWidget;
import com.dratavan.erban.community.widget.ExpandableTextView;
import com.dratavan.erban.community.widget.NoMoreLoadMoreView;
import com.dratavan.erban.community.widget.SendFlowerRecordDialog;
import com.dratavan.erban.miniworld.activity.MiniWorldGuestPageActivity;
import com.dratavan.erban.ui.gift.callback.OnGiftDialogBtnClickListenerWrapper;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.erban.ui.widget.GiftDialog;
import com.dratavan.erban.ui.widget.UserAvatarWithHeadDressView;
import com.dratavan.erban.ui.widget.dialog.NobleGiftDialog;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.utils.InputMethodLeakFixer;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.erban.utils.LoadingGifHelper;
import com.dratavan.erban.utils.SpanTextBuilder;
import com.dratavan.erban.utils.TimeFormatter;
import com.dratavan.erban.utils.ViewClicks;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.certification.CertificationModel;
import com.dratavan.xchat_android_core.community.bean.Comment;
import com.dratavan.xchat_android_core.community.bean.CommentResult;
import com.dratavan.xchat_android_core.community.bean.DynamicMedia;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.bean.comment.PopupParams;
import com.dratavan.xchat_android_core.community.bean.comment.Reply;
import com.dratavan.xchat_android_core.community.bean.comment.ReplyResult;
import com.dratavan.xchat_android_core.community.dynamic.DynamicDetailModel;
import com.dratavan.xchat_android_core.community.dynamic.DynamicModel;
import com.dratavan.xchat_android_core.community.event.DynamicDetailFinishEvent;
import com.dratavan.xchat_android_core.dynamic.ActionForDyDetailEvent;
import com.dratavan.xchat_android_core.dynamic.PublishDynamicEvent;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftMultiReceiverInfo;
import com.dratavan.xchat_android_core.gift.toolbox.GiftToolbox;
import com.dratavan.xchat_android_core.im.friend.IMFriendModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.praise.event.IsLikedEvent;
import com.dratavan.xchat_android_core.praise.event.PraiseEvent;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.pushhome.event.DelHomeItemEvent;
import com.dratavan.xchat_android_core.room.queue.bean.MicMemberInfo;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.ListUtil;
import com.dratavan.xchat_android_core.utils.TextUtils;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.utils.LogUtil2;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.keyboard.KeyboardHelper;
import com.dratavan.xchat_android_library.utils.keyboard.KeyboardObserver;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态详情
 */
public class DynamicDetailActivity extends BaseActivity implements IEmoticonSelectedListener {
    /**
     * Marks the target as a top-level comment, both in replyType and in PopupParams.setType.
     * TYPE_TARGET_REPLAY marks a reply under a comment. A replyType of 0 means a new comment on
     * the dynamic itself, which sendComment posts through publishComment.
     */
    public static final int TYPE_TARGET_COMMENT = 1;
    public static final int TYPE_TARGET_REPLAY = 2;

    /**
     * Read from intent extras in onCreate, defaulting to 0 when absent. Every detail, comment,
     * reply, like and flower request in this class is keyed by dynamicId, and several also take
     * worldId.
     */
    private long dynamicId;
    private long worldId;

    /**
     * Header divider inside the inflated header. It is forced visible when the header is bound and
     * again after every comment load.
     */
    private View headerDivider;

    /**
     * Holds the top-level comments, with the dynamic header set as its header view. Data index i
     * therefore sits at adapter position i + 1, which is why notifyItemChanged calls add one.
     */
    private CommentAdapter commentAdapter;

    /**
     * Stays null until the first successful detail load and is replaced on each reload. Most click
     * handlers return early while it is null, so taps before the first load do nothing.
     */
    private WorldDynamicBean dynamic;

    /**
     * 0 for a new comment, TYPE_TARGET_COMMENT when replying to a comment, TYPE_TARGET_REPLAY when
     * replying to a reply. clearState and prepareNewComment set it back to 0.
     */
    private int replyType;
    /**
     * Set only on the reply-to-reply path in onReplyClick. sendComment uses its reply id as the
     * parent when replyType is TYPE_TARGET_REPLAY, and 0 if it is still null.
     */
    private Reply replyTarget;
    // 正在回复的评论列表位置
    private int replyGroupPosition = -1;
    // 是否正在加载评论列表
    private boolean loadingComments;
    /**
     * Set when a comment page comes back empty and cleared on every refresh. Together with
     * loadingComments it gates the adapter's load-more callback, so no extra page is requested
     * after the end.
     */
    private boolean noMoreComments;
    // 加载动态评论失败
    private boolean loadFailed = false;

    // 上次回复对象的 uid
    private long nextTimestamp;
    // 下一页关键字
    private String nextTimestampText = null;

    // 动态已删除
    private boolean dynamicDeleted = false;

    // 用户是否喜欢此人
    private boolean liked = false;

    /**
     * Taken from the extra_auto_gift_record_dilaog extra. When true, onCreate opens the flower
     * record dialog for this dynamic 500 ms after creation.
     */
    private boolean autoOpenGiftRecord = false;

    // 评论的最大长度(非官方账号100字，官方账号500字)
    private int commentMaxLength = 100;

    /**
     * Loading placeholder used as the adapter's empty view until the first comment page arrives.
     * If the list is still empty after a load, loadComments swaps in the empty-comments view.
     */
    private View loadingView;

    /**
     * Pull-to-refresh calls loadComments(true, true) unless a comment load is already running. The
     * spinner is stopped in the load callback whether the load succeeded or failed.
     */
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.rv_list_comment)
    RecyclerView rvListComment;

    //评论表情
    @BindView(R.id.emoticon_picker_view)
    EmoticonPickerView emoticonPickerView;

    /**
     * Send button. It is enabled only while the input holds non-empty text, is disabled at the
     * start of sendComment, and is disabled again by resetReplyInput after the text is cleared.
     */
    @BindView(R.id.tv_send)
    TextView tvSend;

    /**
     * Single input shared by new comments and replies. Its hint names the reply target or falls
     * back to the publish-comment prompt after clearState.
     */
    @BindView(R.id.et_reply)
    EditText etReply;

    /**
     * Flower button in the input panel. bindDynamic wires it through a 1000 ms click throttle, and
     * a tap sends a flower to the current dynamic.
     */
    @BindView(R.id.iv_input_panel_flower)
    ImageView ivInputPanelFlower;

    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;

    /**
     * Reply input bar. It is made visible when a reply starts and restored by the keyboard
     * observer once the keyboard closes and the emoji panel is not showing.
     */
    @BindView(R.id.ll_reply)
    LinearLayout llReply;

    /**
     * Mini-world entry. bindDynamic hides it but still sets a click listener that opens the guest
     * page for the dynamic's world id.
     */
    @BindView(R.id.layout_root_mini_world)
    ConstraintLayout layoutRootMiniWorld;

    @BindView(R.id.tv_flag_mini_world)
    TextView tvFlagMiniWorld;

    @BindView(R.id.tv_mini_world_name)
    TextView tvMiniWorldName;

    // 头部 View
    private View headerView;

    // 头像
    UserAvatarWithHeadDressView avatarView;
    // 昵称
    DynamicNickDetailWidget nickDetailWidget;
    TextView timeText;
    ImageView moreImage;
    // 内容
    ExpandableTextView contentText;
    // 图片
    RecyclerView imageRecycler;
    // 位置
    TextView locationText;
    // 标签
    ImageView userLabelImage;
    // 关注/聊天
    TextView attentionChatText;
    // 操作栏
    LinearLayout optionLayout;
    /**
     * Disabled while a like request is in flight and re-enabled in its callback. This blocks a
     * second toggle from being sent before the first one returns.
     */
    ImageView likeImage;
    TextView likeCountText;
    ImageView commentImage;
    TextView commentCountText;
    ImageView flowerImage;
    ImageView shareImage;
    TextView shareCountText;
    /**
     * Shows the flower count, or the send-flower label when the count is zero or below; see
     * bindFlowerState.
     */
    TextView flowerCountText;
    // 直播
    RelativeLayout liveLayout;
    ImageView circleShadowImage;
    TextView liveStateText;
    ImageView haloImage;

    /**
     * Endless halo pulse created in bindLive. onDestroy cancels it if it is still running and then
     * drops the reference.
     */
    ObjectAnimator haloAnimator;

    /**
     * Keyboard visibility observer registered in setupInputListeners and released in onDestroy.
     */
    KeyboardObserver keyboardHelper;

    /**
     * Created in bindHeaderViews and collects the subscriptions from user-room lookups started by
     * avatar and nick clicks. onDestroy disposes them.
     */
    CompositeDisposable disposables;

    /**
     * Title-bar "more" action. The sheet is rebuilt on every tap so it matches the current
     * dynamic. Report appears for someone else's dynamic, delete appears when the current user
     * wrote the dynamic or owns its world, and forward always appears. While dynamic is null only
     * forward is offered.
     */
    private TitleBar.Action moreAction = new TitleBar.ImageAction(R.drawable.icon_dy_item_more) {
        @Override
        public void performAction(View view) {
            hideIME();
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_DETAILS_MORE,
                    "动态详情页_更多");
            List<ActionSheetItem> actions = new ArrayList<>();
            if (dynamic != null && !UserModel.get().isMyseft(dynamic.getUid())) {
                ActionSheetItem action = new ActionSheetItem("举报", () -> {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_DETAILS_MORE_REPORT,
                                    "动态详情页_更多_举报");
                            UserNavigator.openReport(context, dynamic.getUid(), "WORLDDYNAMIC");
                        });
                action.setColor(getResources().getColor(R.color.big_red));
                actions.add(action);
            }
            if ((dynamic != null && UserModel.get().isMyseft(dynamic.getUid()))
                    || isDynamicOwner(dynamic)) {
                ActionSheetItem action = new ActionSheetItem("删除", () -> {
                    confirmDeleteDynamic(dynamic);
                });
                action.setColor(getResources().getColor(R.color.big_red));
                actions.add(action);
            }
            actions.add(new ActionSheetItem("转发", () -> {
                new DynamicShareHelper(DynamicDetailActivity.this).shareDynamic(dynamic, worldId);
            }));
            getDialogManager().showCommonPopupDialog(actions, "取消");
        }
    };

    /**
     * Maps the `from` code to a statistics label: codes 1 to 6 each have their own label and any
     * other value reports 其他. It then starts the screen with the ids, the keyboard flag and the
     * list position. finish reads the position and posts DynamicDetailFinishEvent only when it is
     * zero or more.
     */
    public static void start(Context context, long dynamicId, long worldId, int position, boolean needKeyboard, int from) {
        String fromStr = "其他";
        switch (from) {
            case 1:
                fromStr = "小世界客态";
                break;
            case 2:
                fromStr = "个人主页";
                break;
            case 3:
                fromStr = "APP内分享";
                break;
            case 4:
                fromStr = "消息互动通知";
                break;
            case 5:
                fromStr = "linkedme";
                break;
            case 6:
                fromStr = "动态广场";
                break;
        }
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_MOMENTS_DETAILS,
                "动态详情-区分-" + fromStr);
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("extra_dynamic_id", dynamicId);
        intent.putExtra("extra_world_id", worldId);
        intent.putExtra("extra_need_keyboard", needKeyboard);
        intent.putExtra("extra_list_position", position);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above, with one more extra that makes onCreate open the flower record
     * dialog automatically. The other overloads leave that extra out, so it reads as false.
     */
    public static void start(Context context, long dynamicId, long worldId, int position, boolean needKeyboard, int from,boolean isAutoOpenGiftRecord) {
        String fromStr = "其他";
        switch (from) {
            case 1:
                fromStr = "小世界客态";
                break;
            case 2:
                fromStr = "个人主页";
                break;
            case 3:
                fromStr = "APP内分享";
                break;
            case 4:
                fromStr = "消息互动通知";
                break;
            case 5:
                fromStr = "linkedme";
                break;
            case 6:
                fromStr = "动态广场";
                break;
        }
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_MOMENTS_DETAILS,
                "动态详情-区分-" + fromStr);
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("extra_dynamic_id", dynamicId);
        intent.putExtra("extra_world_id", worldId);
        intent.putExtra("extra_need_keyboard", needKeyboard);
        intent.putExtra("extra_list_position", position);
        intent.putExtra("extra_auto_gift_record_dilaog", isAutoOpenGiftRecord);
        context.startActivity(intent);
    }

    /**
     * Passes position -1, so finish never posts DynamicDetailFinishEvent for screens opened this
     * way.
     */
    public static void start(Context context, long dynamicId, long worldId, boolean needKeyboard, int from) {
        start(context, dynamicId, worldId, -1, needKeyboard, from);
    }

    /**
     * Opens the screen without raising the keyboard and without a list position.
     */
    public static void start(Context context, long dynamicId, long worldId, int from) {
        start(context, dynamicId, worldId, false, from);
    }

    /**
     * Order matters here: ButterKnife must bind before initCommentList reads the bound views, and
     * initTitleBar must run before initCommentList adds moreAction to mTitleBar. The first data
     * load is not started here; onResume starts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarLightModes(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
        ButterKnife.bind(this);
        // Registers for IsLikedEvent and PraiseEvent handlers. onDestroy unregisters.
        EventBus.getDefault().register(this);

        dynamicId = getIntent().getLongExtra("extra_dynamic_id", 0);
        worldId = getIntent().getLongExtra("extra_world_id", 0);
        autoOpenGiftRecord =  getIntent().getBooleanExtra("extra_auto_gift_record_dilaog",false);

        initTitleBar("详情");

        initCommentList();

        setupInputListeners();
        // When the caller asks for the keyboard, prepareNewComment runs after a 200 ms main-thread
        // timer. bindUntilEvent drops the timer if the activity is destroyed first.
        if (getIntent().getBooleanExtra("extra_need_keyboard", false)) {
            Single.timer(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .doOnSuccess(aLong -> prepareNewComment())
                    .subscribe();
        }


        // Opens the flower record dialog 500 ms after creation. The timer is also bound to
        // DESTROY, so the dialog is not shown on a destroyed activity.
        if(autoOpenGiftRecord){
            Single.timer(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .doAfterSuccess(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            new SendFlowerRecordDialog(DynamicDetailActivity.this,dynamicId).show();
                        }
                    }).subscribe();
        }
    }


    /**
     * Reloads both the detail and the first comment page every time the screen returns to the
     * foreground. Counts changed on other screens, such as gifts, rooms or reports, therefore
     * appear here. This is also where the very first load happens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadComments(true, true);
    }

    /**
     * Records the "don't ask again" choice from the send-flower dialog; the same value is saved to
     * DemoCache.
     */
    private boolean flowerConfirmed;

    /**
     * Created lazily on the first "other gift" choice and reused afterwards; later uses only
     * refresh its knapsack list.
     */
    private GiftDialog giftDialog;

    /**
     * Installs three input behaviours: a text watcher for emoticons and the length limit, a
     * keyboard observer that restores the bottom bars, and a focus listener. It also loads the
     * current user to set the comment length limit.
     */
    private void setupInputListeners() {
        etReply.addTextChangedListener(new TextWatcher() {
            // Captured in onTextChanged so that afterTextChanged can convert emoticon codes only
            // in the range that was just inserted.
            private int start;
            private int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(context, s, this.start, this.count);

                int editEnd = etReply.getSelectionEnd();
                // The watcher removes itself while trimming and adds itself back afterwards.
                // Without this, each s.delete would re-enter afterTextChanged.
                etReply.removeTextChangedListener(this);

                if (s.toString().length() > commentMaxLength) {
                    ToastUtils.show(commentMaxLength == 100 ? "不可超过100字" : "不可超过500字");
                }

                // Deletes characters just before the cursor, one at a time, until the text fits.
                // Example: limit 100, the filter lets the text reach 101, the user types at the
                // end, so one character at index 100 is removed and the cursor moves to 100. If
                // the cursor is at 0 the loop stops even when the text is still too long.
                while (s.toString().length() > commentMaxLength && editEnd > 0) {
                    s.delete(editEnd - 1, editEnd);
                    editEnd--;
                }
                etReply.setSelection(editEnd);

                etReply.addTextChangedListener(this);

                // Enables send only when TextUtils.isEmptyText reports the text as non-empty, so
                // an empty input cannot be sent.
                tvSend.setEnabled(!TextUtils.isEmptyText(s.toString()));//长度为0时按钮置灰
            }
        });

        // When the keyboard opens, its state is stored in emoticonShowing and the emoji picker is
        // hidden. When it closes, the check waits 210 ms, longer than the 200 ms showEmojiPanel
        // waits before showing the picker. The bars are restored only if the picker is still gone,
        // meaning the user did not switch to emoji.
        keyboardHelper = KeyboardHelper.observe(this, visible -> {
            this.emoticonShowing = visible;
            if (visible) {
                emoticonPickerView.setVisibility(View.GONE);
            } else {
                emoticonPickerView.postDelayed(() -> {
                    if (emoticonPickerView.getVisibility() == View.GONE) {
                        // replyPending means the keyboard closed while a reply was just being set
                        // up. The restore waits another 200 ms and runs only if no new reply
                        // started and the keyboard has not reopened in the meantime.
                        if (replyPending) {
                            replyPending = false;
                            Single.timer(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                                    .doOnSuccess(aLong -> {
                                        if (!replyPending && !emoticonShowing) {
                                            optionLayout.setVisibility(View.VISIBLE);
                                            llReply.setVisibility(View.VISIBLE);
                                        }
                                    })
                                    .subscribe();
                            return;
                        } else {
                            optionLayout.setVisibility(View.VISIBLE);
                            llReply.setVisibility(View.VISIBLE);
                        }
                    }
                    replyPending = false;
                }, 210);
            }
        });
        // Gaining focus goes through showKeyboardForReply, which hides the emoji picker and resets
        // the emoji icon before asking for the keyboard.
        etReply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboardForReply();
                }
            }
        });

        // Sets the limit to 500 for official accounts and 100 otherwise, and also 100 if the
        // lookup fails. LengthFilter allows limit + 1 characters, so typing can overshoot by one;
        // afterTextChanged then shows the toast and trims the text back.
        UserModel.get().getCurrentUserInfo()
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (userInfo != null && userInfo.isOfficial()) {
                            commentMaxLength = 500;
                            etReply.setFilters(new InputFilter[]{new InputFilter.LengthFilter(commentMaxLength+1) {}});
                        } else {
                            commentMaxLength = 100;
                            etReply.setFilters(new InputFilter[]{new InputFilter.LengthFilter(commentMaxLength+1) {}});
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        commentMaxLength = 100;
                        etReply.setFilters(new InputFilter[]{new InputFilter.LengthFilter(commentMaxLength+1) {}});
                    }
                });

    }

    // 绑定头部 Header Views
    private void bindHeaderViews() {
        // Inflated without a parent because the comment adapter attaches it as its header. Every
        // header field is looked up here, so this must run before bindDynamic or any header click
        // handler touches them.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_dynamic_detail, null);
        avatarView = headerView.findViewById(R.id.avatar_head_wear);
        nickDetailWidget = headerView.findViewById(R.id.widget_nick_detail);
        timeText = headerView.findViewById(R.id.tv_time);
        moreImage = headerView.findViewById(R.id.iv_more);
        contentText = headerView.findViewById(R.id.etv_content);
        imageRecycler = headerView.findViewById(R.id.rv_image);
        headerDivider = headerView.findViewById(R.id.view_line_detail_header);
        headerDivider.setVisibility(View.VISIBLE);

        userLabelImage = headerView.findViewById(R.id.iv_user_label);
        locationText = headerView.findViewById(R.id.location_city);
        attentionChatText = headerView.findViewById(R.id.iv_attention_chat);

        optionLayout = headerView.findViewById(R.id.cl_option);

        likeImage = headerView.findViewById(R.id.iv_like_pic);
        likeCountText = headerView.findViewById(R.id.tv_like_count);
        shareImage = headerView.findViewById(R.id.iv_share_pic);
        shareCountText = headerView.findViewById(R.id.tv_share_count);
        commentImage = headerView.findViewById(R.id.iv_comment_pic);
        commentCountText = headerView.findViewById(R.id.tv_comment_count);
        flowerImage = headerView.findViewById(R.id.iv_flower_pic);
        flowerCountText = headerView.findViewById(R.id.tv_flower_count);


        liveLayout = headerView.findViewById(R.id.live_rl);
        circleShadowImage = headerView.findViewById(R.id.circle_shadow);
        liveStateText = headerView.findViewById(R.id.live_state);
        haloImage = headerView.findViewById(R.id.iv_halo);
        disposables = new CompositeDisposable();
    }

    /**
     * Builds the adapter with the dynamic as header, a loading empty view and a custom end-of-list
     * text. It then wires item clicks to reply, long clicks to the copy/delete/report popup,
     * nested reply callbacks and pull-to-refresh.
     */
    private void initCommentList() {
        bindHeaderViews();
        rvListComment.setLayoutManager(new LinearLayoutManager(context));
        commentAdapter = new CommentAdapter();
        // Keeps the header visible together with the empty view, so the dynamic still shows while
        // comments are loading or when there are none.
        commentAdapter.setHeaderAndEmpty(true);
        commentAdapter.setHeaderView(headerView);
        NoMoreLoadMoreView loadMoreView = new NoMoreLoadMoreView();
        loadMoreView.setNoMoreText("没有更多评论了");
        commentAdapter.setLoadMoreView(loadMoreView);
        loadingView = LayoutInflater.from(this).inflate(R.layout.user_detail_fragment_loading_view, null);
        LoadingGifHelper.showLoadingGif(this, loadingView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(context, 260));
        loadingView.setLayoutParams(params);
        commentAdapter.setEmptyView(loadingView);
        // Paging requests go through only when no load is running and the end has not been
        // reached. They use loadComments(false, false), which keeps the cursor and does not reload
        // the detail.
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (!loadingComments && !noMoreComments) {
                    LogUtil2.log("onLoadMoreRequested...");
                    loadComments(false, false);
                }
            }
        }, rvListComment);

        commentAdapter.setOnItemClickListener((adapter, view, position) -> {
            LogUtil2.log("点击一级评论 position=" + position);
            replyToComment(position);
        });

        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_content) {
                LogUtil2.log("内容区域");
                replyToComment(position);
            }
        });

        // Long-pressing a top-level comment opens the popup with type TYPE_TARGET_COMMENT. The
        // comment id is the delete id and the comment author's uid decides which options show.
        // Returning true consumes the long press.
        commentAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            Comment comment = commentAdapter.getCommentAt(position);
            if (comment == null) {
                return false;
            }
            PopupParams popupParams = new PopupParams();
            popupParams.setType(DynamicDetailActivity.TYPE_TARGET_COMMENT);
            popupParams.setGroupPostion(position);
            popupParams.setCopyContent(comment.getContent());
            popupParams.setDeteleId(comment.getCommentId());
            popupParams.setCommentOwnerUid(comment.getUid());
            showCommentPopup(view, popupParams);
            return true;
        });

        rvListComment.setAdapter(commentAdapter);
        commentAdapter.setEnableLoadMore(true);

        // adapter回调
        commentAdapter.setOnCommentActionListener(new CommentAdapter.OnCommentActionListener() {
            // Replying to a nested reply. Own replies are ignored. nextTimestamp holds the uid of
            // the last target; when the new target's uid differs, changeWho clears the input, so a
            // draft survives tapping the same person again.
            @Override
            public void onReplyClick(View view, int groupPosition, int childPosition) {
                LogUtil2.log("groupPosition:" + groupPosition);
                LogUtil2.log("childPosition:" + childPosition);
                Comment comment = commentAdapter.getCommentAt(groupPosition);
                if (comment == null) {
                    return;
                }
                Reply target = comment.getItemReply(childPosition);
                if (target == null || UserModel.get().isMyseft(target.getUid())) {
                    return;
                }
                replyTarget = target;
                boolean changeWho = false;
                if (replyTarget.getUid() != nextTimestamp) {
                    changeWho = true;
                }
                //点击了另外一个
                nextTimestamp = replyTarget.getUid();
                replyGroupPosition = groupPosition;
                // Only taps on the reply row container or its text start a reply. Taps on other
                // child views of the reply only update replyTarget and replyGroupPosition.
                if (view.getId() == R.id.item_reply_constraintlayout ||
                        view.getId() == R.id.tv_content) {
                    if (!UserModel.get().isMyseft(replyTarget.getUid())) {
                        if (!checkUserCanComment()) {
                            return;
                        }
                        replyType = TYPE_TARGET_REPLAY;
                        optionLayout.setVisibility(View.VISIBLE);
                        llReply.setVisibility(View.VISIBLE);
                        String user = replyTarget.getNick();
                        // Nicks longer than 7 characters are cut to 7, or to 6 when the 7th
                        // character is a high surrogate so that an emoji pair is not split, and
                        // "..." is appended. Example: "abcdefghij" becomes "abcdefg...".
                        user =
                                user.length() <= 7 ? user : replyTarget.getNick().substring(0, Character.isHighSurrogate(user.charAt(6)) ? 6 : 7) + "...";
                        if (changeWho) {//不是同一个人
                            etReply.setText("");
                        }
                        etReply.setHint(String.format(getString(R.string.dy_reply_someone),
                                InvisibleCharUtil.replaceInvisible(user)));
                        etReply.requestFocus();
                        // Set before showIME so that the keyboard observer's delayed restore, if
                        // it fires in between, does not show the bars over the new reply setup.
                        replyPending = true;
                        showIME(etReply);
                    }
                }
            }

            @Override
            public void onReplyLongClick(View view, int groupPosition, int childPosition) {
                // Long press on a reply's text builds TYPE_TARGET_REPLAY popup params with both
                // positions. An out-of-range child position is ignored, so a list that changed
                // meanwhile does not throw.
                if (view.getId() == R.id.tv_content) {
                    Comment comment = commentAdapter.getCommentAt(groupPosition);
                    if (comment == null) {
                        return;
                    }
                    List<Reply> list = comment.getReplyList();
                    Reply reply =
                            childPosition >= 0 && childPosition < list.size() ? list.get(childPosition) : null;
                    if (reply == null) {
                        return;
                    }
                    PopupParams params = new PopupParams();
                    params.setType(DynamicDetailActivity.TYPE_TARGET_REPLAY);
                    params.setGroupPostion(groupPosition);
                    params.setChildPosition(childPosition);
                    params.setCopyContent(reply.getContent());
                    params.setCommentOwnerUid(reply.getUid());
                    params.setDeteleId(reply.getReplyId());
                    showCommentPopup(view, params);
                }
            }

            @Override
            public void onLoadMoreReply(long commentId, long nextTimestamp, int groupPosition) {
                if (commentAdapter != null) {
                    commentAdapter.setLoadingMore(true);
                }
                DynamicDetailModel.get().getReplyList(dynamicId, commentId, 10, String.valueOf(nextTimestamp))
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new DontWarnObserver<ReplyResult>() {
                            @Override
                            public void accept(ReplyResult result, String error) {
                                super.accept(result, error);
                                if (commentAdapter != null) {
                                    commentAdapter.setLoadingMore(false);
                                }
                                if (error != null) {
                                    toast(error);
                                    return;
                                }
                                getMoreReplySuccess(result, groupPosition);
                            }
                        });
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loadingComments)
                    return;
                loadComments(true, true);
            }
        });
        mTitleBar.addAction(moreAction);
    }

    /**
     * position is the data index passed by the adapter's click callbacks. Any comment, including
     * the user's own, can be answered, unlike nested replies. The author's uid is kept in
     * nextTimestamp, so switching to a different author clears the draft.
     */
    private void replyToComment(int position) {
        if (!checkUserCanComment()) {
            return;
        }
        replyType = DynamicDetailActivity.TYPE_TARGET_COMMENT;
        optionLayout.setVisibility(View.VISIBLE);
        llReply.setVisibility(View.VISIBLE);

        //换一个评论了
        boolean changeWho = false;
        if (nextTimestamp != commentAdapter.getData().get(position).getUid()) {
            changeWho = true;
        }
        nextTimestamp = commentAdapter.getData().get(position).getUid();

        Comment comment =
                commentAdapter.getData().get(position);
        if (changeWho) {
            etReply.setText("");
        }
        replyGroupPosition = position;

        String user = comment.getNick();
        // Same 7-character truncation as for replies, but a null nick passes through unchanged.
        user = user != null && user.length() > 7 ? user.substring(0, Character.isHighSurrogate(user.charAt(6)) ? 6 : 7) + "..." : user;
        etReply.setHint(String.format(getString(R.string.dy_reply_someone), user));
        etReply.requestFocus();
        replyPending = true;
        showIME(etReply);
    }

    // 清除状态
    public void clearState(){
        // Resets the reply state to a plain new comment. nextTimestamp becomes -1, so the next
        // reply tap always counts as a change of target and clears the input.
        replyType = 0;
        replyGroupPosition = -1;    // 正在回复的评论列表位置
        nextTimestamp = -1;
        etReply.setHint(R.string.publish_comment);
    }

    // 加载动态评论列表
    private void loadComments(final boolean refresh, boolean loadDetail) {
        // The detail load starts before the in-progress guard, so a refresh reloads the dynamic
        // even while a comment page is still loading.
        if (loadDetail) {
            loadDynamicDetail();
        }
        if (loadingComments)
            return;
        loadingComments = true;
        // A refresh drops the cursor to null so that the first page is fetched, clears the end and
        // failure flags, and lets the adapter disable load-more when the page does not fill the
        // screen.
        if (refresh) {
            loadFailed = false;
            noMoreComments = false;
            nextTimestampText = null;
            commentAdapter.setEnableLoadMore(true);
            commentAdapter.disableLoadMoreIfNotFullPage();
        }
        // 评论列表
        DynamicDetailModel.get().getCommentList(dynamicId, nextTimestampText, 10)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .flatMap(new Function<CommentResult, SingleSource<CommentResult>>() {
                    @Override
                    public SingleSource<CommentResult> apply(CommentResult commentResult) throws Exception {
                        // For each comment a new ReplyResult is stored through setNeckedReplyInfo.
                        // It holds the reply info's cursor and left count and a deep copy of the
                        // reply list, so the stored list is separate from the list in the
                        // response.
                        List<Comment> list = commentResult.getCommentList();
                        for (Comment comment : list) {
                            List<Reply> replyList = new ArrayList<>();
                            replyList.clear();
                            replyList.addAll(ListUtil.deepCopy(comment.getReplyList()));
                            ReplyResult result = new ReplyResult(comment.getReplyInfo().getNextTimestamp(),
                                    comment.getReplyInfo().getLeftCount(), replyList);
                            comment.setNeckedReplyInfo(result);  //copy新的回复对象
                        }
                        return Single.just(commentResult);
                    }
                })
                .compose(RxHelper.<CommentResult>handleSchAndExce())
                .subscribe(new DontWarnObserver<CommentResult>() {
                    @Override
                    public void accept(CommentResult result, String error) {
                        super.accept(result, error);
                        // Runs for both success and error. The spinner stops and the in-progress
                        // flag clears before anything else, so a failed load does not block later
                        // refreshes.
                        refreshLayout.setRefreshing(false);
                        loadingComments = false;
                        if (error != null) {
                            loadFailed = true;
                        } else {
                            loadFailed = false;
                        }
                        List<Comment> comments = null;
                        if (result != null) {
                            comments = result.getCommentList();
                            // Stores the server's next cursor as text for the following page
                            // request. It is only updated when a result object arrives.
                            nextTimestampText = String.valueOf(result.getNextTimestamp());
                        }
                        if (comments == null) {
                            comments = new ArrayList<>();
                        }
                        // On refresh, success replaces the list. Failure disables load-more and
                        // shows an empty list, and the empty-view swap below then applies. On
                        // paging, a non-empty page is appended, an empty one ends paging, and an
                        // error marks the load-more row as failed.
                        if (refresh) {
                            if (!loadFailed) {
                                commentAdapter.setNewData(comments);
                            } else {
                                commentAdapter.setEnableLoadMore(false);
                                comments.clear();
                                commentAdapter.setNewData(comments);
                            }
                        } else {
                            if (!loadFailed) {
                                if (comments.size() > 0) {
                                    commentAdapter.addData(comments);
                                    commentAdapter.loadMoreComplete();
                                } else {
                                    commentAdapter.loadMoreEnd();
                                }
                            } else {
                                commentAdapter.loadMoreFail();
                            }
                        }
                        // Any empty page, including a failed one whose list was replaced by an
                        // empty one, marks the end of comments. Paging then stays off until the
                        // next refresh.
                        if (ListUtils.isEmpty(comments)) {
                            noMoreComments = true;
                            if (!refresh)
                                commentAdapter.loadMoreEnd();
                        }
                        headerDivider.setVisibility(View.VISIBLE);
                        // 空数据
                        if (commentAdapter.getData().isEmpty()) {
                            headerDivider.setVisibility(View.VISIBLE);
                            View view = getLayoutInflater().inflate(R.layout.dy_empty_dynamic_comment, null);
                            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(context, 260)));
                            ImageView taskIcon = view.findViewById(R.id.no_data_icon);
                            taskIcon.setImageResource(R.drawable.icon_dy_dynamic_empty);
                            TextView alertTxt = view.findViewById(R.id.no_data_text);
                            alertTxt.setText(R.string.dy_empty_comment_tips);
                            commentAdapter.setEmptyView(view);
                        }
                    }
                });
    }

    /**
     * 显示评论操作弹窗
     */
    private void showCommentPopup(View caller, PopupParams params) {
        // Builds a copy/delete/report popup for a comment or a reply and places it above the view
        // that was pressed. The delete action calls deleteComment with the id from params and then
        // updates the list through onCommentDeleted.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_dy_comment, null);
        PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView copyText = popupView.findViewById(R.id.tv_copy);
        copyText.setOnClickListener(v -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_COPY_COMMENT, "复制评论");
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(params.getCopyContent());
            toast(R.string.copy_success);
            window.dismiss();
        });

        View containerLayout = popupView.findViewById(R.id.ll_container);
        TextView deleteText = popupView.findViewById(R.id.tv_delete);
        TextView reportText = popupView.findViewById(R.id.tv_report);

        // Uses 0 when the dynamic has not loaded, so the author check below treats the viewer as
        // not the author.
        long dynamicUid = dynamic != null ? dynamic.getUid() : 0;

        containerLayout.setBackgroundResource(R.drawable.bg_dy_popup_comment);
        deleteText.setVisibility(View.GONE);
        reportText.setVisibility(View.GONE);

        // The dynamic's author always gets delete, and also report with the three-item background
        // when the comment is someone else's. Otherwise the comment's own author gets delete only,
        // and everyone else gets report only.
        if (UserModel.get().isMyseft(dynamicUid)) {
            deleteText.setVisibility(View.VISIBLE);
            if (!UserModel.get().isMyseft(params.getCommentOwnerUid())) {
                reportText.setVisibility(View.VISIBLE);
                containerLayout.setBackgroundResource(R.drawable.bg_dy_popup_comment_three);
            }
        } else if (UserModel.get().isMyseft(params.getCommentOwnerUid())) {
            deleteText.setVisibility(View.VISIBLE);
        } else {
            reportText.setVisibility(View.VISIBLE);
        }
        deleteText.setOnClickListener(v -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_DELETE_COMMENT, "删除评论");
            window.dismiss();
            DynamicDetailModel.get().deleteComment(params.getDeteleId())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new DontWarnObserver<String>() {
                        @Override
                        public void accept(String s, String error) {
                            super.accept(s, error);
                            if (error != null) {
                                toast(error);
                                return;
                            }
                            onCommentDeleted(params);
                        }
                    });
        });
        reportText.setOnClickListener(v -> {
            window.dismiss();
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_REPORT_COMMENT, "举报评论");
            UserNavigator.openReport(context, params.getCommentOwnerUid(), "DYNAMICCOMMENT");
        });

        // A transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        // Measures with unspecified size so that the content height is known before the popup is
        // shown; the vertical offset below needs it.
        window.getContentView().measure(0, 0);

        // By default the popup sits directly above the caller: the offset is minus the caller's
        // height minus the popup's height. If the caller's top is within 120 dp of the window top,
        // the popup is pushed down by the gap. Example at 3 px/dp: target 360 px, caller at y =
        // 100 px gives a 260 px push.
        int[] location = new int[2];
        caller.getLocationInWindow(location);
        int target = UIUtil.dip2px(context, 120);
        int offect = 0;
        if (location[1] < target) {
            offect = target - location[1];
        }

        window.showAsDropDown(caller, UIUtil.dip2px(context, 40),
                -caller.getHeight() - window.getContentView().getMeasuredHeight() + offect);
    }

    // 加载动态详情
    private void loadDynamicDetail() {
        // Any error is treated as the dynamic being gone: the keyboard closes, DelHomeItemEvent
        // with this id is posted, the error is shown and the screen finishes. On success the
        // result is bound into the header.
        DynamicDetailModel.get().getDetail(dynamicId, worldId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DontWarnObserver<WorldDynamicBean>() {
                    @Override
                    public void accept(WorldDynamicBean dynamic, String error) {
                        super.accept(dynamic, error);
                        if (error != null) {
                            hideIME();
                            EventBus.getDefault().post(new DelHomeItemEvent(dynamicId, 0));
                            toast(error);
                            finish();
                            return;
                        }
                        bindDynamic(dynamic);
                    }
                });

    }

    // 绑定动态
    private void bindDynamic(WorldDynamicBean dynamic) {

        // Called after every detail load and after room lookups, so it must tolerate rebinding. It
        // resets the header views and reinstalls the click listeners each time. A null result
        // leaves the field null and returns before touching views.
        this.dynamic = dynamic;

        if (this.dynamic == null) return;

        avatarView.loadAvatar(dynamic.getAvatar());
        nickDetailWidget.setData(dynamic);

        // The official icon is applied after the new-user icon, so an account that is both shows
        // the official one.
        if (dynamic.isNewUser()) {
            userLabelImage.setVisibility(View.VISIBLE);
            userLabelImage.setImageResource(R.mipmap.icon_type_sign_1);
        }
        if (dynamic.isOfficial()) {
            // 展示是否是官方用户
            userLabelImage.setVisibility(View.VISIBLE);
            userLabelImage.setImageResource(R.mipmap.ic_user_official_13dp);
        }
        moreImage.setVisibility(View.GONE);
        // The follow status is looked up only for dynamics written by someone else; for the user's
        // own dynamic the follow/chat button is not needed.
        if (AuthModel.get().getCurrentUid() != dynamic.getUid()) {
            PraiseModel.get().isPraised(dynamic.getUid()).subscribe();
        }
        timeText.setText(TimeFormatter.formatRelative(dynamic.getPublishTime()));
        contentText.setVisibility(View.GONE);
        contentText.setEventType(3);
        // Content is shown when there is text or the dynamic is pinned. DynamicContentBuilder
        // receives 32 dp and 15 dp margins to build the displayed text.
        if(!android.text.TextUtils.isEmpty(dynamic.getContent()) || dynamic.isTop()){
            contentText.setVisibility(View.VISIBLE);
            int marTop = UIUtil.dip2px(context, 32);
            int marBtm = UIUtil.dip2px(context, 15);
            CharSequence contentConverted = DynamicContentBuilder.buildContent(dynamic, contentText.contentView, marTop, marBtm);
            contentText.setText(contentConverted);
        }
        bindDynamicImages();
        bindLikeState(false);
        bindCommentCount();
        // 头饰
        avatarView.clearHeadWear();
        String headWear = dynamic.getHeadwearPic();
        String mount = dynamic.getMicDecorate();
        if (!android.text.TextUtils.isEmpty(headWear)) {
            avatarView.loadHeadWear(headWear, true);
        } else if (!android.text.TextUtils.isEmpty(mount)) {
            avatarView.loadHeadWear(mount, false);
        }
        boolean isWorld;
        // userSite 2 or 3 makes avatar and nick taps look up the author's room first; any other
        // value opens the profile directly.
        if (dynamic.getUserSite() == 2 || dynamic.getUserSite() == 3) {
            isWorld = true;
        } else {
            isWorld = false;
        }
        View.OnClickListener clickListener = (v -> {
            if (this.dynamic == null) return;
            if (!isWorld) {
                hideIME();
                UserNavigator.openUserInfo(context, this.dynamic.getUid());
            } else {
                hideIME();
                getDialogManager().showProgressDialog(DynamicDetailActivity.this, "请稍后...");
                DynamicCallback<WorldDynamicBean> callback = new DynamicCallback<WorldDynamicBean>() {
                    @Override
                    public void onResult(WorldDynamicBean data) {
                        UserNavigator.openUserInfo(context, data.getUid());
                    }
                };

                // This request is not bound to the lifecycle. Its subscription is added to
                // disposables in onSubscribe, so onDestroy disposes it.
                AvRoomModel.get().getUserRoom(this.dynamic.getUid()).subscribe(new SingleObserver<RoomResult>() {
                    @Override
                    public void onSuccess(RoomResult roomResult) {
                        onGetUserRoom(roomResult.getData(), DynamicDetailActivity.this.dynamic, callback);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onGetUserRoomFail(e.getMessage(), DynamicDetailActivity.this.dynamic, callback);
                    }
                });
            }
        });

        avatarView.setOnClickListener(clickListener);
        nickDetailWidget.setOnClickListener(clickListener);

        layoutRootMiniWorld.setVisibility(View.GONE);
        // The world flag is shown only when the dynamic is not in a world.
        tvFlagMiniWorld.setVisibility(dynamic.isInWorld() ? View.GONE : View.VISIBLE);
        layoutRootMiniWorld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_VIEW_WORLD_PAGE, "进入小世界客态页:动态详情");
                MiniWorldGuestPageActivity.start(context, String.valueOf(DynamicDetailActivity.this.dynamic.getWorldId()));
            }
        });
        // The location shows "city.area" when an area exists and the city alone otherwise, and is
        // visible if either is non-empty. Example: city "A", area "B" shows "A.B".
        bindLocation(!android.text.TextUtils.isEmpty(dynamic.getArea()) || !android.text.TextUtils.isEmpty(dynamic.getCity()), android.text.TextUtils.isEmpty(dynamic.getArea()) ? dynamic.getCity() : (dynamic.getCity() + "." + dynamic.getArea()));
        likeImage.setOnClickListener(this::onClOptionViewsCLick);
        commentImage.setOnClickListener(this::onClOptionViewsCLick);
        commentCountText.setOnClickListener(this::onClOptionViewsCLick);
        flowerCountText.setOnClickListener(this::onClOptionViewsCLick);
        likeCountText.setOnClickListener(this::onClOptionViewsCLick);
        shareImage.setOnClickListener(this::onClOptionViewsCLick);
        flowerImage.setOnClickListener(this::onClOptionViewsCLick);
        shareCountText.setOnClickListener(this::onClOptionViewsCLick);

        bindFlowerState(dynamic.getFlowerCount(), dynamic.isFlower());

        ViewClicks.throttleClicks(ivInputPanelFlower, 1000)
                .compose(bindToLifecycle())
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_DETAILS_COMMENT_FLOWERS,
                                "动态详情页_评论_送花");
                        hideIME();
                        sendFlowerToDynamic(DynamicDetailActivity.this.dynamic);
                    }
                }).subscribe();
    }

    /**
     * A room with uid above 0 opens that room. When the user is already in a room, userSite is
     * also updated from the result and the header rebound. With no room the user is told the
     * author left, userSite becomes 1 and the header is rebound. The callback then opens the
     * author's profile.
     */
    public void onGetUserRoom(RoomInfo data, WorldDynamicBean dynamic, DynamicCallback<WorldDynamicBean> callback) {
        getDialogManager().dismissDialog();
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (data != null && data.getUid() > 0) {
            if (roomInfo != null) {
                AVRoomActivity.start(DynamicDetailActivity.this, data.getUid(), data.getType());
                dynamic.setUserSite(data.getUserSite());
                bindDynamic(dynamic);
            } else {
                AVRoomActivity.start(DynamicDetailActivity.this, data.getUid(), data.getType());
            }
        } else {
            ToastUtils.show("Ta已离开房间");
            dynamic.setUserSite((byte) 1);
            bindDynamic(dynamic);
            if (callback != null) {
                callback.onResult(dynamic);
            }
        }
    }

    /**
     * On a failed room lookup the error is shown, the author is treated as not in a room (userSite
     * 1) and the profile opens through the callback.
     */
    public void onGetUserRoomFail(String message, WorldDynamicBean dynamic, DynamicCallback<WorldDynamicBean> callback) {
        getDialogManager().dismissDialog();
        ToastUtils.show(message);
        dynamic.setUserSite((byte) 1);
        bindDynamic(dynamic);
        if (callback != null) {
            callback.onResult(dynamic);
        }
    }

    /**
     * Shows the live label when inRoom is true and the halo when haveNumber is true. The halo is
     * tinted by gender (1 uses the boy drawable) and pulses endlessly: scale goes from 0.75 to 1
     * while alpha goes 0, 0.8, 0 over 1500 ms, restarting each cycle.
     */
    public void bindLive(boolean inRoom, boolean haveNumber, RelativeLayout liveLayout, WorldDynamicBean dynamicBean, ImageView imageView) {
        if (inRoom) {
            liveStateText.setVisibility(View.VISIBLE);
        } else {
            liveStateText.setVisibility(View.GONE);
        }
        if (haveNumber) {
            liveLayout.setVisibility(View.VISIBLE);
            haloImage.setVisibility(View.VISIBLE);
            haloImage.setImageResource(dynamic.getGender() == 1 ? R.drawable.bg_circle_dynamic_boy : R.drawable.bg_circle_dynamic_gril);
            PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 0.75f, 1.0f);
            PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 0.75f, 1.0f);
            PropertyValuesHolder holderA = PropertyValuesHolder.ofFloat("alpha", 0f, 0.8f, 0f);
            haloAnimator = ObjectAnimator.ofPropertyValuesHolder(haloImage, holderX, holderY, holderA);
            haloAnimator.setRepeatCount(-1);
            haloAnimator.setRepeatMode(ValueAnimator.RESTART);
            haloAnimator.setDuration(1500);
            haloAnimator.start();
        } else {
            haloImage.setVisibility(View.GONE);
            liveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Negative counts show as 0, counts of 10000 or more go through formatCount, and others are
     * shown as written. A count of 0 or below is then replaced by the send-flower label. Example:
     * -3 shows the label, 25000 shows formatCount(25000).
     */
    private void bindFlowerState(int flowerCount, boolean isFlower) {
        String flowerFormat = "";
        if (flowerCount < 0) {
            flowerCount = 0;
            flowerFormat = "0";
        } else if (flowerCount >= 10000) {
            flowerFormat = formatCount(flowerCount);
        } else {
            flowerFormat = String.valueOf(flowerCount);
        }

        flowerCountText.setText(String.valueOf(flowerFormat));
        if (isFlower) {
            flowerImage.setImageResource(R.drawable.icon_fresh_event_flower);
        } else {
            flowerImage.setImageResource(R.drawable.icon_fresh_event_unflower);
        }
        if (flowerCount <= 0) {
            flowerCountText.setText("送花");
        }
    }

    /**
     * On the user's own dynamic, the flower record dialog opens instead of sending. For others, a
     * saved confirmation in DemoCache sends at once. Otherwise the wallet is loaded first so that
     * the confirm dialog can show the gold balance.
     */
    private void sendFlowerToDynamic(WorldDynamicBean bean) {
        if (bean.getUid() == AuthModel.get().getCurrentUid()) {
            new SendFlowerRecordDialog(DynamicDetailActivity.this, bean.getDynamicId()).show();
        } else {
            if (!DemoCache.getSendFlowerConfirmInfo()) {
                getDialogManager().showProgressDialog(this, "正在加载..");
                PayModel.get().getWalletInfo()
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new BeanObserver<WalletInfo>() {

                            @Override
                            public void onSuccess(WalletInfo walletInfo) {
                                getDialogManager().dismissDialog();
                                // The gold amount is cast to int for the dialog. onConfirm saves
                                // the "don't ask again" choice and sends the flower. onOtherGift
                                // opens the gift dialog for the author instead.
                                SendFlowerDialogHelper.showSendFlowerDialog(DynamicDetailActivity.this, 1, (int) walletInfo.getGoldNum(), new SendFlowerDialogHelper.SendFlowerListener() {
                                    @Override
                                    public void onConfirm(boolean notsure) {
                                        flowerConfirmed = notsure;
                                        DemoCache.saveSendFlowerConfirmInfo(flowerConfirmed);
                                        sendFlowerDirect();
                                    }

                                    @Override
                                    public void onOtherGift(boolean notsure) {
                                        flowerConfirmed = notsure;
                                        getDialogManager().dismissDialog();
                                        if (giftDialog == null) {
                                            giftDialog = new GiftDialog(DynamicDetailActivity.this, bean.getUid(), false);
                                        } else {
                                            giftDialog.refreshKnapList();
                                        }
                                        OnGiftDialogBtnClickListenerWrapper onGiftDialogBtnClickListenerWrapper = new OnGiftDialogBtnClickListenerWrapper(context) {
                                            @Override
                                            @SuppressLint("CheckResult")
                                            public void onSendGiftBtnClick(GiftInfo giftInfo, List<MicMemberInfo> micMemberInfos, int number, String comboId, boolean isNobelBarrage, boolean isSwitchChecked, GiftDialog.SendCallback callback) {
                                                int level = 0;
                                                // The gift is sent when it is a noble barrage or the
                                                // user may send noble gifts. Otherwise a noble-level
                                                // dialog explains the requirement and the send
                                                // callback is failed.
                                                boolean isContinue = isNobelBarrage || GiftModel.get().canUseNobleGiftOrNot(giftInfo) ? true : false;

                                                if (isContinue) {
                                                    // The gift goes to the uid of the first receiver in
                                                    // the list, tied to this dynamic. On success the
                                                    // private-chat gift message is added to the message
                                                    // panel, the detail reloads so counts refresh, and
                                                    // the dialog choice is saved.
                                                    GiftModel.get().sendDynamicGift(giftInfo.getGiftId(),
                                                            micMemberInfos.get(0).getUid(), number,
                                                            comboId, isNobelBarrage, dynamicId)
                                                            .compose(DynamicDetailActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                                                            .doOnError(throwable -> {
                                                                if (callback != null) {
                                                                    callback.onFailure();
                                                                }

                                                                // Errors reach the dialog's callback as a failure. A
                                                                // toast is shown unless the error is the
                                                                // insufficient-balance exception.
                                                                if (!(throwable instanceof BalanceNotEnoughExeption)) {
                                                                    ToastUtils.show(throwable.getMessage());
                                                                }
                                                            })
                                                            .flatMap(data -> GiftToolbox.sendGiftPrivateChatMessage((GiftMultiReceiverInfo) data.getData()))
                                                            .subscribe(message -> {
                                                                MessageListPanelHelper.getInstance().notifyAddMessage(message);
                                                                if (callback != null) {
                                                                    callback.onSuccess();
                                                                }
                                                                ToastUtils.show("发送礼物成功");
                                                                loadDynamicDetail();
                                                                DemoCache.saveSendFlowerConfirmInfo(notsure);
                                                            });
                                                } else {
                                                    // Uses the user's noble level when cached info has
                                                    // one and 0 otherwise, for comparison against the
                                                    // gift's required level in the dialog.
                                                    UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
                                                    if (userInfo != null && userInfo.getNobleInfo() != null) {
                                                        level = userInfo.getNobleInfo().getLevel();
                                                    }
                                                    NobleGiftDialog nobleGiftDialog = new NobleGiftDialog(DynamicDetailActivity.this, level, giftInfo.getLevel(), "送该礼物");
                                                    nobleGiftDialog.show();
                                                    callback.onFailure();
                                                }
                                                // The gift dialog is dismissed right after the send
                                                // starts or the noble dialog opens, without waiting
                                                // for the server.
                                                if (giftDialog != null) {
                                                    giftDialog.dismiss();
                                                }
                                            }
                                        };
                                        giftDialog.setListener(onGiftDialogBtnClickListenerWrapper);
                                        giftDialog.show();
                                        if (llReply != null && llReply.getVisibility() == View.VISIBLE) {
                                            hideIME();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onErrorMsg(String errMsg) {
                                getDialogManager().dismissDialog();
                            }
                        });
            } else {
                sendFlowerDirect();
            }
        }
    }

    /**
     * On success the detail reloads so that the flower count and state come from the server; the
     * toast and dialog dismiss follow. Failure only shows the error message.
     */
    private void sendFlowerDirect() {
        DynamicModel.get().sendFlower(dynamicId).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String s) {
                loadDynamicDetail();
                ToastUtils.show("送花成功");
                getDialogManager().dismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show("送花失败：" + e.getMessage());
            }
        });
    }

    /**
     * Sets the text before visibility, so a hidden location still holds the last value passed in.
     */
    private void bindLocation(boolean have, String city) {
        locationText.setText(city);
        locationText.setVisibility(have ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsLiked(IsLikedEvent event) {
        bindFollowState(event.isLiked);
    }

    /**
     * The button text and background follow the liked state even before the dynamic loads.
     * Visibility and the click action need the dynamic: the button hides for the user's own
     * dynamic. A click opens chat when liked, otherwise it follows.
     */
    private void bindFollowState(boolean liked) {
        this.liked = liked;
        attentionChatText.setBackgroundResource(liked ?
                R.drawable.bg_btn_chat : R.drawable.bg_btn_attention);
        attentionChatText.setText(liked ? "去聊天" : "关注");
        if (dynamic == null)
            return;
        attentionChatText.setVisibility(AuthModel.get().getCurrentUid() == dynamic.getUid() ?
                View.GONE : View.VISIBLE);
        attentionChatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (DynamicDetailActivity.this.liked) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_DETAILS_CHAT,
                            "动态详情页_去聊天");
                    //去聊天
                    IMFriendModel.get().isMyFriend(String.valueOf(dynamic.getUid()));
                    // Chat opens at once when the NIM user is cached. Otherwise the user is
                    // fetched first, and chat opens only on result code 200; any other code shows
                    // a network error.
                    if (NimUserInfoCache.getInstance().getUserInfo((String.valueOf(dynamic.getUid()))) != null)
                        NimP2PMessageActivity.start(DynamicDetailActivity.this, String.valueOf(dynamic.getUid()));
                    else
                        NimUserInfoCache.getInstance().getUserInfoFromRemote((String.valueOf(dynamic.getUid())), new RequestCallbackWrapper<NimUserInfo>() {
                            @Override
                            public void onResult(int code, NimUserInfo userInfo, Throwable exception) {
                                if (code == 200) {
                                    NimP2PMessageActivity.start(DynamicDetailActivity.this, String.valueOf(dynamic.getUid()));
                                } else {
                                    toast("网络异常，请重试");
                                }
                            }
                        });
                } else {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_DETAILS_FOLLOW,
                            "动态详情页_关注");
                    //关注
                    getDialogManager().showProgressDialog(DynamicDetailActivity.this, getString(R.string.waiting_text));
                    // Sends a follow for the author. The progress dialog shown above is dismissed
                    // in onPraise.
                    PraiseModel.get().praise(dynamic.getUid(), true).subscribe();
                }
            }
        });
    }

    /**
     * Ignores events for other users and events on the user's own dynamic. A successful event
     * re-binds the follow button to the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraise(PraiseEvent event) {
        if (event.getLikedUid() != dynamic.getUid() || dynamic.getUid() == AuthModel.get().getCurrentUid())
            return;
        if (event.isFailed()) {
            getDialogManager().dismissDialog();
            toast(event.getError());
        } else {
            getDialogManager().dismissDialog();
            toast(event.isPraise() ? R.string.fan_success : R.string.cancel_fan_success);
            bindFollowState(event.isPraise());
        }
    }

    /**
     * Asks for confirmation first. On success it sets dynamicDeleted so that finish reports the
     * deletion, posts PublishDynamicEvent and DelHomeItemEvent, and closes the screen. Errors are
     * only shown.
     */
    private void confirmDeleteDynamic(WorldDynamicBean dynamic) {

        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_DELETE_MOMENTS, "删除动态-区分-动态详情");
        getDialogManager().showOkCancelDialog("删除后不可恢复，确定删除该动态吗?", new CommonDialog.DialogListener() {
            @Override
            public void onOk() {
                if (dynamic == null) return;
                DynamicModel.get().delete(worldId, dynamic.getDynamicId())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new DontWarnObserver<String>() {
                            @Override
                            public void accept(String s, String error) {
                                super.accept(s, error);
                                if (error != null) {
                                    toast(error);
                                    return;
                                }
                                toast(R.string.delete_success);
                                dynamicDeleted = true;
                                EventBus.getDefault().post(new PublishDynamicEvent());
                                EventBus.getDefault().post(new DelHomeItemEvent(dynamic.getDynamicId(), 0));
                                finish();
                            }
                        });
            }
        });
    }

    /**
     * True when the current uid matches the dynamic's world uid, which adds delete to the more
     * menu even for dynamics written by others.
     */
    private boolean isDynamicOwner(WorldDynamicBean dynamic) {
        return dynamic != null && AuthModel.get().getCurrentUid() == dynamic.getWorldUid();
    }

    /**
     * Hides the grid when there are no media. The grid uses 3 columns for three or more items and
     * otherwise one column per item. Several items fill the width. A single item is sized by
     * MediaSizeCalculator within 68% of screen width plus 10 dp. Example: a 1080 px screen gives
     * maxWidth 734.
     */
    private void bindDynamicImages() {
        List<DynamicMedia> medias = dynamic.getDynamicResList();
        if (ListUtils.isEmpty(medias)) {
            imageRecycler.setVisibility(View.GONE);
            return;
        } else {
            imageRecycler.setVisibility(View.VISIBLE);
        }
        imageRecycler.setNestedScrollingEnabled(false);
        imageRecycler.setLayoutManager(new GridLayoutManager(this, medias.size() > 2 ? 3 : medias.size()));
        int maxWidth = UIUtil.getScreenWidth(context) * 68 / 100;
        int spanWidth = UIUtil.dip2px(context, 10);
        ImageSizer target = new ImageSizer(maxWidth);
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) imageRecycler.getLayoutParams();
        if (medias.size() > 1) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            DynamicMedia media = medias.size() > 0 ? medias.get(0) : null;
            if (media == null) {
                return;
            }
            target = MediaSizeCalculator.calculate(media, maxWidth);
            params.width = target.width + spanWidth;
            params.height = target.height + spanWidth;
        }
        imageRecycler.setLayoutParams(params);

        DynamicImageAdapter imageAdapter =
                new DynamicImageAdapter(R.layout.item_dynamic_image, medias);
        // Cell height comes from the ImageSizer: the single-item size when there is one medium,
        // and the default ImageSizer built with maxWidth otherwise.
        imageAdapter.setImageHeight(target.height);
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {
            hideIME();
            PagerOption option = new PagerOption().setSave(true);
            // Tapping an image opens the full-screen viewer at that index with saving allowed,
            // after closing the keyboard.
            BigPhotoActivity.start(this, CustomItemConverter.convert(medias),
                    position, option);
        });
        imageRecycler.setAdapter(imageAdapter);
    }

    /**
     * Same count formatting as flowers: negatives become 0, 10000 or more goes through
     * formatCount, and 0 shows the like label. The icon follows isLike.
     */
    private void bindLikeState(boolean isAdd) {
        String likeFormat = "";
        int likeCount = dynamic.getLikeCount();
        if (likeCount < 0) {
            likeFormat = "0";
            likeCount = 0;
        } else if (likeCount >= 10000) {
            likeFormat = formatCount(likeCount);
        } else {
            likeFormat = String.valueOf(likeCount);
        }

        likeCountText.setText(String.valueOf(likeFormat));
        if (likeCount == 0) {
            likeCountText.setText("点赞");
        }
        if (dynamic.isLike()) {
            likeImage.setImageResource(R.drawable.icon_fresh_event_like);
        } else {
            likeImage.setImageResource(R.drawable.icon_fresh_event_unlike);
        }
    }

    /**
     * Negative counts are written back to the dynamic as 0 before display. Counts of 10000 or more
     * use formatCount, and 0 shows the comment label.
     */
    private void bindCommentCount() {
        if (dynamic == null) return;
        SpanTextBuilder builder = new SpanTextBuilder();
        if (dynamic.getCommentCount() < 0) {
            dynamic.setCommentCount(0);
        }
        String commentCount = String.valueOf(dynamic.getCommentCount());
        if (dynamic.getCommentCount() >= 10000) {
            commentCount = formatCount(dynamic.getCommentCount());
        }
        if (dynamic.getCommentCount() == 0) {
            commentCount = "评论";
        }
        commentCountText.setText(String.valueOf(commentCount));
    }

    /**
     * Divides by 1000.0 and appends "k". Example: 12500 gives formatDecimal(12.5) followed by "k".
     */
    public String formatCount(int number) {
        double result = number / 1000.0;
        return NumberFormatUtil.formatDecimal(result) + "k";
    }

    /**
     * Handles the header option row. Each icon and its count text share one action; nothing
     * happens before the dynamic loads.
     */
    public void onClOptionViewsCLick(View v) {
        if (dynamic == null) return;
        switch (v.getId()) {
            case R.id.iv_like_pic:
            case R.id.tv_like_count:
                likeImage.setEnabled(false);
                // Sends 1 to like when currently not liked and 0 to unlike. On success the count
                // moves by one in the same direction and the like state is flipped locally,
                // without reloading the detail.
                int like = !dynamic.isLike()? 1 : 0;
                DynamicModel.get().like(worldId, dynamicId, dynamic.getUid(), like , 3)
                        .compose(RxHelper.bindContext(context))
                        .subscribe(new DontWarnObserver<String>() {
                            @Override
                            public void accept(String s, String error) {
                                super.accept(s, error);
                                likeImage.setEnabled(true);
                                if (error != null) {
                                    ToastUtils.show(error);
                                    return;
                                }
                                if (dynamic == null)
                                    return;
                                if(like == 1) {
                                    dynamic.setLikeCount(dynamic.getLikeCount() + 1);
                                } else {
                                    dynamic.setLikeCount(dynamic.getLikeCount() - 1);
                                }
                                dynamic.setLike(like == 1);
                                bindLikeState(true);
                            }
                        });
                break;
            case R.id.iv_comment_pic:
            case R.id.tv_comment_count:
                prepareNewComment();
                break;
            case R.id.iv_share_pic:
            case R.id.tv_share_count:
                hideIME();
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_DETAILS_RELAY,
                        "动态详情页_转发");
                new DynamicShareHelper(this).shareDynamic(dynamic, worldId);
                break;
            case R.id.iv_flower_pic:
            case R.id.tv_flower_count:
                hideIME();
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_DETAILS_FLOWERS,
                        "动态详情页_送花");
                sendFlowerToDynamic(dynamic);
                break;
        }
    }

    /**
     * The emoji button toggles between the emoji panel and the keyboard. Send goes straight to
     * sendComment for certified users. Uncertified users pass through the certification flow
     * first, and nothing happens when no user is cached.
     */
    @OnClick({R.id.iv_emoji, R.id.tv_send})
    public void onViewClicked(View view) {
        if (dynamic == null) return;
        switch (view.getId()) {
            case R.id.iv_emoji:
                if (emoticonPickerView.getVisibility() != View.VISIBLE) {
                    showEmojiPanel();
                } else {
                    showKeyboardForReply();
                }
                break;
            case R.id.tv_send:
                if (UserModel.get().getCacheLoginUserInfo() != null && UserModel.get().getCacheLoginUserInfo().isCertified()) {
                    sendComment();
                } else {
                    //如果没有认证，要实名认证
                    UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
                    if (null != userInfo) {
                        if (!userInfo.isCertified()) {
                            // Type 1 offers only the certification page. Type 2 also lets the user
                            // skip and send the comment. Any other type sends without asking.
                            switch (CertificationModel.get().getCertificationType()) {

                                case 1://不可点"稍后认证"
                                    getDialogManager().showOkDialog(getCertificationTips(), getString(R.string.go_to_certification), new CommonDialog.DialogOkListener() {
                                        @Override
                                        public void onOk() {
                                            CommonWebViewActivity.start(DynamicDetailActivity.this, UriProvider.getTutuRealNamePage());

                                        }
                                    });
                                    break;
                                case 2: // 可选择稍后认证
                                    getDialogManager().showOkCancelDialogWithText(getCertificationTips(), getString(R.string.go_to_certification), new CommonDialog.DialogListener() {
                                        @Override
                                        public void onCancel() {
                                            sendComment();
                                        }

                                        @Override
                                        public void onOk() {
                                            CommonWebViewActivity.start(DynamicDetailActivity.this, UriProvider.getTutuRealNamePage());
                                        }
                                    });
                                    break;
                                default:
                                    sendComment();
                                    break;
                            }


                        }
                    }
                }
                break;
        }
    }

    /**
     * Replies go to the reply endpoint, and success triggers onReplyAdded plus a full reload. New
     * comments go to publishComment, with a statistics event and onCommentSent. Errors delivered
     * as a message are only shown; thrown errors also reset the input.
     */
    private void sendComment() {

        tvSend.setEnabled(false);
        String content = etReply.getText().toString();
        if (replyType == TYPE_TARGET_COMMENT || replyType == TYPE_TARGET_REPLAY) {
            // For a reply to a reply, the parent is the target reply's id. For a reply to a
            // comment, it is the id of the comment at replyGroupPosition.
            long commentId =
                    replyType == TYPE_TARGET_REPLAY ? (replyTarget != null ? replyTarget.getReplyId() :
                            0) : commentAdapter.getCommentIdAt(replyGroupPosition);
            DynamicDetailModel.get().reply(dynamicId, commentId, content)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new DontWarnObserver<Reply>() {
                        @Override
                        public void accept(Reply reply, String error) {
                            super.accept(reply, error);
                            if (error != null) {
                                toast(error);
                                return;
                            }
                            onReplyAdded(reply, replyGroupPosition);
                            loadComments(true, true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            resetReplyInput();
                        }
                    });
            return;
        }
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_DETAILS_COMMENT,
                "动态详情页_评论");
        DynamicDetailModel.get().publishComment(dynamicId, content)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DontWarnObserver<String>() {
                    @Override
                    public void accept(String s, String error) {
                        super.accept(s, error);
                        if (error != null) {
                            toast(error);
                            return;
                        }
                        onCommentSent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        resetReplyInput();
                    }
                });
    }

    /**
     * Colours the last four characters of the tip string in the app colour, so the tip text must
     * have at least four characters.
     */
    public SpannableStringBuilder getCertificationTips() {
        String tips = getString(R.string.tips_need_to_certification);
        SpannableStringBuilder form = new SpannableStringBuilder(tips);
        form.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.appColor)), tips.length() - 4, tips.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return form;
    }

    /**
     * Clears the input, reloads comments without reloading the detail, and adds one to the local
     * comment count so that the header updates at once.
     */
    private void onCommentSent() {
        toast("评论成功");
        resetReplyInput();
        loadComments(true, false);
        if (dynamic != null) {
            dynamic.setCommentCount(dynamic.getCommentCount() + 1);
            bindCommentCount();
        }
    }

    /**
     * Reading the text after clearing it leaves the send button disabled. The bars are shown
     * again, the emoji panel is hidden, and the reply state is reset through clearState.
     */
    private void resetReplyInput() {
        hideIME(etReply);
        etReply.setText("");
        final String content = etReply.getText().toString();
        tvSend.setEnabled(!TextUtils.isEmptyText(content));
        optionLayout.setVisibility(View.VISIBLE);
        emoticonPickerView.setVisibility(View.GONE);
        llReply.setVisibility(View.VISIBLE);
        clearState();
    }

    /**
     * The input is reset before anything else. The update is skipped when the comment at that
     * position is gone or the reply's parent is a different comment, which can happen if the list
     * shifted meanwhile.
     */
    private void onReplyAdded(Reply reply, int groupPosition) {

        resetReplyInput();

        final Comment comment = commentAdapter.getCommentAt(groupPosition);
        if (comment == null) {
            return;
        }
        // 回复不属于该评论
        if (reply.getParentId() != comment.getCommentId()) {
            return;
        }
        // The new reply is appended locally only when every reply is already shown. Otherwise it
        // stays hidden behind the load-more count.
        if (comment.getReplyInfo().getLeftCount() <= 0) {
            comment.addReply(reply);
        }

        // Remaining count = the reply's reply count minus the replies shown, floored at 0.
        // Example: count 5 with 3 shown leaves 2.
        int leftCount = reply.getReplyCount() - comment.getReplyList().size();
        if (leftCount < 0) leftCount = 0;
        comment.getReplyInfo().setLeftCount(leftCount);

        commentAdapter.notifyItemChanged(groupPosition + 1);
        rvListComment.setHasFixedSize(true);
        if (dynamic != null) {
            dynamic.setCommentCount(dynamic.getCommentCount() + 1);
            bindCommentCount();
        }
    }

    /**
     * The emoji panel's /DEL key is turned into a backspace key event. Any other key replaces the
     * current selection, or is inserted at the cursor, with the emoji code, which the text watcher
     * then renders.
     */
    @Override
    public void onEmojiSelected(String key) {
        try {
            Editable mEditable = etReply.getText();
            // 表情面板的删除键
            if (key.equals("/DEL")) {
                etReply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                return;
            }
            int start = etReply.getSelectionStart();
            int end = etReply.getSelectionEnd();
            start = (start < 0 ? 0 : start);
            end = (start < 0 ? 0 : end);
            mEditable.replace(start, end, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {
    }

    /**
     * Updates the stored reply info of one comment with the new remaining count and cursor, and
     * appends the new replies. Then only that comment's row is redrawn, shifted by one for the
     * header.
     */
    public void getMoreReplySuccess(ReplyResult result, int groupPosition) {
        Comment comment = commentAdapter.getCommentAt(groupPosition);
        if (comment == null) {
            return;
        }
        ReplyResult reply = comment.getReplyInfo();
        reply.setLeftCount(result.getLeftCount());
        reply.setNextTimestamp(result.getNextTimestamp());
        List<Reply> list = reply.getReplyList();
        if (!ListUtils.isEmpty(result.getReplyList())) {
            list.addAll(result.getReplyList());
        }
        commentAdapter.notifyItemChanged(groupPosition + 1);
        rvListComment.setHasFixedSize(true);
    }

    /**
     * Deleting a comment also removes its replies from the count: the remaining count plus loaded
     * replies plus 1. Example: 4 remaining and 2 loaded lowers the total by 7. A deleted reply
     * lowers it by 1. Both cases then refresh from the server.
     */
    private void onCommentDeleted(PopupParams params) {
        toast(R.string.delete_success);
        if (params.getType() == TYPE_TARGET_COMMENT) {//评论
            if (dynamic != null) {
                Comment comment =
                        commentAdapter.getCommentAt(params.getGroupPostion());
                if (comment == null) {
                    return;
                }
                ReplyResult result = comment.getReplyInfo();
                int count = result.getLeftCount();
                if (!ListUtils.isEmpty(result.getReplyList()))
                    count += result.getReplyList().size();
                dynamic.setCommentCount(dynamic.getCommentCount() - count - 1);
                bindCommentCount();
            }
            commentAdapter.removeCommentAt(params.getGroupPostion());
        } else if (params.getType() == TYPE_TARGET_REPLAY) {//回复
            if (dynamic != null) {
                dynamic.setCommentCount(dynamic.getCommentCount() - 1);
                bindCommentCount();
            }
            Comment comment =
                    commentAdapter.getCommentAt(params.getGroupPostion());
            if (comment == null) {
                return;
            }
            List<Reply> list = comment.getReplyList();
            if (params.getChildPosition() >= 0 && params.getChildPosition() < list.size()) {
                list.remove(params.getChildPosition());
                commentAdapter.notifyDataSetChanged();
            }
        }
        loadComments(true, true);
    }

    /****************************************** UI **************************************************/
    // 软键盘是否显示
    private boolean emoticonShowing = false;
    // 是否因点击评论而刚弹出键盘
    private boolean replyPending = false;

    /**
     * Hides the emoji panel and resets the emoji icon before requesting focus and the keyboard.
     */
    private void showKeyboardForReply() {
        emoticonPickerView.setVisibility(View.GONE);
        ivEmoji.setImageResource(R.drawable.icon_send_comment_emoji);

        etReply.requestFocus();
        showIME(etReply);
    }

    /**
     * Hides the keyboard first and shows the picker after 200 ms. The keyboard observer's 210 ms
     * check then finds the picker visible and leaves the bars alone.
     */
    private void showEmojiPanel() {
        etReply.clearFocus();
        hideIME(etReply);
        emoticonPickerView.postDelayed(() -> {
            emoticonPickerView.setVisibility(View.VISIBLE);
            emoticonPickerView.show(this);
            ivEmoji.setImageResource(R.drawable.icon_publish_keyboard);
        }, 200);
    }

    /**
     * Switches to a new top-level comment without clearing any draft text, after the same login
     * and phone checks used for replies.
     */
    private void prepareNewComment() {
        if (!checkUserCanComment()) {
            return;
        }

        replyType = 0;
        replyGroupPosition = -1;
        llReply.setVisibility(View.VISIBLE);
        etReply.requestFocus();
        etReply.setHint(R.string.publish_comment);
        showIME(etReply);
    }

    /**
     * Cleans up everything registered or started during the screen's life: the EventBus
     * registration, the keyboard observer, the room-lookup subscriptions and the halo animation.
     * Failures during animation cleanup are caught so that the IME leak fix still runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
        if (disposables != null) {
            disposables.dispose();
        }
        try {
            if (haloAnimator != null && haloAnimator.isRunning()) {
                haloAnimator.cancel();
            }
            if (haloImage != null) {
                haloImage.clearAnimation();
            }
            haloAnimator = null;
        } catch (Throwable th) {
            th.printStackTrace();
        }
        InputMethodLeakFixer.fixLeak(this);
    }

    /**
     * Lets the opening list update before closing. It posts DynamicDetailFinishEvent with the list
     * position and the deletion flag when a position was given, and ActionForDyDetailEvent
     * whenever the dynamic loaded. Both are skipped if the detail never loaded.
     */
    @Override
    public void finish() {
        int position = getIntent().getIntExtra("extra_list_position", -1);
        if (position >= 0 && dynamic != null) {
            EventBus.getDefault().post(new DynamicDetailFinishEvent(position, dynamic, dynamicDeleted));
        }
        if (dynamic != null) {
            EventBus.getDefault().post(new ActionForDyDetailEvent(dynamic));
        }
        super.finish();
    }


    /**
     * 检查用户是否可以发布评论
     */
    private boolean checkUserCanComment() {
        // Blocks commenting when no login user is cached and asks users without a bound phone to
        // bind one. A return value of true is the only case where the callers go on to set up
        // input.
        UserInfo cacheLoginUserInfo = UserModel.get().getCacheLoginUserInfo();
        if (cacheLoginUserInfo == null) {
            ToastUtils.show("用户信息为空，请重新登录");
            return false;
        } else {
            if (!cacheLoginUserInfo.isBindPhone()) {
                getDialogManager().showOkCancelDialog("为了营造更安全的网络环境发布评论需先绑定手机号", this::openBindPhone);
                return false;
            }
        }
        return true;
    }

    /**
     * 打开绑定手机
     */
    final void openBindPhone() {
        // Used as the OK action of the bind-phone dialog in checkUserCanComment.
        BinderPhoneActivity.start(context);
    }
}
