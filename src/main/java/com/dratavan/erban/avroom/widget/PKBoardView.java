/*
 * Builds its rows in code and is brought up to date only when refreshPkData() is called; it never
 * polls. refreshPkData() reads PkModel's current PK, sums nothing but takes each team's score,
 * sets the status text and, while the PK is fighting, starts a once-a-second countdown. The
 * countdown is the tick runnable working on secondsLeft. Any pending tick is removed before each
 * refresh and on detach, so only one countdown runs. The start button goes to managers and reports
 * taps while it is not loading.
 */
package com.dratavan.erban.avroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.pk.bean.PKTeamInfo;
import com.dratavan.xchat_android_core.room.pk.bean.RoomPkData;
import com.dratavan.xchat_android_core.room.pk.model.PkModel;

import java.util.Locale;

/**
 * The PK board shown over the seats while the room is in PK mode: the PK's state, the blue and red
 * scores, the time left, the rules, the sign-up queue and the room topic; managers also get the
 * start / start-again button. Taps go to the {@link PKBoardListener}.
 */
public class PKBoardView extends LinearLayout {

    private final TextView statusText;
    private final TextView timeText;
    private final TextView blueScoreText;
    private final TextView redScoreText;
    private final PKBoardItem actionItem;
    private PKBoardListener listener;
    /**
     * Written by refreshPkData() and counted down by tick.
     */
    private long secondsLeft;

    /**
     * Posts itself again every second while time is left. At zero it stops and leaves the status
     * as it is until the next refresh.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft > 0) {
                secondsLeft--;
                showTime();
                postDelayed(this, 1000);
            }
        }
    };

    public PKBoardView(Context context) {
        this(context, null);
    }

    public PKBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout topRow = row(context);
        statusText = text(context, "PK准备中");
        timeText = text(context, "");
        TextView infoText = text(context, "说明");
        TextView queueText = text(context, "报名");
        TextView topicText = text(context, "话题");
        topRow.addView(statusText);
        topRow.addView(timeText);
        topRow.addView(infoText);
        topRow.addView(queueText);
        topRow.addView(topicText);
        addView(topRow);

        LinearLayout scoreRow = row(context);
        blueScoreText = text(context, "蓝队 0");
        // Each team's score is drawn in its own fixed colour.
        blueScoreText.setTextColor(Color.parseColor("#3291FC"));
        redScoreText = text(context, "红队 0");
        redScoreText.setTextColor(Color.parseColor("#FB3D74"));
        scoreRow.addView(blueScoreText);
        scoreRow.addView(text(context, "VS"));
        scoreRow.addView(redScoreText);
        addView(scoreRow);

        actionItem = new PKBoardItem(context);
        addView(actionItem);

        // Label taps are forwarded only once a listener is set.
        infoText.setOnClickListener(v -> {
            if (listener != null) listener.showPkInfo();
        });
        queueText.setOnClickListener(v -> {
            if (listener != null) listener.showPkQueueDialog();
        });
        topicText.setOnClickListener(v -> {
            if (listener != null) listener.onRoomTopicClick();
        });
        actionItem.setOnClickListener(v -> {
            // Taps are ignored while the button is loading, so a second start request is not sent
            // while one is running.
            if (listener != null && !actionItem.isLoading()) listener.onPkBoardItemClick(actionItem);
        });
    }

    public void setOnActionListener(PKBoardListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the room's current PK (PkModel's); with none, the board waits in its preparing state.
     */
    public void refreshPkData() {
        RoomPkData pkData = PkModel.get().getCurPkInfo();
        // The old countdown is stopped before the new state is read, so two tick chains never run
        // together.
        removeCallbacks(tick);
        // With no PK, the status is taken as 1.
        int status = pkData == null ? 1 : pkData.getPkStatus();
        long blueScore = 0;
        long redScore = 0;
        // A missing team keeps a score of 0. A team that is neither blue nor red is ignored, and a
        // later entry for the same team overwrites an earlier one.
        if (pkData != null && pkData.getTeams() != null) {
            for (PKTeamInfo team : pkData.getTeams()) {
                if (team.getTeam() == PKTeamInfo.TEAM_BLUE) {
                    blueScore = team.getScore();
                } else if (team.getTeam() == PKTeamInfo.TEAM_RED) {
                    redScore = team.getScore();
                }
            }
        }
        blueScoreText.setText("蓝队 " + blueScore);
        redScoreText.setText("红队 " + redScore);
        if (status == RoomPkData.STATUS_FIGHTING) {
            statusText.setText("PK进行中");
            // The time left is shown at once, and the first tick comes one second later.
            secondsLeft = pkData.getCurPkTimeUntilEnd();
            showTime();
            postDelayed(tick, 1000);
        } else if (status == 3) {
            // Status 3 is shown as finished. A result of 0 shows a draw, TEAM_BLUE shows a blue
            // win and any other value shows a red win.
            statusText.setText(pkData.getResult() == 0 ? "PK结束：平局" : pkData.getResult() == PKTeamInfo.TEAM_BLUE ? "PK结束：蓝队胜" : "PK结束：红队胜");
            timeText.setText("");
        } else {
            statusText.setText("PK准备中");
            timeText.setText("");
        }
        boolean manager = AvRoomDataManager.get().isManager();
        // The button is hidden from non-managers and from everyone while the PK is fighting.
        actionItem.setVisibility(manager && status != RoomPkData.STATUS_FIGHTING ? VISIBLE : GONE);
        // After a finished PK the button offers another round; otherwise it offers to start.
        actionItem.setText(status == 3 ? "再来一局" : "开始PK");
    }

    private void showTime() {
        // Shows the time as minutes and seconds: 125 seconds shows as "02:05". More than 99
        // minutes prints extra digits, for example 6000 shows as "100:00".
        timeText.setText(String.format(Locale.getDefault(), "%02d:%02d", secondsLeft / 60, secondsLeft % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending tick stops the countdown from reposting itself after the board
        // leaves the window.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    private static TextView text(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(13);
        // 6 dp of padding on each side, converted to pixels.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * The board's start button; it spins while the start request runs.
     */
    public static class PKBoardItem extends LinearLayout {
        /**
         * The loading state is just the spinner's visibility. The listener's owner switches it
         * through showLoading() and hideLoading(), and the board's click handler reads it.
         */
        private final TextView textView;
        private final ProgressBar progressBar;

        PKBoardItem(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            textView = text(context, "开始PK");
            progressBar = new ProgressBar(context);
            // The spinner is 16 dp square and sits before the label.
            int size = (int) (16 * context.getResources().getDisplayMetrics().density);
            addView(progressBar, new LayoutParams(size, size));
            addView(textView);
            progressBar.setVisibility(GONE);
        }

        void setText(String text) {
            textView.setText(text);
        }

        boolean isLoading() {
            return progressBar.getVisibility() == VISIBLE;
        }

        public void showLoading() {
            progressBar.setVisibility(VISIBLE);
        }

        public void hideLoading() {
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * What the board reports.
     */
    public interface PKBoardListener {
        /**
         * A manager tapped the start button.
         */
        void onPkBoardItemClick(PKBoardItem pkBoardItem);

        /**
         * The rules label was tapped.
         */
        void showPkInfo();

        /**
         * The sign-up label was tapped.
         */
        void showPkQueueDialog();

        /**
         * The topic label was tapped.
         */
        void onRoomTopicClick();
    }
}
