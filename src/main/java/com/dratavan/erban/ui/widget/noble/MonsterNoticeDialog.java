/*
 * Builds its whole view in code when created: a column of message, countdown and button. The
 * countdown runs by posting tick on the countdown view once a second, and each tick lowers
 * secondsLeft and either shows it or dismisses the dialog. Stopping the dialog goes through
 * release, so a pending tick is removed both when the dialog closes and when the room calls
 * release itself.
 */
package com.dratavan.erban.ui.widget.noble;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;

/**
 * The room's notice of a monster: its message and, while it is coming (status 1), the seconds
 * until it appears, counted down; the notice closes itself when the count ends. Its button closes
 * it at any time; release stops the count.
 */
public class MonsterNoticeDialog extends BaseDialog {
    private static final int STATUS_COMING = 1;

    private final MonsterProtocol.DataBean dataBean;
    private TextView countdownView;
    /**
     * Seconds still to count; set from the bean only in onCreate, then lowered by one per tick.
     */
    private long secondsLeft;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            // Starting from 3, the ticks show 2 and then 1, and the third tick reaches 0 and
            // closes the dialog without ever showing 0; the isShowing check skips dismissing a
            // dialog that is already gone.
            if (secondsLeft <= 0) {
                if (isShowing()) {
                    dismiss();
                }
                return;
            }
            showSecondsLeft();
            // Re-posting itself keeps one tick a second going until the count ends or release
            // removes it.
            countdownView.postDelayed(this, 1000);
        }
    };

    public MonsterNoticeDialog(Context context, MonsterProtocol.DataBean dataBean) {
        super(context, R.style.ErbanUserInfoDialog);
        this.dataBean = dataBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int padding = UIUtil.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundResource(R.color.gold_box_background);
        layout.setMinimumWidth(UIUtil.dip2px(context, 260));

        TextView messageView = new TextView(context);
        messageView.setTextColor(context.getResources().getColor(R.color.white));
        messageView.setTextSize(15);
        messageView.setGravity(Gravity.CENTER);
        // A null or empty message falls back to the default notice string.
        messageView.setText(TextUtils.isEmpty(dataBean.getNotifyMessage())
                ? context.getString(R.string.monster_notice_default) : dataBean.getNotifyMessage());
        layout.addView(messageView);

        countdownView = new TextView(context);
        countdownView.setTextColor(context.getResources().getColor(R.color.white));
        countdownView.setTextSize(13);
        countdownView.setPadding(0, padding / 2, 0, 0);
        layout.addView(countdownView);

        TextView okView = new TextView(context);
        okView.setText(R.string.i_know);
        okView.setTextColor(context.getResources().getColor(R.color.white));
        okView.setBackgroundResource(R.color.color_accent);
        okView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(UIUtil.dip2px(context, 120), UIUtil.dip2px(context, 36));
        okParams.topMargin = padding;
        layout.addView(okView, okParams);
        okView.setOnClickListener(v -> dismiss());
        setContentView(layout);

        // Only a coming monster with a positive count gets the countdown; otherwise the line is
        // hidden and nothing closes the notice by itself.
        if (dataBean.getMonsterStatus() == STATUS_COMING && dataBean.getBeforeAppearSeconds() > 0) {
            secondsLeft = dataBean.getBeforeAppearSeconds();
            showSecondsLeft();
            countdownView.postDelayed(tick, 1000);
        } else {
            countdownView.setVisibility(TextView.GONE);
        }
    }

    private void showSecondsLeft() {
        countdownView.setText(getContext().getString(R.string.monster_notice_countdown, secondsLeft));
    }

    /**
     * Stops the count (the room is closing).
     */
    public void release() {
        // countdownView is null until onCreate has run, so calling release before the dialog is
        // first shown does nothing.
        if (countdownView != null) {
            countdownView.removeCallbacks(tick);
        }
    }

    @Override
    protected void onStop() {
        // Removing the tick here keeps it from firing after the dialog is no longer shown.
        release();
        super.onStop();
    }
}
