/*
 * onCreate builds the list and its empty view, then loadBlackList reads the account ids from
 * BlackListManager and loads their user profiles into the adapter. Row taps and the remove button
 * both look up the row's UserInfo by position in the adapter's data, so that data must match what
 * is on screen. After a confirmed removal succeeds in the IM, only that row is dropped and the
 * list is not reloaded.
 */
package com.dratavan.erban.ui.im.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单管理：列出 IM 黑名单里的人，点一行进主页，"移出"确认后把他移出黑名单。
 */
public class BlackListManageActivity extends BaseActivity {
    /**
     * Holds the profiles shown; its data list is changed in place when a user is removed.
     */
    private BlackListAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BlackListManageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list_manage);
        initTitleBar(getString(R.string.user_chat_black_list_title));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlackListAdapter();
        TextView emptyView = new TextView(this);
        emptyView.setText(R.string.user_chat_black_list_empty);
        emptyView.setGravity(android.view.Gravity.CENTER);
        // The adapter shows this whenever its data is empty, including when no one is
        // black-listed.
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener((a, view, position) ->
                UserInfoActivity.Launcher.start(this, adapter.getData().get(position).getUid()));
        // Child clicks come from the tv_remove view that convert registers on each row.
        adapter.setOnItemChildClickListener((a, view, position) -> confirmRemove(adapter.getData().get(position)));
        recyclerView.setAdapter(adapter);
        loadBlackList();
    }

    private void loadBlackList() {
        // IM account ids are strings and are passed to loadUserInfoByUids unchanged.
        List<String> accounts = BlackListManager.get().getBlackList();
        if (ListUtils.isEmpty(accounts)) {
            // An empty list is set so the empty view appears without a network call.
            adapter.setNewData(new ArrayList<>());
            return;
        }
        // bindToLifecycle drops the result if the screen goes away first. On error the list keeps
        // its current data and only a toast is shown.
        UserModel.get().loadUserInfoByUids(accounts)
                .compose(bindToLifecycle())
                .subscribe((userInfos, throwable) -> {
                    if (throwable != null) {
                        toast(throwable.getMessage());
                        return;
                    }
                    adapter.setNewData(userInfos);
                });
    }

    private void confirmRemove(UserInfo userInfo) {
        getDialogManager().showOkCancelDialog("移除黑名单,你将正常收到对方的信息", true, new CommonDialog.DialogOkListener() {
            @Override
            public void onOk() {
                // The IM account used here is the uid written as a decimal string.
                BlackListManager.get().removeFromBlackList(String.valueOf(userInfo.getUid()))
                        .compose(bindToLifecycle())
                        .subscribe((account, throwable) -> {
                            if (throwable != null) {
                                toast(throwable.getMessage());
                                return;
                            }
                            toast("已移出黑名单");
                            // Takes the removed profile out of the adapter's list in place; the
                            // full redraw shows the empty view again when it was the last one.
                            adapter.getData().remove(userInfo);
                            adapter.notifyDataSetChanged();
                        });
            }
        });
    }

    private static class BlackListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

        BlackListAdapter() {
            super(R.layout.item_black_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserInfo item) {
            ImageLoader.loadAvatar(mContext, item.getAvatar(), helper.getView(R.id.iv_avatar), true);
            // Registering tv_remove sends its clicks to the activity's child-click listener, not
            // to the row click.
            helper.setText(R.id.tv_name, item.getNick())
                    .addOnClickListener(R.id.tv_remove);
        }
    }
}
