/*
 * Shows the current chat room's blacklist and lets the user remove members from it. onCreate shows
 * a loading state and asks the presenter for the list. queryBlackListSuccess or queryBlackListFail
 * then fills the adapter, the count label and the empty or error states. A row's remove button
 * opens a confirm dialog that calls markBlackList with false, and on success makeBlackListSuccess
 * drops that user from the shown list and updates the count without reloading.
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
import com.dratavan.erban.avroom.presenter.RoomBlackPresenter;
import com.dratavan.erban.avroom.view.RoomBlackView;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.common.widget.dialog.DialogListenerDefaults;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.base.annotation.CreatePresenter;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

@CreatePresenter(RoomBlackPresenter.class)
public class RoomBlackListActivity extends BaseMvpActivity<RoomBlackView, RoomBlackPresenter> implements BlackListAdapter.OnRemoveOperationListener, RoomBlackView {
    private RecyclerView recyclerView;
    private TextView countView;
    private BlackListAdapter blackListAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, RoomBlackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_black_list);
        initTitleBar("黑名单");
        initViews();
        showLoading();
        requestBlackList();
    }

    // 请求黑名单
    private void requestBlackList() {
        // The query is sent with a fixed argument of 500.
        getMvpPresenter().queryBlackList(500);
    }

    private void initViews() {
        countView = (TextView) findViewById(R.id.count);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        blackListAdapter = new BlackListAdapter(this);
        blackListAdapter.setOnRemoveOperationListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(blackListAdapter);
    }

    @Override
    public void onRemoveOperationClick(final ChatRoomMember item) {
        // Only onOk acts, and it sends the removal only when a current room exists; otherwise the
        // dialog closes with no request and no toast.
        getDialogManager().showOkCancelDialog("是否将" + item.getNick() + "移除黑名单列表？", true, new DialogManager.OkCancelDialogListener() {
            @Override
            public void onOk() {
                RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (currentRoomInfo != null) {
                    getMvpPresenter().markBlackList(currentRoomInfo.getRoomId(), item.getUserId(), false);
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
        // A retry from an error or empty state shows loading again and repeats the same query.
        return view -> {
            showLoading();
            requestBlackList();
        };
    }

    /**
     * 当前用户被移除房间管理员时关闭页面；
     */
    public void onMemberBeRemoveManager(String member) {
        // Compares the current uid with the member id parsed from the string; on a match the page
        // closes and shows a notice.
        if (AuthModel.get().getCurrentUid() == Long.valueOf(member)) {
            finish();
            toast(R.string.remove_room_manager);
        }
    }

    @Override
    public void queryBlackListSuccess(List<ChatRoomMember> chatRoomMembers) {
        hideStatus();
        // A null or empty result is shown as the empty state with a count of 0, the same as the
        // -999 failure code.
        if (chatRoomMembers != null && chatRoomMembers.size() > 0) {
            blackListAdapter.setData(chatRoomMembers);
            blackListAdapter.notifyDataSetChanged();
            countView.setText("黑名单" + chatRoomMembers.size() + "人");
        } else {
            showNoData("暂没有设置黑名单");
            countView.setText("黑名单0人");
        }
    }

    @Override
    public void queryBlackListFail(int code) {
        if (code == -999) {// 黑名单为空时
            showNoData("暂没有设置黑名单");
            countView.setText("黑名单0人");
        } else {// 网络问题
            showNetworkErr();
        }
    }

    @Override
    public void makeBlackListSuccess(long uid, boolean black) {
        // Non-positive uids are ignored, with no toast.
        if (uid <= 0) {
            return;
        }

        List<ChatRoomMember> chatRoomMemberList = blackListAdapter.getData();
        if (!ListUtils.isListEmpty(chatRoomMemberList)) {
            hideStatus();
            // A ListIterator lets every entry with this uid be removed from the list returned by
            // getData during the loop; the count label then shows the remaining size, and an
            // emptied list switches to the empty state.
            ListIterator<ChatRoomMember> iterator = chatRoomMemberList.listIterator();
            while (iterator.hasNext()) {
                ChatRoomMember next = iterator.next();
                if (Objects.equals(next.getUserId(), uid)) {
                    iterator.remove();
                }
            }
            blackListAdapter.notifyDataSetChanged();
            countView.setText("黑名单" + chatRoomMemberList.size() + "人");
            if (chatRoomMemberList.size() == 0) {
                showNoData("暂没有设置黑名单");
            }
        } else {
            showNoData("暂没有设置黑名单");
            countView.setText("黑名单0人");
        }
        toast("操作成功");
    }

    @Override
    public void makeBlackListFail(int code, String errorMsg, boolean black) {
        // The failure toast is the same for every code and ignores errorMsg.
        toast("操作失败，请重试");
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.transparencyBar(this);//半透明
        StatusBarUtil.StatusBarLightMode(this);//状态栏字体颜色
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }
}
