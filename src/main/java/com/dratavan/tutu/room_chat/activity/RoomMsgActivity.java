package com.dratavan.tutu.room_chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.BillPagerAdapter;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.im.friend.SelectFriendFragment;
import com.dratavan.erban.ui.relation.FansListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间消息: the user's friends and fans, shown over the lower part of the room. Tapping one opens the
 * private chat with him in the room (NimRoomP2PMessageActivity), so the user does not leave the room.
 */
public class RoomMsgActivity extends BaseActivity {

    /**
     * The list mode of the friend and fan lists whose tap opens the in-room private chat.
     */
    private static final int KEY_TYPE_ROOM_CHAT = 5;
    private static final String EXTRA_ACCOUNT = "account";
    private static final float HEIGHT_RATIO = 0.65f;

    private ViewPager viewPager;
    private TextView[] tabs;

    public static void start(Context context) {
        Intent intent = new Intent(context, RoomMsgActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the message panel with the private chat with destAccount already open over it.
     */
    public static void startForPrivateChat(Context context, String destAccount) {
        Intent intent = new Intent(context, RoomMsgActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, destAccount);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_msg);
        placeAtBottom();
        viewPager = findViewById(R.id.vp_room_msg);
        tabs = new TextView[]{findViewById(R.id.tv_room_msg_tab_friend), findViewById(R.id.tv_room_msg_tab_fans)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(index));
        }
        findViewById(R.id.iv_room_msg_close).setOnClickListener(v -> finish());

        List<Fragment> fragments = new ArrayList<>(2);
        SelectFriendFragment friendFragment = new SelectFriendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", KEY_TYPE_ROOM_CHAT);
        friendFragment.setArguments(bundle);
        fragments.add(friendFragment);
        fragments.add(FansListFragment.newInstanceWithKeyType(KEY_TYPE_ROOM_CHAT));
        viewPager.setAdapter(new BillPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);

        // Only on the first creation, so a recreated panel does not open the chat again.
        String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        if (savedInstanceState == null && !TextUtils.isEmpty(account)) {
            NimRoomP2PMessageActivity.start(this, account);
        }
    }

    private void placeAtBottom() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) (getResources().getDisplayMetrics().heightPixels * HEIGHT_RATIO);
        window.setAttributes(params);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.color_333333 : R.color.color_999999));
        }
    }
}
