package com.dratavan.erban.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nim.uikit.StatusBarUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.fragment.HomePartyUserListFragment;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.manager.RoomEvent;

/**
 * 在线用户: the members now in the current room (HomePartyUserListFragment); tapping one opens his
 * card. Opened from the online count in the room's header.
 */
public class RoomOnlineUserActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RoomOnlineUserActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_online_user);
        initTitleBar(getString(R.string.room_online_user_title));
        // After recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_online_user_container, new HomePartyUserListFragment())
                    .commit();
        }
    }

    @Override
    protected void onReceiveChatRoomEvent(RoomEvent event) {
        super.onReceiveChatRoomEvent(event);
        // Event 2: the user was kicked out of the room, so its member list is no longer his to see.
        if (event.getEvent() == 2) {
            finish();
        }
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }
}
