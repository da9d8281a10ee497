/*
 * Runs a daily sign-in screen. onCreate binds the views, sets up the prize animation helper and
 * the rolling gold-pool counter, then asks the presenter for draw notices, sign detail and the two
 * reward notice lists. Results come back through the SignInView callbacks, which fill the adapters
 * and update the sign button. The latest SignDetailInfo is cached in signDetail and read by the
 * click handlers, the replenish-sign flow and drawGold. A single CommonDialog serves as a blocking
 * wait indicator while share, draw and total-reward requests run, and the matching success and
 * failure callbacks dismiss it.
 */
package com.dratavan.erban.radish.signin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.widget.TutuSwitchView;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.InsufficientFundsDialogs;
import com.dratavan.erban.radish.helper.PrizeAnimUiHelper;
import com.dratavan.erban.radish.signin.dialog.PrizeResultDialog;
import com.dratavan.erban.radish.signin.adpter.RewardListAdapter;
import com.dratavan.erban.radish.signin.adpter.RewardTotalNoticeAdapter;
import com.dratavan.erban.radish.signin.presenter.SignInPresenter;
import com.dratavan.erban.radish.signin.view.CarveUpResultAdapter;
import com.dratavan.erban.radish.signin.view.RuleDialog;
import com.dratavan.erban.radish.signin.view.SignInView;
import com.dratavan.erban.ui.widget.ShareDialog;
import com.dratavan.erban.ui.widget.marqueeview.BetterMarqueeView;
import com.dratavan.erban.utils.CertificationPrompt;
import com.dratavan.erban.utils.NumberFormatter;
import com.dratavan.erban.utils.SpanTextBuilder;
import com.dratavan.xchat_android_core.radish.signin.SignInModel;
import com.dratavan.xchat_android_core.radish.signin.bean.DrawNoticeInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.ReceiveTotalRewardInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.ReplenishSignInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.RewardNoticeInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.RsPlatformType;
import com.dratavan.xchat_android_core.radish.signin.bean.SignDetailInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignDrawInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignInfo;
import com.dratavan.xchat_android_core.radish.task.bean.PrizeAnim;
import com.dratavan.xchat_android_core.share.ShareModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_core.utils.net.RadishNotEnoughException;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.widget.IOSSwitchView;
import com.yy.mobile.rollingtextview.RollingTextView;
import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.f;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 功 能：签到
 */
