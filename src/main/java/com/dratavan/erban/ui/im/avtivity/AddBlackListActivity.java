/*
 * Chat settings screen for one peer account, where the user can view the peer, open their profile,
 * report them, and add them to or remove them from the blacklist. The account comes from the
 * launch intent. The button's initial text comes from BlackListManager's cached list, and the
 * avatar and nick load from UserModel. Confirmed changes go to AddBlackListPresenter, whose
 * success-or-failure callbacks set the button and title again.
 */
package com.dratavan.erban.ui.im.avtivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.utils.IdConverter;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 黑名单界面
 */

@PresenterBinding(value = AddBlackListPresenter.class)
public class AddBlackListActivity extends BaseMvpActivity<BlackListView, AddBlackListPresenter> implements View.OnClickListener, BlackListView {
    private String account;
    private TextView addBlackListButton;
    private RelativeLayout contentLayout;
    private ImageView avatarView;
    private TextView nameView;
    private TextView titleView;
    private ImageView backView;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance of this screen in the task instead of
     * stacking a second one.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.setClass(context, AddBlackListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nim_add_black_list);
        account = getIntent().getStringExtra("account");
        // Null or empty becomes "", so later contains() and isEmpty() checks never receive null.
        if (TextUtils.isEmpty(account)) {
            account = "";
        }

        contentLayout = findViewById(R.id.rl_content);
        nameView = findViewById(R.id.tv_name);
        titleView = findViewById(R.id.tv_title);
        addBlackListButton = findViewById(R.id.tv_add_black_list);
        backView = findViewById(R.id.iv_back);
        avatarView = findViewById(R.id.iv_avatar);

        backView.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        addBlackListButton.setOnClickListener(this);
        findViewById(R.id.tv_report).setOnClickListener(this);

        // If the cached list is null, the button and title keep their layout text.
        List<String> list = BlackListManager.get().getBlackList();
        if (list != null) {
            updateBlackListState(list.contains(account));
        }

        loadUserInfo();
    }

    /**
     * true shows "移出黑名单" on the button and "已拉黑" as the title. false shows "加入黑名单" and "聊天设置".
     */
    void updateBlackListState(boolean isBlack) {
        addBlackListButton.setText(isBlack ? "移出黑名单" : "加入黑名单");
        titleView.setText(isBlack ? "已拉黑" : "聊天设置");
    }

    @SuppressLint("CheckResult")
    private void loadUserInfo() {
        // Only a success consumer is given. The avatar is loaded and the nick is shown with
        // invisible characters replaced.
        UserModel.get().getUserInfo(Long.valueOf(account)).subscribe(new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo o) throws Exception {
                showUserInfo(o);
            }

            public void showUserInfo(UserInfo userInfo) throws Exception {
                ImageLoader.loadAvatar(AddBlackListActivity.this, userInfo.getAvatar(), avatarView, true);
                nameView.setText(InvisibleCharUtil.replaceInvisible(userInfo.getNick()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_content) {
            // The profile opens only when an account was supplied.
            if (!TextUtils.isEmpty(account)) {
                UserInfoActivity.Launcher.start(this, Long.valueOf(account));
            }
        } else if (v.getId() == R.id.tv_add_black_list) {
            // The dialog is chosen from the manager's current list, not from the button text.
            if (!BlackListManager.get().getBlackList().contains(account)) {
                showAddToBlackListDialog();
            } else {
                showRemoveFromBlackListDialog();
            }
        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_report) {
            UserNavigator.startReport(context, IdConverter.toLong(account), "chat");
        }
    }

    private void showRemoveFromBlackListDialog() {
        // The presenter is called only after the user confirms with OK.
        getDialogManager().showOkCancelDialog("移除黑名单,你将正常收到对方的信息", true, new CommonDialog.DialogOkListener() {
            @Override
            public void onOk() {
                getMvpPresenter().removeFromBlackList(account);
            }
        });
    }

    private void showAddToBlackListDialog() {
        getDialogManager().showOkCancelDialog("加入黑名单,你将不再收到对方的信息", true, new CommonDialog.DialogOkListener() {
            @Override
            public void onOk() {
                getMvpPresenter().addToBlackList(account);
            }
        });
    }

    @Override
    public void addToBlackListSuccessOrNot(boolean isSuccess) {
        // Success shows the blacklisted state. Failure sets the not-blacklisted state and toasts
        // an empty string.
        updateBlackListState(isSuccess);
        toast(isSuccess ? "已经成功将对方加入黑名单" : "");
    }

    @Override
    public void removeFromBlackListSuccessOrNot(boolean isSuccess) {
        // Inverted from the add case: success shows not-blacklisted, and failure keeps the
        // blacklisted state.
        updateBlackListState(!isSuccess);
        toast(isSuccess ? "已经成功将对方移除黑名单" : "");
    }
}
