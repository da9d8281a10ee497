package com.dratavan.erban.avroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.BottomActionListener;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;

/**
 * The room's bottom bar: own mic switch (only while on a mic), room sound switch, the public-screen
 * input, emoji, the mic queue (in queuing or PK mode), game mode, private messages, gift and more. Taps go to the
 * {@link BottomActionListener}.
 */
public class BottomView extends LinearLayout implements View.OnClickListener {

    private ImageView micButton;
    private ImageView remoteMuteButton;
    private TextView sendMsgButton;
    private ImageView faceButton;
    private TextView queuingMicButton;
    private ImageView giftButton;
    private ImageView moreButton;
    private ImageView gameButton;
    private ImageView roomMsgButton;

    private BottomActionListener listener;
    private boolean onMic;
    private boolean gameMode;
    private boolean queuingMicShown;

    public BottomView(Context context) {
        this(context, null);
    }

    public BottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_room_bottom_view, this, true);
        micButton = findViewById(R.id.bottom_mic);
        remoteMuteButton = findViewById(R.id.bottom_remote_mute);
        sendMsgButton = findViewById(R.id.bottom_send_msg);
        faceButton = findViewById(R.id.bottom_face);
        queuingMicButton = findViewById(R.id.bottom_queuing_mic);
        giftButton = findViewById(R.id.bottom_gift);
        moreButton = findViewById(R.id.bottom_more);
        gameButton = findViewById(R.id.bottom_game);
        roomMsgButton = findViewById(R.id.bottom_room_msg);
        micButton.setOnClickListener(this);
        remoteMuteButton.setOnClickListener(this);
        sendMsgButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        queuingMicButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        gameButton.setOnClickListener(this);
        roomMsgButton.setOnClickListener(this);
        setMicroStatus(false);
    }

    public void setBottomViewListener(BottomActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.bottom_mic) {
            listener.onOpenMicBtnClick();
        } else if (id == R.id.bottom_remote_mute) {
            listener.onRemoteMuteBtnClick();
        } else if (id == R.id.bottom_send_msg) {
            listener.onSendMsgBtnClick();
        } else if (id == R.id.bottom_face) {
            listener.onFaceBtnClick();
        } else if (id == R.id.bottom_queuing_mic) {
            listener.onQueuingMicBtnClick();
        } else if (id == R.id.bottom_gift) {
            listener.onSendGiftBtnClick();
        } else if (id == R.id.bottom_more) {
            listener.onMoreBtnClick();
        } else if (id == R.id.bottom_game) {
            listener.onGameBtnClick();
        } else if (id == R.id.bottom_room_msg) {
            listener.onRoomMessageBtnClick();
        }
    }

    /**
     * Sending magic goes through the gift button.
     */
    public void setMagicBtnEnable(boolean enable) {
        giftButton.setEnabled(enable);
    }

    public void setMicBtnEnable(boolean enable) {
        micButton.setEnabled(enable);
        micButton.setAlpha(enable ? 1f : 0.5f);
    }

    /**
     * Shows the own mic as open (speaking) or closed.
     */
    public void setMicBtnOpen(boolean open) {
        micButton.setImageResource(open ? R.drawable.icon_room_mic_open : R.drawable.icon_room_mic_close);
    }

    /**
     * Shows the room's sound as on or off.
     */
    public void setRemoteMuteOpen(boolean open) {
        remoteMuteButton.setImageResource(open ? R.drawable.icon_room_remote_open : R.drawable.icon_room_remote_close);
    }

    /**
     * The own mic switch and the emoji button are there only while the user is on a mic.
     */
    public void setMicroStatus(boolean isOnMic) {
        this.onMic = isOnMic;
        micButton.setVisibility(isOnMic ? VISIBLE : GONE);
        faceButton.setVisibility(isOnMic && !gameMode ? VISIBLE : GONE);
    }

    public void onUpMic() {
        setMicroStatus(true);
    }

    public void onDownMic() {
        setMicroStatus(false);
    }

    /**
     * Rereads the room: the input is off while the public screen is closed.
     */
    public void refreshBottomButtons() {
        boolean closeScreen = AvRoomDataManager.get().mCurrentRoomInfo != null && AvRoomDataManager.get().isCloseScreen();
        sendMsgButton.setEnabled(!closeScreen);
        sendMsgButton.setText(closeScreen ? R.string.room_bottom_screen_closed : R.string.room_bottom_say_something);
        setMicroStatus(onMic);
    }

    /**
     * The queue button shows in queuing mode and PK mode, never in game mode.
     */
    public void setQueuingMicButton(boolean show) {
        queuingMicShown = show;
        queuingMicButton.setVisibility(show && !gameMode ? VISIBLE : GONE);
        refreshQueuingMicState();
    }

    /**
     * normal false marks the button red: there are sign-ups waiting.
     */
    public void setQueuingMicButtonBackground(boolean normal) {
        queuingMicButton.setBackgroundResource(normal ? R.drawable.shape_room_message_bg : R.drawable.shape_room_queuing_mic_red);
    }

    /**
     * The button tells whether the user has signed up.
     */
    public void refreshQueuingMicState() {
        queuingMicButton.setText(AvRoomDataManager.get().myIsInQueue ? R.string.room_bottom_queuing_mic_in : R.string.room_bottom_queuing_mic);
    }

    /**
     * In game mode the emoji and queue buttons are hidden.
     */
    public void enterGameMode() {
        gameMode = true;
        setMicroStatus(onMic);
        setQueuingMicButton(queuingMicShown);
    }

    public void exitGameMode() {
        gameMode = false;
        setMicroStatus(onMic);
        setQueuingMicButton(queuingMicShown);
    }
}
