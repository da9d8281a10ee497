/*
 * Lists the room's managers and lets one of them be stripped of the role. onCreate wires a
 * BlackListAdapter into the list and asks RoomManagerPresenter for the managers. The presenter
 * answers through the RoomManagerView callbacks, which fill the adapter or show an error state. A
 * remove tap opens a confirm dialog whose OK asks the presenter to unmark that user; the success
 * callback then drops him from the adapter's own list instead of reloading it. showCount runs
 * after each change so the header count and the empty state match that list.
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
import com.dratavan.erban.avroom.presenter.RoomManagerPresenter;
import com.dratavan.erban.avroom.view.RoomManagerView;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.common.widget.dialog.DialogListenerDefaults;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;

import java.util.List;
import java.util.ListIterator;

/**
 * 房间管理员列表: the room's managers, each with a button that takes the manager role away. Opened
 * from the room settings.
 */
@PresenterBinding(RoomManagerPresenter.class)
public class RoomManagerListActivity extends BaseMvpActivity<RoomManagerView, RoomManagerPresenter>
        implements BlackListAdapter.OnRemoveOperationListener, RoomManagerView {
    private TextView countView;
    private BlackListAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RoomManagerListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_black_list);
        initTitleBar("管理员");
        countView = findViewById(R.id.count);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The adapter holds the shown members; showCount and markManagerListSuccess both read and
        // edit its list directly.
        adapter = new BlackListAdapter(this);
        adapter.setOnRemoveOperationListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The loading state stays until a query callback replaces it with the list, the empty
        // state or the network error state.
        showLoading();
        requestManagerList();
    }

    private void requestManagerList() {
        // Used for the first load and for the retry from getLoadListener, so both send the same
        // 500 to the presenter.
        getMvpPresenter().queryManagerList2(500);
    }

    @Override
    public void onRemoveOperationClick(final ChatRoomMember item) {
        getDialogManager().showOkCancelDialog("是否将" + item.getNick() + "移除管理员列表？", true,
                new DialogManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        // false asks to take the role away; the answer arrives later through
                        // markManagerListSuccess or markManagerListFail, not here.
                        getMvpPresenter().markManager2(item.getUserId(), false);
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
            requestManagerList();
        };
    }

    @Override
    public void queryManagerListSuccess(List<ChatRoomMember> chatRoomMembers) {
        hideStatus();
        adapter.setData(chatRoomMembers);
        adapter.notifyDataSetChanged();
        showCount();
    }

    @Override
    public void queryManagerListFail(int code) {
        // -999 does not show the network error; the count is refreshed from what the adapter
        // holds, so a count of zero brings up the empty state.
        if (code == -999) {// 没有管理员时
            showCount();
        } else {
            showNetworkErr();
        }
    }

    @Override
    public void markManagerListSuccess(long uid) {
        // Removes every entry whose user id matches, so a duplicated member is cleared too; with
        // no match the list is unchanged and only the count and toast run.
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
    public void markManagerListFail(int code, String error) {
        toast(error);
    }

    /**
     * Only a count of zero changes the status view, to the empty state; any other count just
     * updates the header text.
     */
    private void showCount() {
        int count = adapter.getData().size();
        countView.setText("管理员" + count + "人");
        if (count == 0) {
            showNoData("暂没有设置管理员");
        }
    }

    @Override
    protected void onReceiveChatRoomEvent(RoomEvent roomEvent) {
        super.onReceiveChatRoomEvent(roomEvent);
        // A manager who loses the role while here can no longer manage the list.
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
