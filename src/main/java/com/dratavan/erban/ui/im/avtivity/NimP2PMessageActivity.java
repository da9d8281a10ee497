/*
 * Each static starter builds its intent through createIntent and adds at most one extra that
 * records how the chat was opened. onCreate reads these extras: it sets the title, sets a subtitle
 * for voice-bottle or match entry, then sends a game challenge if one was passed.
 * createMessageFragment gives the intent extras to a MessageFragment with the P2P session type.
 * sendUserGame depends on messageFragment, which only createMessageFragment sets.
 */
package com.dratavan.erban.ui.im.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.user.UserModel;

/**
 * 私聊界面：与 account 的单聊，标题为对方昵称。从游戏列表挑战进入时，把页面给出的挑战内容发给对方；
 * 从声音瓶子或匹配进入时，副标题说明来源。
 */
public class NimP2PMessageActivity extends BaseMessageActivity {

    /**
     * Intent extra keys, read back in onCreate and sendUserGame.
     */
    private static final String EXTRA_USERGAME = "usergame";
    private static final String EXTRA_FROM_VOICE_MATCH = "fromVoiceMatch";
    private static final String EXTRA_FROM_MATCH = "fromMatch";

    private MessageFragment messageFragment;

    /**
     * Plain entry with no subtitle and no challenge.
     */
    public static void start(Context context, String account) {
        context.startActivity(createIntent(context, account));
    }

    /**
     * @param fromVoiceMatch 是否在声音瓶子里喜欢对方后进入
     */
    public static void start(Context context, String account, boolean fromVoiceMatch) {
        Intent intent = createIntent(context, account);
        intent.putExtra(EXTRA_FROM_VOICE_MATCH, fromVoiceMatch);
        context.startActivity(intent);
    }

    /**
     * 游戏挑战：打开与 account 的私聊，并把 H5 页面给出的挑战内容 usergame 发给对方
     */
    public static void start(Context context, String account, String usergame) {
        Intent intent = createIntent(context, account);
        intent.putExtra(EXTRA_USERGAME, usergame);
        context.startActivity(intent);
    }

    /**
     * 匹配成功后打开与 account 的私聊
     */
    public static void startByMatch(Context context, String account) {
        Intent intent = createIntent(context, account);
        intent.putExtra(EXTRA_FROM_MATCH, true);
        context.startActivity(intent);
    }

    private static Intent createIntent(Context context, String account) {
        Intent intent = new Intent(context, NimP2PMessageActivity.class);
        intent.putExtra("account", account);
        // Passes the UIKit's common P2P customization along with the partner's account.
        intent.putExtra("customization", NimUIKitImpl.commonP2PSessionCustomization);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If this chat screen is already in the task, the screens above it are cleared, and the
        // existing instance receives the intent through onNewIntent instead of a new one being
        // created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle();
        // Voice-bottle entry wins when both flags are set; with neither flag there is no subtitle.
        if (getIntent().getBooleanExtra(EXTRA_FROM_VOICE_MATCH, false)) {
            setSubTitle("来自声音瓶子");
        } else if (getIntent().getBooleanExtra(EXTRA_FROM_MATCH, false)) {
            setSubTitle("匹配成功");
        }
        // Runs after the title and subtitle are set; it needs messageFragment from
        // createMessageFragment.
        sendUserGame();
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
        // The intent extras become the fragment arguments, so account and the other extras reach
        // MessageFragment. An empty Bundle is used when there are none.
        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            arguments = new Bundle();
        }
        // Marks the session as one-to-one for the fragment.
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        messageFragment = new MessageFragment();
        messageFragment.setArguments(arguments);
        messageFragment.setContainerId(R.id.message_fragment_container);
        return messageFragment;
    }

    /**
     * 标题显示对方昵称：先用云信缓存，再以服务端资料为准
     */
    private void showTitle() {
        // The cached name is shown first so the title appears at once; the server nick below
        // replaces it when it arrives.
        UserInfo nimUserInfo = NimUIKitImpl.getUserInfoProvider().getUserInfo(account);
        if (nimUserInfo != null && !TextUtils.isEmpty(nimUserInfo.getName())) {
            setTitle(nimUserInfo.getName());
        }
        long uid;
        try {
            // A non-numeric account has no uid to look up, so only the cached name, if there is
            // one, stays as the title.
            uid = Long.parseLong(account);
        } catch (NumberFormatException e) {
            return;
        }
        // bindUntilEvent(DESTROY) keeps the update from reaching a destroyed screen. An error or a
        // blank nick leaves the title as it was.
        UserModel.get().getUserInfo(uid)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe((userInfo, throwable) -> {
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getNick())) {
                        setTitle(userInfo.getNick());
                    }
                });
    }

    /**
     * 游戏挑战进入时发送一次挑战内容；界面重建时不再发送
     */
    private void sendUserGame() {
        String usergame = getIntent().getStringExtra(EXTRA_USERGAME);
        if (TextUtils.isEmpty(usergame) || TextUtils.isEmpty(account)) {
            return;
        }
        // The extra is removed before sending, so a recreated activity reading the same intent
        // finds no challenge and does not send it again.
        getIntent().removeExtra(EXTRA_USERGAME);
        // Finishes pending fragment transactions so the message fragment is attached before
        // sendMessage.
        getSupportFragmentManager().executePendingTransactions();
        // The challenge string goes to account as the body of a plain P2P text message.
        messageFragment.sendMessage(MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, usergame));
    }
}