@PresenterBinding(value = SignInPresenter.class)
public class SignInActivity extends BaseMvpActivity<SignInView, SignInPresenter> implements RewardTotalNoticeAdapter.RewardActionListener, SignInView, ShareDialog.ShareDialogListener, IOSSwitchView.SwitchStateListener {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.scl_top)
    ConstraintLayout sclTop;
    @BindView(R.id.iv_sign_in_logo)
    ImageView ivSignInLogo;
    @BindView(R.id.tv_sign_day)
    TextView tvSignDay;
    @BindView(R.id.tv_award_info)
    TextView tvAwardInfo;
    @BindView(R.id.stv_explain)
    SuperTextView stvExplain;
    @BindView(R.id.reward_total)
    View mRewardTotal;
    @BindView(R.id.tv_sign_in_op)
    TextView tvSignInOp;
    @BindView(R.id.switch_sign_in_notice)
    TutuSwitchView switchSignInNotice;
    @BindView(R.id.rv_reward_list)
    RecyclerView rvRewardList;
    @BindView(R.id.bmv_sign_in)
    BetterMarqueeView bmvSignIn;
    @BindView(R.id.iv_reward_bg)
    ImageView ivRewardBg;
    @BindView(R.id.view_bg_content)
    View viewBgContent;
    @BindView(R.id.line_left_short)
    View lineLeftShort;
    @BindView(R.id.view_content_line)
    View viewContentLine;
    @BindView(R.id.line_right_short)
    View lineRightShort;
    @BindView(R.id.iv_horn)
    ImageView ivHorn;
    @BindView(R.id.cl_reward_anim_container)
    ConstraintLayout clRewardAnimContainer;
    @BindView(R.id.tv_pool_tips)
    TextView tvPoolTips;
    @BindView(R.id.iv_reward_content)
    ImageView ivRewardContent;
    @BindView(R.id.sv_container)
    ScrollView svContainer;
    @BindView(R.id.rtv_gold_pool)
    RollingTextView rtvGoldPool;

    /**
     * Created lazily on the first total-notice result, so it stays null until then;
     * getSignDetailSuccess checks for null before using it.
     */
    private RewardTotalNoticeAdapter rewardTotalAdapter;
    private RewardListAdapter rewardTodayAdapter;
    /**
     * True until the first non-null sign detail has been processed. While true, addGoldPool
     * replaces the pool value instead of adding to it and does not animate.
     */
    private boolean isFirstLoad = true;
    private PrizeAnimUiHelper prizeAnimHelper;
    /**
     * The pool number currently shown in rtvGoldPool; every display update formats it with
     * NumberFormatter.formatThousands.
     */
    private long goldPoolValue = 0;
    /**
     * A CommonDialog used only as a non-cancelable wait indicator, reused across requests; it is
     * separate from the ShareDialog instances created for platform choice.
     */
    private CommonDialog shareDialog;
    /**
     * Platform picked in the normal share dialog; getShareImageSuccess reads it once the image URL
     * arrives.
     */
    private Platform sharePlatform;
    /**
     * Stays -1 until getRewardTotal stores the amount passed to receiveTotalReward.
     */
    private long rewardTotal = -1;
    /**
     * Last sign detail from the presenter. While it is null, the sign button and drawGold do
     * nothing, and the replenish-chance check in the day-click handler is skipped.
     */
    private SignDetailInfo signDetail;
    /**
     * Uptime in milliseconds of the last signFail toast, used to show at most one such toast every
     * 2000 ms.
     */
    private long lastToastTime = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, SignInActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);
        initTitleBar("签到");
        prizeAnimHelper = new PrizeAnimUiHelper();
        // The helper must be initialised before onBackPressed, drawSuccess or
        // receiveTotalRewardSuccess use it; it draws into the cl_reward_anim_container overlay.
        prizeAnimHelper.init(this, findViewById(R.id.cl_reward_anim_container), 2, getDialogManager());
        // Despite its name, this only requests the draw notices shown in the marquee.
        loadSignDetail();
        // Sets up the rolling counter's character orders before any addGoldPool or setGoldPool
        // call changes its text.
        initGoldPool();
        rewardTodayAdapter = new RewardListAdapter(R.layout.item_reward_notice, null);
        // The grid is 4 columns wide, and vertical scrolling is turned off so the list lays out
        // inside the outer svContainer ScrollView instead of scrolling on its own.
        rvRewardList.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvRewardList.setAdapter(rewardTodayAdapter);
        switchSignInNotice.setOnSwitchStateChangeListener(this);
        // Tapping a day asks the model for the replenish terms of that day's sign count and then
        // shows the confirm dialog. The request is refused locally only when a loaded detail
        // reports no replenish chances left.
        rewardTodayAdapter.setOnItemClickListener((adapter, view, position) -> {
            RewardNoticeInfo noticeInfo = (RewardNoticeInfo) rewardTodayAdapter.getItem(position);
            if (noticeInfo == null) {
                return;
            }
            if (signDetail != null && !signDetail.isCanReplenishSign()) {
                toast("本轮已用完补签机会");
                return;
            }
            getMvpPresenter().getSignInModel().getReplenishSignInfo(noticeInfo.getSignDays())
                    .compose(RxHelper.bindActivity(this))
                    .subscribe(new BeanObserver<ReplenishSignInfo>() {
                        @Override
                        public void onSuccess(ReplenishSignInfo replenishInfo) {
                            showReplenishDialog(replenishInfo, noticeInfo.getSignDays());
                        }

                        @Override
                        public void onErrorMsg(String msg) {
                            toast(msg);
                        }
                    });
        });
        // Initial load uses isRefresh false, so the first detail result goes through the
        // isFirstLoad branch.
        refreshSignData(false);
    }

    /**
     * Sends three independent requests whose results may arrive in any order. For that reason,
     * both getSignDetailSuccess and getRewardTotalNoticeSuccess hand signDetail to
     * rewardTotalAdapter, whichever arrives second.
     */
    private void refreshSignData(boolean isRefresh) {
        getMvpPresenter().getSignDetail(isRefresh);
        getMvpPresenter().getRewardTotalNotice();
        getMvpPresenter().getRewardTodayNotice();
    }

    /**
     * Type 1 builds a share-to-earn message whose confirm button reads 分享好友. Any other type shows
     * the price in D豆. Confirming passes the same info and day on to replenishSign2.
     */
    private void showReplenishDialog(ReplenishSignInfo replenishInfo, final int signDay) {
        SpanTextBuilder spanTextBuilder = new SpanTextBuilder();
        String sureText = "确定";

        if (replenishInfo.getType() == 1) {
            sureText = "分享好友";
            spanTextBuilder.appendSpan(sureText, new ForegroundColorSpan(getResources().getColor(R.color.appColor)))
                    .append(" 即可获得补签机会\n")
                    .appendSpan("分享后返回示例App才有效哦~", new ForegroundColorSpan(getResources().getColor(R.color.color_999999)));
        } else {
            spanTextBuilder.append("本次补签需要消耗 ")
                    .appendSpan(replenishInfo.getPrice() + "D豆", new ForegroundColorSpan(getResources().getColor(R.color.appColor)));
        }

        getDialogManager().showOkCancelDialog("补签", spanTextBuilder.getSpannable(), sureText, true, (dialog, panel) -> replenishSign2(replenishInfo, signDay));
    }

    /**
     * Chains the replenish steps in order: choose a platform if sharing is required, show progress
     * on the main thread, fetch and share the sign-in image, then call replenishSign for signDay.
     * For type 1 the Single emits only when a platform is tapped in the ShareDialog; other types
     * emit at once with no platform. Any failing step skips the rest and reaches acceptThrowable
     * as a throwable.
     */
    final void replenishSign2(ReplenishSignInfo replenishInfo, int signDay) {
        Single.create((SingleOnSubscribe<RsPlatformType>) e -> {
            if (replenishInfo.getType() == 1) {
                ShareDialog shareDialog = new ShareDialog(context);
                shareDialog.setShareType(4);
                shareDialog.setShareDialogListener(new ShareDialog.ShareDialogListener() {

                    @Override
                    public void onInAppSharingItemClick() {

                    }

                    @Override
                    public void onSharePlatformClick(Platform platform) {
                        e.onSuccess(new RsPlatformType(true, platform));
                    }
                });
                shareDialog.show();
            } else {
                e.onSuccess(new RsPlatformType(false, null));
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(replenishType -> getDialogManager().showProgressDialog(context, true))
                .flatMap(replenishType -> {
                    // Seed value so both branches end in the same replenishSign step; the empty
                    // string itself is never used.
                    Single<String> single = Single.just("");
                    // 需要分享时，先分享成功再补签
                    return (replenishType.isConsumeShare() ? single
                            .flatMap(str -> getMvpPresenter().getSignInModel().getShareImage(1, null, null))
                            .flatMap(str -> TextUtils.isEmpty(str) ? Single.error(new Throwable("获取分享图片失败")) : Single.just(str))
                            .flatMap(s -> ShareModel.get().shareImageForSignIn(replenishType.getPlatform(), s)) : single)
                            .flatMap(str -> getMvpPresenter().getSignInModel().replenishSign(signDay));
                })
                .subscribe(new DontWarnObserver<SignInfo>() {
                    @Override
                    public void acceptThrowable(SignInfo signInfo, Throwable throwable) {
                        super.acceptThrowable(signInfo, throwable);
                        // Runs for success and failure alike, closing the progress dialog opened
                        // in doOnSuccess.
                        getDialogManager().dismissDialog();
                        if (signInfo != null) {
                            // Refreshes with isRefresh true, so the pool is set to the server
                            // value rather than adjusted locally.
                            refreshSignData(true);
                            PrizeResultDialog.show(context, getDialogManager(), signInfo.getPrizeName());
                        } else if (throwable instanceof RadishNotEnoughException) {
                            InsufficientFundsDialogs.show(context, getDialogManager());
                        } else {
                            toast(throwable.getMessage());
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void loadSignDetail() {
        getMvpPresenter().getDrawNotice();
    }

    /**
     * Shows the starting value 0 without animation. It registers the comma and the ten digits as
     * the character orders the counter rolls through, scrolling upward over 300 ms per change.
     */
    private void initGoldPool() {
        String goldNumStr = NumberFormatter.formatThousands(goldPoolValue);
        rtvGoldPool.setText(goldNumStr, false);

        rtvGoldPool.addCharOrder(",");
        rtvGoldPool.addCharOrder("0123456789");
        rtvGoldPool.setCharStrategy(f.a(Direction.SCROLL_UP));
        rtvGoldPool.setAnimationDuration(300);
    }

    @Override
    public void onBackPressed() {
        // The prize animation helper handles the back press first; when it returns true the press
        // is consumed and the activity stays open.
        if (prizeAnimHelper.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @OnClick({R.id.cl_reward_anim_container, R.id.tv_activity_rule, R.id.tv_sign_in_normal_share, R.id.tv_sign_in_op})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_reward_anim_container:
                // Tapping the reward animation overlay hides it.
                clRewardAnimContainer.setVisibility(View.GONE);
                break;
            case R.id.tv_activity_rule:
                new RuleDialog(this).showDialog();
                break;
            // The plain share uses this activity as listener, so a platform tap lands in
            // onSharePlatformClick.
            case R.id.tv_sign_in_normal_share:
                ShareDialog shareDialog = new ShareDialog(this);
                shareDialog.setShareType(4);
                shareDialog.setShareDialogListener(this);
                shareDialog.show();
                break;
            // A pending gold draw (isDrawGold 1) takes priority over signing in. An already-signed
            // day with no draw pending does nothing, and so does a null detail.
            case R.id.tv_sign_in_op:
                if (signDetail != null) {
                    if (signDetail.getIsDrawGold() == 1) {
                        drawGold();
                    } else if (!signDetail.isSign()) {
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SIGN_IN_CLICK, "签到按钮-签到页");
                        getMvpPresenter().signIn();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void signSuccess(long goldNum) {
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SIGN_SUCCESS, "签到成功-发现页");
        if (goldNum > 0) {
            addGoldPool((int) goldNum);
            toast("签到成功，奖金池已增加" + goldNum + "D币");
        }
        getMvpPresenter().reloadSignDetail();
    }

    @Override
    public void signFail(String error) {
        // Throttles error toasts by uptime. A failure at 10,000 ms shows a toast, one at 11,500 ms
        // is dropped, and one at 12,000 ms shows again.
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - lastToastTime >= 2000) {
            lastToastTime = currentTime;
            ToastUtils.show(error);
        }
    }

    @Override
    public void getSignDetailSuccess(SignDetailInfo signDetailInfo, boolean isRefresh) {
        signDetail = signDetailInfo;
        if (this.signDetail != null) {
            setRemindSwitch(signDetail.getSignRemind());
            if (isFirstLoad) {
                addGoldPool(signDetail.getShowGoldNum());
            } else if (isRefresh) {
                setGoldPool(signDetail.getShowGoldNum());
            }
            // Cleared only after the first pool assignment, so every later addGoldPool call adds a
            // delta and animates.
            isFirstLoad = false;

            updateSignButton(signDetail);
            // The award text is only updated once the user has signed; before that, the view keeps
            // its layout text.
            if (signDetail.isSign()) {
                setAwardInfo(signDetail.getShowText());
            }
            setSignDayText(signDetail.getTotalDay(), signDetailInfo.getDrawGoldDate());
            // The total-notice adapter may not exist yet; getRewardTotalNoticeSuccess passes it
            // the cached detail when it is created later.
            if (rewardTotalAdapter != null) {
                rewardTotalAdapter.setSignDetail(signDetail);
            }

            if (rewardTodayAdapter != null) {
                rewardTodayAdapter.setSelectedDay(signDetail.isSign(), signDetail.getTodaySignDay());
                rewardTodayAdapter.setReplenishActive(signDetail.isCanReplenishSign());
            }
        }
    }

    @Override
    public void getSignDetailFail(String error) {
        toast(error);
    }


    @Override
    public void drawSuccess(SignDrawInfo drawInfo) {
        dismissShareDialog();
        // Subtracts the drawn amount from the pool. For example, 10,000 with a draw of 300 rolls
        // to 9,700. The detail is then reloaded so the button switches state.
        addGoldPool(0 - drawInfo.getGoldNum());
        prizeAnimHelper.setAnimType(4);
        prizeAnimHelper.showPrizeAnim(PrizeAnim.formatDrawGold(drawInfo));
        getMvpPresenter().reloadSignDetail();
    }

    @Override
    public void drawFail(String error) {
        dismissShareDialog();
        toast(error);
    }

    @Override
    public void setRemindSuccess() {
        // The switch was disabled in onStateSwitched; both the success and failure results
        // re-enable it.
        switchSignInNotice.setEnabled(true);
    }

    @Override
    public void setRemindFail(String error) {
        switchSignInNotice.setEnabled(true);
        toast(error);
    }

    @Override
    public void getDrawNoticeSuccess(List<DrawNoticeInfo> drawNoticeInfos) {
        // The horn icon is shown only when there are notices. A new adapter is built on each
        // result and scrolling restarts.
        ivHorn.setVisibility(ListUtils.isListEmpty(drawNoticeInfos) ? View.GONE : View.VISIBLE);
        CarveUpResultAdapter adapter = new CarveUpResultAdapter(context, drawNoticeInfos);
        bmvSignIn.setAdapter(adapter);
        bmvSignIn.startScroll();
    }

    @Override
    public void getDrawNoticeFail(String error) {

    }

    @Override
    public void getRewardTotalNoticeSuccess(List<RewardNoticeInfo> noticeInfos) {
        // Built once and bound to the included mRewardTotal view; later results only replace its
        // notices.
        if (rewardTotalAdapter == null) {
            rewardTotalAdapter = new RewardTotalNoticeAdapter(mRewardTotal);
            rewardTotalAdapter.setListener(this);
        }
        rewardTotalAdapter.setNotices(noticeInfos);
        // Hands over a detail that arrived before this adapter existed.
        if (signDetail != null) {
            rewardTotalAdapter.setSignDetail(signDetail);
        }
    }

    @Override
    public void getRewardTotalNoticeFail(String error) {

    }

    @Override
    public void getRewardTodayNoticeSuccess(List<RewardNoticeInfo> todayRewardList) {
        if (rewardTodayAdapter != null) {
            rewardTodayAdapter.setNewData(todayRewardList);
            Log.e("测试", "getRewardTodayNoticeSuccess: " + new Gson().toJson(todayRewardList));
        }
    }

    @Override
    public void getRewardTodayNoticeFail(String error) {

    }

    @Override
    public void getShareImageSuccess(String imgUrl) {
        dismissShareDialog();
        if (!TextUtils.isEmpty(imgUrl) && sharePlatform != null) {
            ShareModel.get().shareImageForSignIn(sharePlatform, imgUrl)
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(String s) {
                            new SignInModel().signShare();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    @Override
    public void getShareImageFail(String error) {
        dismissShareDialog();
    }

    @Override
    public void receiveTotalRewardSuccess(ReceiveTotalRewardInfo info) {
        dismissShareDialog();
        prizeAnimHelper.setAnimType(3);
        prizeAnimHelper.showPrizeAnim(PrizeAnim.formatReceiveTotalRewardInfo(info));
        getMvpPresenter().getRewardTotalNotice();
    }

    @Override
    public void receiveTotalRewardFail(String error) {
        dismissShareDialog();
        toast(error);
    }

    private void setRemindSwitch(boolean isOpen) {
        switchSignInNotice.setOn(isOpen);
    }

    /**
     * Button states are checked in order: a draw already taken (isDrawGold 2, disabled, amount
     * shown), a draw available (1, enabled), already signed (disabled), otherwise sign-in
     * (enabled).
     */
    private void updateSignButton(SignDetailInfo signInfo) {
        if (signInfo.getIsDrawGold() == 2) {
            tvSignInOp.setBackgroundResource(R.drawable.bg_draw_gold);
            // This plain text is immediately replaced by the two-colour version from
            // showDrawGoldText.
            tvSignInOp.setText("本次瓜分获得" + signInfo.getDrawGoldNum() + "D币");
            tvSignInOp.setTextSize(15);
            tvSignInOp.setEnabled(false);
            showDrawGoldText(signInfo.getDrawGoldNum());
        } else if (signInfo.getIsDrawGold() == 1) {
            tvSignInOp.setBackgroundResource(R.drawable.icon_sign_draw_gold);
            tvSignInOp.setText(getString(R.string.label_draw_gold));
            tvSignInOp.setTextSize(18);
            tvSignInOp.setEnabled(true);
        } else if (signInfo.isSign()) {
            tvSignInOp.setBackgroundResource(R.drawable.icon_sign_in_ed_status);
            tvSignInOp.setText(getString(R.string.status_today_has_sign_in));
            tvSignInOp.setTextSize(18);
            tvSignInOp.setEnabled(false);
        } else {
            tvSignInOp.setBackgroundResource(R.drawable.icon_sign_in_un_status);
            tvSignInOp.setText(getString(R.string.status_point_me_to_sign_in));
            tvSignInOp.setEnabled(true);
        }
    }

    /**
     * Colours the fixed six-character prefix purple and the amount plus D币 red. For example,
     * goldNum 120 gives 本次瓜分获得 in purple and 120D币 in red.
     */
    private void showDrawGoldText(long goldNum) {
        tvSignInOp.setBackgroundResource(R.drawable.bg_draw_gold);
        String text = "本次瓜分获得" + goldNum + "D币";

        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9B40FC")),
                0, "本次瓜分获得".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3B6E")),
                "本次瓜分获得".length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvSignInOp.setText(spannableString);
        tvSignInOp.setEnabled(false);
    }

    /**
     * During the first load the value replaces the pool with no animation. Afterwards the value is
     * a delta and the counter rolls: 5,000 plus -200 shows 4,800.
     */
    private void addGoldPool(long goldNum) {
        if (isFirstLoad) {
            goldPoolValue = goldNum;
        } else {
            goldPoolValue += goldNum;
        }

        String goldNumText = NumberFormatter.formatThousands(goldPoolValue);
        rtvGoldPool.setText(goldNumText, !isFirstLoad);
    }

    /**
     * Sets an absolute value without animation; used for server refreshes after the first load.
     */
    private void setGoldPool(long goldNum) {
        goldPoolValue = goldNum;

        String goldNumText = NumberFormatter.formatThousands(goldPoolValue);
        rtvGoldPool.setText(goldNumText, false);
    }

    private void setAwardInfo(String awardInfo) {
        // Guards against the bound view being null.
        if (this.tvAwardInfo != null) {
            this.tvAwardInfo.setText("今日获得" + awardInfo);
        }
    }

    /**
     * Exactly 28 days shows the qualification message; any other count shows the day and, if
     * known, the draw date. Spans alternate grey and red by running offsets. For day 12 with no
     * date: prefix grey [0,7), 12 red [7,9), 天 grey [9,10). With a date of length L: 天 plus a
     * space is grey [9,11), the date is red [11,11+L), and 瓜分 is grey up to 13+L.
     */
    private void setSignDayText(int day, String drawGoldDate) {
        if (day == 28) {
            String signDay = day + "天,";
            String text = "本轮累计已签到" + signDay + "获得瓜分资格!";
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#979797")),
                    0, "本轮累计已签到".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FE3E53")),
                    "本轮累计已签到".length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvSignDay.setText(spannableString);
        } else {
            String signDay = String.valueOf(day);

            String text;
            SpannableString spannableString;
            int index = 0;
            int end = 0;

            // 按需组装显示的字符串
            if (drawGoldDate == null || TextUtils.isEmpty(drawGoldDate) || drawGoldDate.equals("null")) {
                text = "本轮累计已签到" + signDay + "天";
                spannableString = new SpannableString(text);
                index = "本轮累计已签到".length();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#979797")),
                        end, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                end = index + signDay.length();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FE3E53")),
                        index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                index = end + "天".length();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#979797")),
                        end, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                text = "本轮累计已签到" + signDay + "天 " + drawGoldDate + "瓜分";
                spannableString = new SpannableString(text);
                index = "本轮累计已签到".length();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#979797")),
                        end, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                end = index + signDay.length();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FE3E53")),
                        index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                index = end + "天 ".length();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#979797")),
                        end, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                end = index + drawGoldDate.length();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FE3E53")),
                        index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                index = end + "瓜分".length();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#979797")),
                        end, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            tvSignDay.setText(spannableString);
        }
    }

    @Override
    public void onStateSwitched(boolean isOn) {
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SIGN_REMIND_SWITCH, "签到提醒开关" + isOn);
        switchSignInNotice.setEnabled(false);
        getMvpPresenter().switchSignRemind();
    }

    @Override
    public void onSharePlatformClick(Platform platform) {
        this.sharePlatform = platform;
        showShareDialog();

        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SIGN_SHARE_CLICK, "签到-分享");
        getMvpPresenter().getShareImage(1, null, null);
    }

    @Override
    public void onInAppSharingItemClick() {

    }

    @Override
    public void getRewardTotal(long rewardTotal) {
        showShareDialog();
        this.rewardTotal = rewardTotal;
        getMvpPresenter().receiveTotalReward(this.rewardTotal);
    }

    /**
     * Made non-cancelable on every show, so the user cannot close it while a request is running.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new CommonDialog(this);
        }
        shareDialog.setCancelable(false);
        shareDialog.show(this);
    }

    /**
     * Only dismisses when the dialog is showing, so callbacks that arrive without an open dialog
     * do nothing.
     */
    private void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    @Override
    public void drawGold() {
        if (signDetail == null) {
            return;
        }
        if (signDetail.getIsDrawGold() == 1) {
            new CertificationPrompt(this, new CertificationPrompt.CertificationCallback() {
                @Override
                public void onUncertified() {
                    showShareDialog();
                    getMvpPresenter().drawGold();
                }
            }).promptCertification(true);
        }
    }
}
