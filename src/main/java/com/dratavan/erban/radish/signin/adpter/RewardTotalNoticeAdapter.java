/*
 * Drives a fixed panel of four cumulative sign-in reward cells plus a progress bar, all bound
 * through ButterKnife on the given view. The first three cells come from the notices list, and the
 * fourth is the 28-day gold share driven by signDetail. setNotices and setSignDetail can arrive in
 * either order, and each one rebuilds the cells and the progress from whatever state is held so
 * far. Taps go to a RewardActionListener: the first three cells claim a reward by its config id,
 * and the fourth asks to draw gold.
 */
package com.dratavan.erban.radish.signin.adpter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.coorchice.library.SuperTextView;
import com.dratavan.erban.R;
import com.dratavan.erban.radish.signin.view.RewardProgressView;
import com.dratavan.xchat_android_core.radish.signin.bean.RewardNoticeInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignDetailInfo;

import java.util.List;

public class RewardTotalNoticeAdapter {

    private List<RewardNoticeInfo> notices;
    private SignDetailInfo signDetail;
    private RewardActionListener listener;
    /**
     * Handle returned by ButterKnife.bind, whose unbind clears the bound views and their click
     * listeners.
     */
    private Unbinder unbinder;


    public RewardTotalNoticeAdapter(View view) {
        unbinder = ButterKnife.bind(this, view);

    }


    public void setNotices(List<RewardNoticeInfo> notices) {
        this.notices = notices;
        updateRewardViews(this.notices);
    }

    public void setSignDetail(SignDetailInfo signDetail) {
        this.signDetail = signDetail;
        updateRewardViews(notices);
    }


    @BindView(R.id.il_first)
    View vFirst;

    @BindView(R.id.il_second)
    View vSecond;

    @BindView(R.id.il_third)
    View vThird;

    @BindView(R.id.il_fourth)
    View vFourth;

    @BindView(R.id.reward_progress_view)
    RewardProgressView mRewardProgressView;

    /**
     * Sets one cell to one of three looks. Received shows yellow text with gainDays, the got icon,
     * and a disabled cell. Claimable shows the package icon and the stv_shape highlight, and
     * enables the cell. Locked shows the un-signed icon and a disabled cell. The highlight is
     * hidden first so only the claimable look shows it, and text is used only when the reward is
     * not received.
     */
    private void bindRewardCell(boolean isReceived, View itemView, int gainDays, String text, boolean canReceive) {
        ImageView iv_reward = (ImageView) itemView.findViewById(R.id.iv_reward);
        TextView tv_reward = (TextView) itemView.findViewById(R.id.tv_reward);
        SuperTextView stv_shape = (SuperTextView) itemView.findViewById(R.id.stv_shape);
        stv_shape.setVisibility(View.GONE);

        if (isReceived) {
            tv_reward.setText("已领取\n" + gainDays + "天");
            tv_reward.setTextColor(ContextCompat.getColor(tv_reward.getContext(), R.color.color_FEE900));
            iv_reward.setImageResource(R.drawable.icon_reward_got);
            itemView.setEnabled(false);
        } else {
            tv_reward.setTextColor(ContextCompat.getColor(tv_reward.getContext(), R.color.color_FEFEFE));
            if (canReceive) {
                iv_reward.setImageResource(R.drawable.icon_reward_package);
                stv_shape.setVisibility(View.VISIBLE);
                itemView.setEnabled(true);
            } else {
                iv_reward.setImageResource(R.drawable.icon_reward_un_sign_in);
                itemView.setEnabled(false);
            }
            tv_reward.setText(text);
        }
    }

    private void updateRewardViews(List<RewardNoticeInfo> notices) {
        if (notices == null) return;

        // The cases have no break. With three notices, case 3 binds the third cell and continues
        // into cases 2 and 1, so every cell up to the list size is bound. Lists of zero or more
        // than three entries bind none of the first three cells.
        switch (notices.size()) {
            case 3: {
                RewardNoticeInfo rewardNoticeInfo = notices.get(2);
                // A cell becomes claimable once the total signed days reach its signDays. Until
                // signDetail is set, nothing is claimable.
                boolean canReceive = signDetail != null && signDetail.getTotalDay() >= rewardNoticeInfo.getSignDays();
                if (rewardNoticeInfo != null) {
                    bindRewardCell(rewardNoticeInfo.getReceive(), vThird
                            , rewardNoticeInfo.getSignDays()
                            , rewardNoticeInfo.getSignRewardName()+"\n"+rewardNoticeInfo.getSignDays()+"天"
                            , canReceive);
                }
            }
            case 2: {
                RewardNoticeInfo rewardNoticeInfo = notices.get(1);
                boolean canReceive = signDetail != null && signDetail.getTotalDay() >= rewardNoticeInfo.getSignDays();
                if (rewardNoticeInfo != null) {
                    bindRewardCell(rewardNoticeInfo.getReceive(), vSecond
                            , rewardNoticeInfo.getSignDays()
                            , rewardNoticeInfo.getSignRewardName()+"\n"+rewardNoticeInfo.getSignDays()+"天"
                            , canReceive);

                }
            }
            case 1: {
                RewardNoticeInfo rewardNoticeInfo = notices.get(0);
                boolean canReceive = signDetail != null && signDetail.getTotalDay() >= rewardNoticeInfo.getSignDays();
                if (rewardNoticeInfo != null) {
                    bindRewardCell(rewardNoticeInfo.getReceive(), vFirst
                            , rewardNoticeInfo.getSignDays()
                            , rewardNoticeInfo.getSignRewardName()+"\n"+rewardNoticeInfo.getSignDays()+"天"
                            , canReceive);
                }
            }
            default:
                break;
        }

        // Both of these run after every list or detail update. They return early until signDetail
        // is set, and updateProgress also returns early until notices has entries.
        updateFourthReward();
        updateProgress();
    }

