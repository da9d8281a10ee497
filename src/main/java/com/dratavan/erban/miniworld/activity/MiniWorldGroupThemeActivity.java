/*
 * Lets the user edit the topic of a world's group chat. The save action in the title bar trims and
 * checks the text, then sends the update for the chat id taken from the intent. On success it
 * posts the returned world id and topic on EventBus and closes. A failure shows the error and
 * keeps the screen open for another try.
 */
package com.dratavan.erban.miniworld.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.xchat_android_core.miniworld.event.MWChatTopicEvent;
import com.dratavan.xchat_android_core.miniworld.model.MiniWorldModel;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the theme (topic) of a world's group chat; the chat screen hears the new topic by a
 * MWChatTopicEvent.
 */
public class MiniWorldGroupThemeActivity extends BaseActivity {
    private static final String EXTRA_CHAT_ID = "chatId";
    /**
     * Limit on the trimmed length; String.length counts UTF-16 units, so a character outside the
     * Basic Multilingual Plane counts as two.
     */
    private static final int MAX_LENGTH = 30;

    private long chatId;
    private EditText etTheme;

    public static void start(Context context, long chatId) {
        Intent intent = new Intent(context, MiniWorldGroupThemeActivity.class);
        intent.putExtra(EXTRA_CHAT_ID, chatId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_world_group_theme);
        chatId = getIntent().getLongExtra(EXTRA_CHAT_ID, 0);
        initTitleBar(getString(R.string.mini_world_group_theme));
        etTheme = findViewById(R.id.et_group_theme);
        // The save action is added only when the base class has created a title bar.
        if (mTitleBar != null) {
            mTitleBar.addAction(new TitleBar.TextAction(getString(R.string.mini_world_save)) {
                @Override
                public void performAction(View view) {
                    save();
                }
            });
        }
    }

    @SuppressLint("CheckResult")
    private void save() {
        String theme = etTheme.getText().toString().trim();
        // Trimming first means input made only of spaces is rejected as empty.
        if (TextUtils.isEmpty(theme)) {
            toast("请输入群聊主题");
            return;
        }
        if (theme.length() > MAX_LENGTH) {
            toast("群聊主题最多" + MAX_LENGTH + "个字");
            return;
        }
        getDialogManager().showProgressDialog(this, getString(R.string.waiting_text));
        MiniWorldModel.getInstance().groupChatTopicUpdate(chatId, theme)
                .compose(RxHelper.handleSchAndExce())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe((chat, throwable) -> {
                    // The progress dialog closes on success and failure alike.
                    getDialogManager().dismissDialog();
                    if (throwable != null) {
                        toast(RxHelper.getNotEmptyError(throwable));
                        return;
                    }
                    // The event carries the topic the server returned, not the typed text, and is
                    // posted before finish.
                    EventBus.getDefault().post(new MWChatTopicEvent(chat.getWorldId(), chat.getTopic()));
                    toast("修改成功");
                    finish();
                });
    }
}
