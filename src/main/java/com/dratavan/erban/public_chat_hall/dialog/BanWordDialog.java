/*
 * Builds four action-sheet items, each bound to the stored user id and a duration in minutes, and
 * shows them in a ListDialog with a cancel button. Tapping one calls PublicChatHallModel.banWord
 * and toasts either the error's message or success.
 */
package com.dratavan.erban.public_chat_hall.dialog;

import android.content.Context;

import com.dratavan.erban.common.widget.dialog.ListDialog;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.xchat_android_core.public_chat_hall.model.PublicChatHallModel;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公聊大厅禁言: the admin picks how long the user may not speak in the hall (10 minutes, an hour,
 * a day or for good); the result is toasted.
 */
public class BanWordDialog {
    private final Context context;
    private final long userId;

    public BanWordDialog(Context context, long userId) {
        this.context = context;
        this.userId = userId;
    }

    public void showDialog() {
        List<ActionSheetItem> items = new ArrayList<>();
        items.add(item("禁言10分钟", 10));
        items.add(item("禁言1小时", 60));
        // A day is 24 * 60 = 1440 minutes; the permanent choice passes -1 instead of a duration.
        items.add(item("禁言1天", 24 * 60));
        items.add(item("永久禁言", -1));
        new ListDialog(context, "禁言时长", items, "取消", true).show();
    }

    private ActionSheetItem item(String text, int minutes) {
        // The request starts only when the item is tapped; the callback gets either a result or a
        // throwable.
        return new ActionSheetItem(text, () -> PublicChatHallModel.get().banWord(userId, minutes)
                .subscribe((message, throwable) -> {
                    if (throwable != null) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.show("禁言成功");
                    }
                }));
    }
}
