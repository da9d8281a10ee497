package com.dratavan.erban.public_chat_hall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.dratavan.xchat_android_library.utils.ToastUtils;

/**
 * 公聊大厅: the hall is the chat room owned by the hall's uid (from the app's initial data), so
 * this screen enters that room and closes; without a hall uid it says the hall is not open.
 */
public class PublicChatHallHomeActivity extends BaseActivity {

    public static void openPublicChatHallPage(Context context) {
        Intent intent = new Intent(context, PublicChatHallHomeActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The headlines are the hall's messages, so they open the hall too.
     */
    public static void openHeadlinePage(Context context) {
        openPublicChatHallPage(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String hallUid = PublicChatHallDataManager.get().getPublicChatHallUid();
        long uid = 0;
        if (!TextUtils.isEmpty(hallUid)) {
            try {
                uid = Long.parseLong(hallUid);
            } catch (NumberFormatException e) {
                uid = 0;
            }
        }
        if (uid > 0) {
            AVRoomActivity.start(this, uid);
        } else {
            ToastUtils.show("公聊大厅暂未开放");
        }
        finish();
    }
}
