package com.dratavan.erban.avroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.pk.model.PkModel;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.QueuingMicMemeberInfo;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.RespQueuingMicListInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The PK sign-up queue, at the bottom of the room: who has signed up, and the buttons to sign up
 * for the blue (1) or red (2) team, to cancel one's sign-up, and to invite friends. What the
 * buttons do is the {@link PkQueueListener}'s.
 */
public class PkQueueDialog extends Dialog {

    private static final int PAGE_SIZE = 50;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<QueuingMicMemeberInfo> members = new ArrayList<>();
    private PkQueueListener listener;
    private LinearLayout memberList;
    private TextView countText;
    private TextView blueButton;
    private TextView redButton;
    private TextView cancelButton;

    public PkQueueDialog(Context context) {
        super(context);
    }

    public void setListener(PkQueueListener listener) {
        this.listener = listener;
    }

    /**
     * Ties a request of the listener to the dialog: it ends when the dialog closes.
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = dp(12);
        root.setPadding(padding, padding, padding, padding);

        countText = text(context, "PK报名");
        root.addView(countText);
        ScrollView scrollView = new ScrollView(context);
        memberList = new LinearLayout(context);
        memberList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(memberList);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(240)));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        blueButton = text(context, "报名蓝队");
        redButton = text(context, "报名红队");
        cancelButton = text(context, "取消报名");
        TextView inviteButton = text(context, "邀请好友");
        buttons.addView(blueButton);
        buttons.addView(redButton);
        buttons.addView(cancelButton);
        buttons.addView(inviteButton);
        root.addView(buttons);
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        setCanceledOnTouchOutside(true);

        blueButton.setOnClickListener(v -> {
            if (listener != null) listener.onJoin(this, 1);
        });
        redButton.setOnClickListener(v -> {
            if (listener != null) listener.onJoin(this, 2);
        });
        cancelButton.setOnClickListener(v -> {
            if (listener != null) listener.onCancelJoin(this);
        });
        inviteButton.setOnClickListener(v -> {
            if (listener != null) listener.onClose(this);
        });
        refreshButtons();
        refreshQueue();
    }

    /**
     * Loads the queue anew from the server.
     */
    public void refreshQueue() {
        disposables.add(PkModel.get().loadPKMicQueueList(1, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateQueueInfo, Throwable::printStackTrace));
    }

    /**
     * Shows the queue the server answered with (after a load, a sign-up or a cancel); the user's
     * own place in it decides whether he is signed up.
     */
    public void updateQueueInfo(RespQueuingMicListInfo queueInfo) {
        if (queueInfo == null) {
            return;
        }
        AvRoomDataManager.get().myIsInQueue = queueInfo.getMyPos() >= 0;
        members.clear();
        if (queueInfo.getQueue() != null) {
            members.addAll(queueInfo.getQueue());
        }
        if (countText != null) {
            countText.setText("PK报名（" + queueInfo.getCount() + "人）");
        }
        showMembers();
        refreshButtons();
    }

    /**
     * A member's state changed (went up on a mic, for one): the queue is loaded again.
     */
    public void updateMember(String account) {
        refreshQueue();
    }

    /**
     * The member left the queue (or the room).
     */
    public void removeMember(String account) {
        Iterator<QueuingMicMemeberInfo> iterator = members.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(String.valueOf(iterator.next().getUid()), account)) {
                iterator.remove();
            }
        }
        showMembers();
        refreshQueue();
    }

    private void showMembers() {
        if (memberList == null) {
            return;
        }
        memberList.removeAllViews();
        if (members.isEmpty()) {
            memberList.addView(text(getContext(), "还没有人报名哦~"));
            return;
        }
        for (int i = 0; i < members.size(); i++) {
            memberList.addView(text(getContext(), (i + 1) + ". " + members.get(i).getNick()));
        }
    }

    private void refreshButtons() {
        if (blueButton == null) {
            return;
        }
        boolean inQueue = AvRoomDataManager.get().myIsInQueue;
        blueButton.setVisibility(inQueue ? View.GONE : View.VISIBLE);
        redButton.setVisibility(inQueue ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(inQueue ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dismiss() {
        disposables.clear();
        super.dismiss();
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    private TextView text(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(14);
        textView.setPadding(dp(8), dp(8), dp(8), dp(8));
        return textView;
    }

    /**
     * The queue's buttons.
     */
    public interface PkQueueListener {
        /**
         * The invite button: the dialog closes and the room is shared.
         */
        void onClose(PkQueueDialog dialog);

        /**
         * Sign up for team position (1 blue, 2 red).
         */
        void onJoin(PkQueueDialog dialog, int position);

        void onCancelJoin(PkQueueDialog dialog);
    }
}
