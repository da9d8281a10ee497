// Stand-in for the NetEase IM UIKit: a chat: the session's message list over an input bar that sends typed text,
// with the emoticon panel and the actions of the session's customization.
package com.netease.nim.uikit.business.session.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.team.AudioPartyOpenListener;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.event.ActiveEvent;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Arguments: "account" (the session id), "type" (a SessionTypeEnum, P2P when absent) and "customization" (the
 * app's common customization for the type when absent).
 */
public class MessageFragment extends TFragment implements ModuleProxy {

    /** Sends a message the app built, shown in this chat's list. */
    public interface CustomMessageSender {
        void sendCustomMessage(IMMessage message);
    }

    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected SessionCustomization customization;

    private MessageListPanelEx messageListPanel;
    private EditText editText;
    private ImageView moreButton;
    private ImageView audioPartyButton;
    private LinearLayout actionsPanel;
    private EmoticonPickerView emoticonPickerView;

    private int moreIconId;
    private int moreDescriptionId;
    private boolean audioPartyOpenVisible;
    private int currentLevel;
    private int limitLevel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parseArguments();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F5F5F5"));

        RecyclerView recyclerView = new RecyclerView(getActivity());
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buildInputBar());

        actionsPanel = new LinearLayout(getActivity());
        actionsPanel.setVisibility(View.GONE);
        actionsPanel.setBackgroundColor(Color.WHITE);
        root.addView(actionsPanel);
        emoticonPickerView = new EmoticonPickerView(getActivity());
        emoticonPickerView.setVisibility(View.GONE);
        emoticonPickerView.setBackgroundColor(Color.WHITE);
        root.addView(emoticonPickerView);

        Container moduleContainer = new Container(getActivity(), sessionId, sessionType, this);
        List<BaseAction> actions = customization == null ? null : customization.actions;
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                BaseAction action = actions.get(i);
                action.setIndex(i);
                action.setContainer(moduleContainer);
                actionsPanel.addView(buildActionView(action));
            }
        }
        moreButton.setVisibility(actions == null || actions.isEmpty() ? View.GONE : View.VISIBLE);
        messageListPanel = new MessageListPanelEx(moduleContainer, recyclerView);
        return root;
    }

    private void parseArguments() {
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        if (sessionType == null) {
            sessionType = SessionTypeEnum.P2P;
        }
        customization = (SessionCustomization) arguments.getSerializable("customization");
        if (customization == null) {
            customization = sessionType == SessionTypeEnum.Team ? NimUIKitImpl.commonTeamSessionCustomization
                    : NimUIKitImpl.commonP2PSessionCustomization;
        }
    }

    /**
     * The bar offers text, emoticons, actions and the audio party button only, with no voice
     * message recording, which the UIKit input panel has.
     */
    private View buildInputBar() {
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        int padding = ScreenUtil.dip2px(6);
        bar.setPadding(padding, padding, padding, padding);
        int buttonSize = ScreenUtil.dip2px(36);

        if (customization != null && customization.withSticker) {
            TextView emojiButton = new TextView(getActivity());
            emojiButton.setText("\u263A");
            emojiButton.setTextSize(24);
            emojiButton.setGravity(Gravity.CENTER);
            emojiButton.setOnClickListener(v -> togglePanel(emoticonPickerView));
            bar.addView(emojiButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        }

        editText = new EditText(getActivity());
        editText.setMaxLines(4);
        editText.addTextChangedListener(new TextWatcher() {
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(getActivity(), s, start, count);
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                hidePanels();
            }
        });
        bar.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        audioPartyButton = new ImageView(getActivity());
        audioPartyButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        audioPartyButton.setVisibility(audioPartyOpenVisible ? View.VISIBLE : View.GONE);
        audioPartyButton.setOnClickListener(v -> {
            AudioPartyOpenListener listener = NimUIKitImpl.getAudioPartyOpenListener(sessionId);
            if (listener != null) {
                listener.openAudioParty();
            }
        });
        bar.addView(audioPartyButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));

        moreButton = new ImageView(getActivity());
        moreButton.setImageResource(moreIconId != 0 ? moreIconId : android.R.drawable.ic_input_add);
        if (moreDescriptionId != 0) {
            moreButton.setContentDescription(getString(moreDescriptionId));
        }
        moreButton.setOnClickListener(v -> togglePanel(actionsPanel));
        bar.addView(moreButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));

        Button sendButton = new Button(getActivity());
        sendButton.setText("发送");
        sendButton.setOnClickListener(v -> onSendClick());
        bar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return bar;
    }

    private View buildActionView(BaseAction action) {
        LinearLayout item = new LinearLayout(getActivity());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        int padding = ScreenUtil.dip2px(12);
        item.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(getActivity());
        icon.setImageResource(action.getIconResId());
        item.addView(icon, new LinearLayout.LayoutParams(ScreenUtil.dip2px(48), ScreenUtil.dip2px(48)));
        if (action.getTitleId() != 0) {
            TextView title = new TextView(getActivity());
            title.setText(action.getTitleId());
            title.setGravity(Gravity.CENTER);
            item.addView(title);
        }
        item.setOnClickListener(v -> action.onClick());
        return item;
    }

    private void togglePanel(View panel) {
        boolean show = panel.getVisibility() != View.VISIBLE;
        hidePanels();
        if (show) {
            if (panel == emoticonPickerView) {
                emoticonPickerView.show(new IEmoticonSelectedListener() {
                    @Override
                    public void onEmojiSelected(String key) {
                        insertEmoticon(key);
                    }

                    // Stickers are ignored here, while the UIKit input panel sends a sticker
                    // message when one is picked.
                    @Override
                    public void onStickerSelected(String categoryName, String stickerName) {
                    }
                });
            }
            panel.setVisibility(View.VISIBLE);
        }
    }

    private boolean hidePanels() {
        boolean shown = actionsPanel.getVisibility() == View.VISIBLE
                || emoticonPickerView.getVisibility() == View.VISIBLE;
        actionsPanel.setVisibility(View.GONE);
        emoticonPickerView.setVisibility(View.GONE);
        return shown;
    }

    private void insertEmoticon(String key) {
        if ("/DEL".equals(key)) {
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), key);
    }

    /** Sends the typed text, unless the user's level is below the chat's minimum level. */
    private void onSendClick() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (limitLevel > 0 && currentLevel < limitLevel) {
            Toast.makeText(getActivity(), "达到" + limitLevel + "级才能发言", Toast.LENGTH_SHORT).show();
            return;
        }
        if (sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text))) {
            editText.setText("");
        }
    }

    /** Sends a message of this chat (typed text or an action's); the user counts as active. */
    @Override
    public boolean sendMessage(IMMessage message) {
        send(message);
        EventBus.getDefault().post(new ActiveEvent());
        return true;
    }

    private void send(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        if (messageListPanel != null) {
                            messageListPanel.refreshViewHolderByIndex(messageListPanel.getItemIndex(message.getUuid()));
                        }
                    }
                });
        if (messageListPanel != null) {
            messageListPanel.onMsgSend(message);
        }
    }

    public CustomMessageSender getCustomMessageSender() {
        return this::send;
    }

    public MessageListPanelEx getMessageListPanel() {
        return messageListPanel;
    }

    public void refreshMessageList() {
        if (messageListPanel != null) {
            messageListPanel.refreshMessageList();
        }
    }

    /** The icon and description of the button that opens the actions. */
    public void setMoreCustom(int iconId, int descriptionId) {
        moreIconId = iconId;
        moreDescriptionId = descriptionId;
        if (moreButton != null) {
            moreButton.setImageResource(iconId);
            moreButton.setContentDescription(getString(descriptionId));
        }
    }

    /** Shows or hides the button that opens an audio party (through the team's AudioPartyOpenListener). */
    public void setmAudioPartyOpenVisible(boolean visible) {
        audioPartyOpenVisible = visible;
        if (audioPartyButton != null) {
            audioPartyButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    /** The level a user needs to send text here; 0 for none. */
    public void setLimitLevel(int limitLevel) {
        this.limitLevel = limitLevel;
    }

    /** Closes an open panel; false when there was none. */
    public boolean onBackPressed() {
        return actionsPanel != null && hidePanels();
    }

    /** Hands an activity result to the action whose request code it carries. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = (requestCode >> 8) - 1;
        List<BaseAction> actions = customization == null ? null : customization.actions;
        if (actions != null && index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (messageListPanel != null) {
            messageListPanel.onDestroy();
        }
    }
}
