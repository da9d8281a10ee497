/*
 * Shows a sign-in dialog listing the seven daily rewards from a SignAllRewardVoInfo, and lets the
 * user sign in or open the task page. onCreate inflates the layout, binds views through
 * ButterKnife, sizes the window and then fills the reward views in initRewards. The sign-in button
 * runs signIn, which calls the sign-in model and handles the reply in an RxJava observer. Every
 * path that closes the dialog goes through the overridden dismiss, which posts a YouthDialogEvent
 * on the default EventBus.
 */
package com.dratavan.erban.radish.signin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dratavan.erban.R;
import com.dratavan.erban.radish.signin.adpter.SignSevenRewardAdapter;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.utils.ScreenUtils;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.event.YouthDialogEvent;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.radish.signin.ISignInModel;
import com.dratavan.xchat_android_core.radish.signin.SignInModel;
import com.dratavan.xchat_android_core.radish.signin.bean.SignAllRewardVoInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignSevenRewardList;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class SignInDialog extends AppCompatDialog {

    /**
     * Result code that signIn treats specially: a failed reply with this code shows the server
     * message and opens the task page, while other failure codes just close the dialog.
     */
    private final int signedCode = 20034;
    @BindView(R.id.tv_task_center)
    TextView tvTaskCenter;
    @BindView(R.id.ry_img)
    RecyclerView ryImg;
    @BindView(R.id.tv_day_five)
    TextView tvDayFive;
    @BindView(R.id.tv_tips_five)
    TextView tvTipsFive;
    @BindView(R.id.img_select_five)
    ImageView imgSelectFive;
    @BindView(R.id.rl_item_five)
    RelativeLayout rlItemFive;
    @BindView(R.id.tv_day_six)
    TextView tvDaySix;
    @BindView(R.id.tv_tips_six)
    TextView tvTipsSix;
    @BindView(R.id.tv_tips_reward)
    TextView tvTipsReward;
    @BindView(R.id.img_select_six)
    ImageView imgSelectSix;
    @BindView(R.id.rl_item_six)
    RelativeLayout rlItemSix;
    @BindView(R.id.tv_day_seven)
    TextView tvDaySeven;
    @BindView(R.id.tv_tips_seven)
    TextView tvTipsSeven;
    @BindView(R.id.img_select_seven)
    ImageView imgSelectSeven;
    @BindView(R.id.rl_item_seven)
    RelativeLayout rlItemSeven;
    @BindView(R.id.ll_sign_item)
    LinearLayout llSignItem;
    @BindView(R.id.tv_sign_in_op)
    TextView tvSignInOp;

    private SignSevenRewardAdapter adapter;

    private Context context;

    /**
     * Set at construction and read in initRewards without a null check, so callers must pass a
     * non-null value.
     */
    private SignAllRewardVoInfo rewardInfo;

    private ISignInModel signInModel = new SignInModel();

    public SignInDialog(Context context, int theme, SignAllRewardVoInfo rewardInfo) {
        super(context, theme);
        this.context = context;
        this.rewardInfo = rewardInfo;
    }

    public SignInDialog(Context context, SignAllRewardVoInfo info) {
        // Theme 0 lets AppCompatDialog pick its default dialog theme.
        this(context, 0, info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_in);
        // Binding must come after setContentView so the annotated fields can find their views;
        // everything below uses them.
        ButterKnife.bind(this);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window w = getWindow();
        if (w != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = w.getAttributes();
            // Width is 85% of the screen width, e.g. 918px on a 1080px-wide screen; height follows
            // the content.
            lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.85f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.65f;
            w.setAttributes(lp);
        }

        tvTaskCenter.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //下划线
        tvTaskCenter.getPaint().setAntiAlias(true);

        initRewards();

    }

    /**
     * One handler serves both clickable views; the binding class routes clicks from both of them
     * here.
     */
    @OnClick({R.id.tv_task_center, R.id.tv_sign_in_op})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_task_center:
                // The dialog closes before the web page opens, and closing also posts the
                // YouthDialogEvent through the override below.
                dismiss();
                CommonWebViewActivity.start(context, UriProvider.getTaskPage());
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_GAME_HOMEPAGE_SIGN_CLICK, "签到");
                break;
            case R.id.tv_sign_in_op:
                signIn();
                break;
            default:
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void signIn() {
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_POPUP_SIGN_IN_CLICK
                , "签到按钮-签到弹窗");
        // sign() returns a Single. The observer below ignores the Disposable in onSubscribe, and
        // it closes the dialog on every non-null result and on every error.
        signInModel.sign()
                .compose(RxHelper.bindContext(context))
                .subscribe(new SingleObserver<ServiceResult<SignInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(ServiceResult<SignInfo> data) {
                        onSignResult(data);
                    }

                    public void onSignResult(ServiceResult<SignInfo> data) {
                        // A null reply leaves the dialog open and does nothing. Any non-null reply
                        // closes the dialog first and then reports; failure codes other than
                        // signedCode close it without a message.
                        if (data != null) {
                            dismiss();
                            if (data.isSuccess()) {
                                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SIGN_SUCCESS,
                                        "签到成功-弹框");
                                ToastUtils.showSuccess("签到成功");
                            } else {
                                if (data.getCode() == signedCode) {
                                    ToastUtils.showError(data.getMessage());
                                    CommonWebViewActivity.start(context, UriProvider.getTaskPage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors close the dialog too; a message is shown only when both the
                        // Throwable and its message are non-null.
                        dismiss();
                        if (e != null) {
                            if (e.getMessage() != null) {
                                ToastUtils.showError(e.getMessage());
                            }
                        }
                    }
                });
    }

    private void initRewards() {
        tvSignInOp.setText(R.string.status_point_me_to_sign_in);
        // The full list goes to the four-column grid adapter. Entries at indexes 4, 5 and 6 also
        // fill the fixed fifth, sixth and seventh item views below, each only when the list is
        // long enough. Example: a list of six fills the fifth and sixth items and leaves the
        // seventh as the layout defines it.
        List<SignSevenRewardList> sevenRewardLists = rewardInfo.getSignSevenRewardList();
        adapter = new SignSevenRewardAdapter(getContext(), sevenRewardLists);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        ryImg.setLayoutManager(layoutManager);
        ryImg.setAdapter(adapter);
        // With a null list the adapter still receives null, and none of the fixed items is
        // touched.
        if (sevenRewardLists != null) {

            if (sevenRewardLists.size() > 4) {
                // The row container is made visible only once there is a fifth entry.
                llSignItem.setVisibility(View.VISIBLE);
                rlItemFive.setVisibility(View.VISIBLE);

                tvTipsFive.setText(context.getString(R.string.reward_num, sevenRewardLists.get(4).getRewardNum()));

                // isReceive 0 hides the check mark and keeps full opacity; any other value shows
                // the check and halves the opacity. The sixth and seventh items follow the same
                // rule.
                if (sevenRewardLists.get(4).getIsReceive() == 0) {
                    imgSelectFive.setVisibility(View.GONE);
                    rlItemFive.setAlpha(1.0f);
                } else {
                    imgSelectFive.setVisibility(View.VISIBLE);
                    rlItemFive.setAlpha(0.5f);
                }

            }

            if (sevenRewardLists.size() > 5) {
                rlItemSix.setVisibility(View.VISIBLE);
                tvTipsSix.setText(context.getString(R.string.reward_num, sevenRewardLists.get(5).getRewardNum()));
                // Only the sixth item also shows its rewardDays count, followed by a day unit.
                tvTipsReward.setText(sevenRewardLists.get(5).getRewardDays() + "天");
                if (sevenRewardLists.get(5).getIsReceive() == 0) {
                    imgSelectSix.setVisibility(View.GONE);
                    rlItemSix.setAlpha(1.0f);
                } else {
                    imgSelectSix.setVisibility(View.VISIBLE);
                    rlItemSix.setAlpha(0.5f);
                }
            }

            if (sevenRewardLists.size() > 6) {
                rlItemSeven.setVisibility(View.VISIBLE);
                tvTipsSeven.setText(context.getString(R.string.reward_num, sevenRewardLists.get(6).getRewardNum()));
                if (sevenRewardLists.get(6).getIsReceive() == 0) {
                    imgSelectSeven.setVisibility(View.GONE);
                    rlItemSeven.setAlpha(1.0f);
                } else {
                    imgSelectSeven.setVisibility(View.VISIBLE);
                    rlItemSeven.setAlpha(0.5f);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Because dismiss itself is overridden, each call posts a YouthDialogEvent after the
        // window closes, whether it comes from the click handler, the sign result or the error
        // path.
        super.dismiss();
        EventBus.getDefault().post(new YouthDialogEvent());
    }
}
