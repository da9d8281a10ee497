/*
 * Opened for a result with the mic position to fill; that position comes back unchanged with the
 * picked member's account and nick. Members are requested from RoomInvitePresenter, and its
 * answers arrive through the RoomInviteView callbacks, which fill the list or show the empty or
 * network-error state. Friend picks arrive as FriendSelectEvent over EventBus, between registering
 * in onCreate and unregistering in onDestroy. They collect in a set that the send button walks.
 * The two tabs share the screen, one visible and the other gone.
 */
package com.dratavan.erban.avroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.fragment.InviteFriendFragment;
import com.dratavan.erban.avroom.presenter.RoomInvitePresenter;
import com.dratavan.erban.avroom.view.RoomInviteView;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.public_chat_hall.event.FriendSelectEvent;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.share.bean.SessionType;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.utils.ListUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 邀请: two tabs. "房间成员" lists the room's members who are not on a mic; picking one hands him back
 * (extras account, nick, position) to be put on the mic position the screen was opened for.
 * "邀请好友" lists the user's friends (InviteFriendFragment); the picked friends get the room's
 * invitation card in a private message.
 */
@PresenterBinding(RoomInvitePresenter.class)
public class RoomInviteActivity extends BaseMvpActivity<RoomInviteView, RoomInvitePresenter> implements RoomInviteView {

    /**
     * The request code the room reads the picked member under.
     */
    public static final int REQUEST_CODE = 200;

    /**
     * Integer.MIN_VALUE when the intent carries no position; it is passed back as is in the
     * result.
     */
    private int micPosition;
    private SmartRefreshLayout refreshLayout;
    private MemberAdapter adapter;
    private TextView memberTab;
    private TextView friendTab;
    private View memberLayout;
    private View friendLayout;
    /**
     * Uids of the friends picked on the friends tab, in the order they were picked.
     */
    private final Set<String> selectedFriends = new LinkedHashSet<>();

    public static void openActivity(Activity activity, int micPosition) {
        Intent intent = new Intent(activity, RoomInviteActivity.class);
        intent.putExtra("position", micPosition);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_invite);
        initTitleBar(getString(R.string.room_invite_title));
        EventBus.getDefault().register(this);
        micPosition = getIntent().getIntExtra("position", Integer.MIN_VALUE);

        memberTab = findViewById(R.id.tv_invite_tab_member);
        friendTab = findViewById(R.id.tv_invite_tab_friend);
        memberLayout = findViewById(R.id.layout_invite_member);
        friendLayout = findViewById(R.id.layout_invite_friend);
        memberTab.setOnClickListener(v -> selectTab(0));
        friendTab.setOnClickListener(v -> selectTab(1));
        findViewById(R.id.tv_invite_friend_send).setOnClickListener(v -> inviteFriends());

        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberAdapter();
        // Only the row's tv_invite button is registered as a child click (see convert), so tapping
        // elsewhere on the row picks nobody; getItem may give null for a stale position, which
        // pickMember ignores.
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> pickMember(adapter.getItem(position)));
        recyclerView.setAdapter(adapter);
        // Members come in one page, so only pull-to-refresh is on, and it reloads the whole list.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(layout -> loadMembers());

        // On recreation the fragment manager restores the friends fragment itself; adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_invite_friend_container, new InviteFriendFragment())
                    .commit();
        }
        selectTab(0);
        showLoading();
        loadMembers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void selectTab(int index) {
        memberTab.setSelected(index == 0);
        friendTab.setSelected(index == 1);
        // Index 0 is the members tab and 1 the friends tab; the chosen tab gets the dark text and
        // its layout shown, while the other is greyed and its layout gone.
        memberTab.setTextColor(getResources().getColor(index == 0 ? R.color.color_333333 : R.color.color_999999));
        friendTab.setTextColor(getResources().getColor(index == 1 ? R.color.color_333333 : R.color.color_999999));
        memberLayout.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        friendLayout.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The room's online members, up to 500, in one page.
     */
    private void loadMembers() {
        // Results come back through onRequestMemberByPageSuccess or onRequestChatMemberByPageFail.
        getMvpPresenter().loadMembersByPage(1, 0);
    }

    private void pickMember(ChatRoomMember member) {
        if (member == null) {
            return;
        }
        Intent data = new Intent();
        // The uid goes back as a string, and with the nick and the position the screen was opened
        // with, the room can place this member.
        data.putExtra("account", String.valueOf(member.getUserId()));
        data.putExtra("nick", member.getNick());
        data.putExtra("position", micPosition);
        setResult(RESULT_OK, data);
        finish();
    }

    private void inviteFriends() {
        // Sending with nothing picked only shows a toast and keeps the screen open.
        if (selectedFriends.isEmpty()) {
            toast(R.string.room_invite_friend_empty);
            return;
        }
        for (String uid : selectedFriends) {
            // One private sharing message per picked uid, sent in pick order; the screen closes
            // right after the loop.
            IMNetEaseManager.get().sendSharingRoomMessage(SessionType.P2P, uid);
        }
        toast(R.string.room_invite_friend_sent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendSelect(FriendSelectEvent event) {
        // "0" picked, "1" unpicked.
        if ("0".equals(event.getSelectType())) {
            selectedFriends.add(event.getUid());
        } else {
            selectedFriends.remove(event.getUid());
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Retry from the error view: shows loading again and repeats the member request.
        return v -> {
            showLoading();
            loadMembers();
        };
    }

    @Override
    public void onRequestMemberByPageSuccess(List<ChatRoomMember> members, int page) {
        refreshLayout.finishRefresh();
        hideStatus();
        // A null list is shown as empty, so the adapter gets no null here; the no-data state is
        // laid over it after hideStatus clears loading.
        adapter.setNewData(members == null ? new ArrayList<>() : members);
        if (ListUtils.isListEmpty(members)) {
            showNoData(getString(R.string.room_invite_member_empty));
        }
    }

    @Override
    public void onRequestChatMemberByPageFail(String errorMsg, int page) {
        // Ends the pull-to-refresh on failure as on success, before showing the network-error
        // state.
        refreshLayout.finishRefresh();
        showNetworkErr();
    }

    @Override
    public void onRequestMemberByKeywordSuccess(List<ChatRoomMember> members) {
        // Keyword results replace the list directly, without the null check or empty state of the
        // page path.
        adapter.setNewData(members);
    }

    @Override
    public void onRequestMemberByKeywordFail(String errorMsg) {
        toast(errorMsg);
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

    /**
     * A member row: avatar, nick and the "抱上麦" button.
     */
    private static class MemberAdapter extends BaseQuickAdapter<ChatRoomMember, BaseViewHolder> {

        MemberAdapter() {
            super(R.layout.item_room_invite_member);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChatRoomMember item) {
            // addOnClickListener on tv_invite is what routes the button tap to the child-click
            // listener set in onCreate.
            helper.setText(R.id.tv_nick, item.getNick())
                    .addOnClickListener(R.id.tv_invite);
            ImageLoader.loadAvatar(mContext, item.getAvatar(), helper.getView(R.id.iv_avatar), true);
        }
    }
}
