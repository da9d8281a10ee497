/*
 * A BaseQuickAdapter that renders TaskInfo rows from item_task. convert delegates to convertTask,
 * which fills the name, description, a status button styled by status code, the prize icon and the
 * prize count. Taps on the status button are registered as child clicks for whoever owns the
 * adapter to handle.
 */
package com.dratavan.erban.radish.task.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.radish.task.bean.TaskInfo;

public class TaskCenterAdapter extends BaseQuickAdapter<TaskInfo, BaseViewHolder> {
    private Context context;

    public TaskCenterAdapter(Context context) {
        super(R.layout.item_task);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskInfo item) {
        convertTask(helper, item);
    }

    protected void convertTask(BaseViewHolder helper, TaskInfo item) {
        helper.setText(R.id.tv_task_name, item.getName());
        helper.setText(R.id.tv_task_desc, item.getDescription());

        TextView tvStatus = helper.getView(R.id.tv_operation_status);
        // The button is set clickable first because holders are reused, and a row previously shown
        // as status 2 would otherwise stay unclickable.
        helper.addOnClickListener(R.id.tv_operation_status);
        tvStatus.setClickable(true);
        // Status 2 gets grey "done" styling and no clicks. Status 1 gets "receive" styling. Any
        // other value, such as 0, falls through to "go to finish".
        if (item.getStatus() == 2) {//已经完成,以及领取奖励
            tvStatus.setText(R.string.task_done);
            tvStatus.setBackgroundResource(R.drawable.icon_task_has_received);
            tvStatus.setTextColor(context.getResources().getColor(R.color.color_B3B3B3));
            tvStatus.setClickable(false);
        } else {
            if (item.getStatus() == 1) {//已经完成,没有领取奖励
                tvStatus.setText(R.string.task_receive);
                tvStatus.setBackgroundResource(R.drawable.icon_task_finished_not_receive);
                tvStatus.setTextColor(context.getResources().getColor(R.color.white));
            } else {//还没有完成任务
                tvStatus.setText(R.string.task_go_to_finish);
                tvStatus.setBackgroundResource(R.drawable.icon_task_un_finish);
                tvStatus.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

        ImageView ivIcon = helper.getView(R.id.iv_prize_icon);
        // A null or empty icon URL hides the view with INVISIBLE, which keeps its space so the row
        // layout does not shift.
        if (TextUtils.isEmpty(item.getPrizeIcon())) {
            ivIcon.setVisibility(View.INVISIBLE);
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, item.getPrizeIcon(), ivIcon);
        }

        TextView tvNum = helper.getView(R.id.tv_prize_num);
        // A prize number of 3 shows "x3". Zero or a negative number hides the count while keeping
        // its space.
        if (item.getPrizeNum() > 0) {
            tvNum.setVisibility(View.VISIBLE);
            tvNum.setText("x" + item.getPrizeNum());
        } else {
            tvNum.setVisibility(View.INVISIBLE);
        }
    }
}
