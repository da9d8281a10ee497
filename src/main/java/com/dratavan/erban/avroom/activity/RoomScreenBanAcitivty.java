/*
 * Lists the members barred from the room's public screen and lets the ban on one be lifted.
 * RoomScreenBanPresenter loads the list, and its RoomScreenBanView callbacks fill a
 * BlackListAdapter or show an error state. A confirmed remove tap asks the presenter to unban that
 * user in the current room. On success the member is cut from the adapter's list in place rather
 * than reloaded, and showCount keeps the header count and the empty state in step with it.
 */
package com.dratavan.erban.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.StatusBarUtil;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.BlackListAdapter;
import com.dratavan.erban.avroom.presenter.RoomScreenBanPresenter;
import com.dratavan.erban.avroom.view.RoomScreenBanView;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.common.widget.dialog.DialogListenerDefaults;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;

import java.util.List;
import java.util.ListIterator;

/**
 * 禁言列表: the members the room has barred from its public screen, each with a button that lifts
 * the ban. Opened from the room settings.
 */
@PresenterBinding(RoomScreenBanPresenter.class)
public class RoomScreenBanAcitivty extends BaseMvpActivity<RoomScreenBanView, RoomScreenBanPresenter>
        implements BlackListAdapter.OnRemoveOperationListener, RoomScreenBanView {
    private TextView countView;
    private BlackListAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RoomScreenBanAcitivty.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_black_list);
        initTitleBar("禁言列表");
        countView = findViewById(R.id.count);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new BlackListAdapter(this);
        adapter.setOnRemoveOperationListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The loading state is replaced by the list, the empty state or the network error once a
        // query callback arrives.
        showLoading();
        requestScreenBanList();
    }

    private void requestScreenBanList() {
        // Serves both the first load and the retry from getLoadListener, each with the same 500.
        getMvpPresenter().loadScreenBanList(500);
    }

    @Override
    public void onRemoveOperationClick(final ChatRoomMember item) {
        getDialogManager().showOkCancelDialog("是否解除" + item.getNick() + "的禁言？", true,
                new DialogManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        // The unban call needs the room id; with no current room the OK does
                        // nothing and the dialog just closes without a message.
                        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                        if (roomInfo != null) {
                            // false lifts the ban; the result returns through
                            // makeScreenBanListSuccess or makeScreenBanListFail.
                            getMvpPresenter().markScreenBan(roomInfo.getRoomId(), item.getUserId(), false);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                        DialogListenerDefaults.onDismiss(this);
                    }
                });
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return view -> {
            showLoading();
            requestScreenBanList();
        };
    }

    @Override
    public void queryScreenBanListSuccess(List<ChatRoomMember> chatRoomMembers) {
        hideStatus();
        adapter.setData(chatRoomMembers);
        adapter.notifyDataSetChanged();
        showCount();
    }

    @Override
    public void queryScreenBanListFail(int code) {
        // Every failure code shows the network error state; no code here is read as an empty list.
        showNetworkErr();
    }

    @Override
    public void makeScreenBanListSuccess(long uid, boolean ban) {
        // The ban flag is not read: every entry with the matching user id is removed, duplicates
        // included, and a uid that is not listed only refreshes the count.
        ListIterator<ChatRoomMember> iterator = adapter.getData().listIterator();
        while (iterator.hasNext()) {
            if (iterator.next().getUserId() == uid) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
        showCount();
        toast("操作成功");
    }

    @Override
    public void makeScreenBanListFail(int code, String errorMsg, boolean ban) {
        toast(errorMsg);
    }

    /**
     * Zero switches to the empty state; other counts only change the header text.
     */
    private void showCount() {
        int count = adapter.getData().size();
        countView.setText("禁言" + count + "人");
        if (count == 0) {
            showNoData("暂没有禁言的成员");
        }
    }

    @Override
    protected void onReceiveChatRoomEvent(RoomEvent roomEvent) {
        super.onReceiveChatRoomEvent(roomEvent);
        // A manager who loses the role while here can no longer lift bans.
        if (roomEvent.getEvent() == 12 && AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
            toast(R.string.remove_room_manager);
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