    /**
     * Maps the total signed days onto progress steps 1 to 5. Each notice threshold passed adds a
     * step, step 4 applies once every notice threshold is reached, and step 5 applies at 28 days
     * or more. Example with three notices at 7, 14 and 21 days: a total of 15 is below 21 but not
     * below 14, giving 3; a total of 25 gives 4; a total of 30 gives 5. With fewer notices the
     * missing middle steps are skipped, so with two notices progress jumps from 2 straight to 4.
     */
    private void updateProgress() {
        if (signDetail == null) {
            return;
        }

        if (notices == null || notices.size() == 0) {
            return;
        }


        int total = signDetail.getTotalDay();

        switch (notices.size()) {

            case 1:
                if (total < notices.get(0).getSignDays()) {
                    mRewardProgressView.setProress(1);
                } else if (total < 28) {
                    mRewardProgressView.setProress(4);
                } else {
                    mRewardProgressView.setProress(5);
                }

                break;
            case 2:
                if (total < notices.get(0).getSignDays()) {
                    mRewardProgressView.setProress(1);
                } else if (total < notices.get(1).getSignDays()) {
                    mRewardProgressView.setProress(2);
                } else if (total < 28) {
                    mRewardProgressView.setProress(4);
                } else {
                    mRewardProgressView.setProress(5);
                }

                break;

            case 3:
                if (total < notices.get(0).getSignDays()) {
                    mRewardProgressView.setProress(1);
                } else if (total < notices.get(1).getSignDays()) {
                    mRewardProgressView.setProress(2);
                } else if (total < notices.get(2).getSignDays()) {
                    mRewardProgressView.setProress(3);
                } else if (total < 28) {
                    mRewardProgressView.setProress(4);
                } else {
                    mRewardProgressView.setProress(5);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Binds the 28-day cell from isDrawGold. A value of 2 shows it received, 1 makes it claimable
     * only when the total also reaches 28, and 0 keeps it locked. Any other value leaves the cell
     * as it was.
     */
    private void updateFourthReward() {
        if (signDetail == null) {
            return;
        }

        //isDrawGold（0未达到  1可领取  2已领取）
        if (signDetail.getIsDrawGold() == 2) {
            bindRewardCell(true, vFourth, 28, "已领取\n28天", true);
        } else if (signDetail.getIsDrawGold() == 1) {
            bindRewardCell(false, vFourth, 28, "瓜分金币\n28天", signDetail != null && signDetail.getTotalDay() >= 28);
        } else if (signDetail.getIsDrawGold() == 0) {
            bindRewardCell(false, vFourth, 28, "瓜分金币\n28天", false);
        }
    }


    /**
     * Cell taps arrive here after the ButterKnife click debounce. The first three cells call the
     * listener only when a notice exists at that index, while the fourth calls drawGold with no
     * state check.
     */
    @OnClick({R.id.il_first, R.id.il_second, R.id.il_third, R.id.il_fourth})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.il_first:
                if (listener != null && notices != null && notices.size() > 0) {
                    listener.getRewardTotal(notices.get(0).getSignRewardConfigId());
                }
                break;
            case R.id.il_second:
                if (listener != null && notices != null && notices.size() > 1) {
                    listener.getRewardTotal(notices.get(1).getSignRewardConfigId());
                }
                break;
            case R.id.il_third:
                if (listener != null && notices != null && notices.size() > 2) {
                    listener.getRewardTotal(notices.get(2).getSignRewardConfigId());
                }
                break;
            case R.id.il_fourth:
                if (listener != null) {
                    listener.drawGold();
                }
                break;
            default:
                break;
        }
    }

    public void setListener(RewardActionListener listener) {
        this.listener = listener;
    }

    public interface RewardActionListener {
        /**
         * Called with the signRewardConfigId of the tapped cumulative reward cell.
         */
        void getRewardTotal(long id);

        void drawGold();
    }
}
