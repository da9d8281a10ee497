/*
 * start packs the account and the common P2P customization into the intent, and
 * createMessageFragment hands those same extras, plus the P2P session type, to a MessageFragment.
 * After the base onCreate the window is resized to 65% of the screen height and pinned to the
 * bottom, then the title is filled from two sources in turn.
 */
package com.dratavan.tutu.room_chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.im.avtivity.BaseMessageActivity;
import com.dratavan.xchat_android_core.user.UserModel;

/**
 * 房间内私聊: the private chat with account opened while in a room. It takes the lower part of the
 * screen over the room, which stays visible and running above it; the title is the other user's
 * nick.
 */
public class NimRoomP2PMessageActivity extends BaseMessageActivity {

    /**
     * Share of the screen height the chat window takes.
     */
    private static final float HEIGHT_RATIO = 0.65f;

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, NimRoomP2PMessageActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("customization", NimUIKitImpl.commonP2PSessionCustomization);
        // A context that is not an Activity, such as the application, needs NEW_TASK to start an
        // activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // SINGLE_TOP with CLEAR_TOP reuses an open chat window in the task instead of stacking
        // another, clearing any activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate runs first; only then are the window's size and gravity changed and
        // the title set.
        placeAtBottom();
        showTitle();
    }

    private void placeAtBottom() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A 2000-pixel-high screen gives a 1300-pixel window; the cast drops any fraction.
        params.height = (int) (getResources().getDisplayMetrics().heightPixels * HEIGHT_RATIO);
        window.setAttributes(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_p2p_message;
    }

    @Override
    protected void initViews() {
        setToolBar(R.id.toolbar, new ToolBarOptions());
    }

    @Override
    protected MessageFragment createMessageFragment() {
        // The start extras (account, customization) are passed on; with no extras a new Bundle
        // still carries the session type.
        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        MessageFragment messageFragment = new MessageFragment();
        messageFragment.setArguments(arguments);
        messageFragment.setContainerId(R.id.message_fragment_container);
        return messageFragment;
    }

    /**
     * The NetEase cache names the user first; the server's profile then has the last word.
     */
    private void showTitle() {
        // The UIKit user provider can give null or a user without a name; then the title stays as
        // the toolbar had it until the server answers.
        UserInfo nimUserInfo = NimUIKitImpl.getUserInfoProvider().getUserInfo(account);
        if (nimUserInfo != null && !TextUtils.isEmpty(nimUserInfo.getName())) {
            getToolBar().setTitle(nimUserInfo.getName());
        }
        long uid;
        try {
            // Only numeric accounts are looked up on the server; any other account keeps the
            // cached name, or none.
            uid = Long.parseLong(account);
        } catch (NumberFormatException e) {
            return;
        }
        // bindUntilEvent(DESTROY) drops the answer once the activity is destroyed, so the toolbar
        // is never touched after that; a failed or nameless answer leaves the title unchanged.
        UserModel.get().getUserInfo(uid)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe((userInfo, throwable) -> {
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getNick())) {
                        getToolBar().setTitle(userInfo.getNick());
                    }
                });
    }
}
