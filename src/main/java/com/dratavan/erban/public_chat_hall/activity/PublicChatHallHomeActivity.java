/*
 * Shows the hall's text messages that arrive while the screen is open and sends the user's own.
 * onCreate reads the hall id first; when it is not positive the screen toasts and finishes before
 * any view, adapter or observer is set up, and onDestroy checks the same id before unregistering.
 * Incoming messages (through receiver) and sent ones (through send's success callback) both go
 * through show, which appends to the messages list behind the adapter. readAdmin stores in
 * PublicChatHallDataManager whether the current user is a hall admin, and showMenu builds the
 * sender's menu when a message is tapped.
 */
package com.dratavan.erban.public_chat_hall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.RoomMemberMenus;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.gift.callback.OnGiftDialogBtnClickListenerWrapper;
import com.dratavan.erban.ui.widget.UserInfoDialog;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.dratavan.xchat_android_core.room.bean.AppChatRoomMember;
import com.dratavan.erban.avroom.widget.RoomMenuItem;
import com.dratavan.xchat_android_core.room.model.pushhome.PushHomeMsgModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.evveza.im.WJSDK;
import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;
import com.evveza.im.business.Observer;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.ChatRoomServiceObserver;
import com.evveza.im.business.chatroom.constant.FetchSortType;
import com.evveza.im.business.chatroom.entity.ChatRoomMemberWrapper;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.message.constant.MsgTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公聊大厅: the text messages of the hall's chat room (which PushHomeMsgModel enters at the IM
 * login) while the screen is open, and a box to send one. A sender's message opens the hall's
 * member menu, which holds the ban for the hall's admins. Without a hall the screen says it is not
 * open.
 */
public class PublicChatHallHomeActivity extends BaseActivity {

    /**
     * The hall's chat room id, also the session id that receiver filters on; it stays 0 or below
     * when the screen finishes early.
     */
    private long hallId;
    /**
     * The adapter is built on this same list, so adding here and notifying the adapter is how rows
     * appear; nothing is ever removed while the screen is open.
     */
    private final List<ChatRoomMessage> messages = new ArrayList<>();
    private BaseQuickAdapter<ChatRoomMessage, BaseViewHolder> adapter;
    private RecyclerView list;
    /**
     * Drops messages of other rooms and any type but text. This one field is passed both when
     * registering in onCreate and when unregistering in onDestroy.
     */
    private final Observer<ChatRoomMessage> receiver = message -> {
        if (message.getSessionId() == hallId && message.getMsgType() == MsgTypeEnum.text) {
            show(message);
        }
    };

    public static void openPublicChatHallPage(Context context) {
        Intent intent = new Intent(context, PublicChatHallHomeActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK on Android.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The headlines are the hall's messages, so they open the hall too.
     */
    public static void openHeadlinePage(Context context) {
        openPublicChatHallPage(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hallId = PublicChatHallDataManager.get().getPublicChatHallId();
        // The return comes before setContentView, so adapter and list stay null and the receiver
        // is never registered in this case.
        if (hallId <= 0) {
            ToastUtils.show("公聊大厅暂未开放");
            finish();
            return;
        }
        setContentView(R.layout.activity_public_chat_hall);
        initTitleBar("公聊大厅");
        adapter = new BaseQuickAdapter<ChatRoomMessage, BaseViewHolder>(R.layout.item_public_chat_hall_message, messages) {
            @Override
            protected void convert(BaseViewHolder helper, ChatRoomMessage item) {
                UserInfo sender = NobleUtil.getUserInfo(item);
                // Falls back to the sender's id as text when no user info is found, e.g. a sender
                // 12345 with no info shows "12345" as the nick.
                helper.setText(R.id.tv_nick, sender != null ? sender.getNick() : String.valueOf(item.getFrom()));
                helper.setText(R.id.tv_content, item.getText());
            }
        };
        // The position indexes messages, the same list the adapter draws, so the tapped row's
        // sender is the one whose menu opens.
        adapter.setOnItemClickListener((a, view, position) -> showMenu(messages.get(position).getFrom()));
        list = findViewById(R.id.rv_message);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        EditText input = findViewById(R.id.et_message);
        findViewById(R.id.tv_send).setOnClickListener(v -> send(input));
        // Registered only after adapter and list exist, because receiver calls show, which uses
        // both.
        WJSDK.getService(ChatRoomServiceObserver.class).observeReceiveMessage(receiver, true);
        // Calls PushHomeMsgModel's init only when its room entry has not yet succeeded, so an
        // entry already made is not repeated.
        if (!PushHomeMsgModel.get().isEntryRoomSuccess()) {
            PushHomeMsgModel.get().init();
        }
        readAdmin();
    }

    /** Whether I am an admin of the hall, which the member menu reads. */
    private void readAdmin() {
        // Looks up only the current user's member record, so the first entry of a successful
        // result is that user.
        WJSDK.getService(ChatRoomService.class).fetchRoomMembersByIds(hallId,
                Collections.singletonList(AuthModel.get().getCurrentUid()), FetchSortType.ASC,
                new CallBack<List<ChatRoomMemberWrapper>, ErrorResult>() {
                    @Override
                    public void onSuccess(List<ChatRoomMemberWrapper> members) {
                        // Admin only when the list is non-null, non-empty and its first member is
                        // a chat-room admin; an empty result counts as not admin.
                        PublicChatHallDataManager.get().setRoomAdmin(members != null && !members.isEmpty()
                                && AppChatRoomMember.isChatRoomAdmin(members.get(0).getChatRoomMember()));
                    }

                    @Override
                    public void onFail(ErrorResult error) {
                        // A failed lookup also sets the flag to false, so no earlier admin value
                        // is left in the data manager by this call.
                        PublicChatHallDataManager.get().setRoomAdmin(false);
                    }
                });
    }

    private void send(EditText input) {
        // Trimmed first, so input of only spaces becomes empty and nothing is sent.
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        ChatRoomMessage message = ChatRoomMessageBuilder.createTextMessage(hallId, text);
        // The logged-in user's cached info is written as JSON under the key "userInfo" in the
        // message's local ext before sending.
        Map<String, String> ext = new HashMap<>();
        ext.put("userInfo", JSON.toJSONString(UserModel.get().getCacheLoginUserInfo()));
        message.setLocalExt(ext);
        WJSDK.getService(ChatRoomService.class).sendMessage(message, new CallBack<Void, ErrorResult>() {
            @Override
            public void onSuccess(Void result) {
                // The box is cleared and the message listed only after the send succeeds; on
                // failure the text stays in the box for another try.
                input.setText("");
                show(message);
            }

            @Override
            public void onFail(ErrorResult error) {
                ToastUtils.show("发送失败：" + error.getErrorMsg());
            }
        });
    }

    private void show(ChatRoomMessage message) {
        messages.add(message);
        // Notifies just the new last row, e.g. after the third message is added the inserted index
        // is 2, and the list scrolls to it.
        adapter.notifyItemInserted(messages.size() - 1);
        list.scrollToPosition(messages.size() - 1);
    }

    private void showMenu(long uid) {
        List<RoomMenuItem> menuItems = RoomMemberMenus.buildPublicHallMenu(this, uid, false,
                new OnGiftDialogBtnClickListenerWrapper(this));
        // buildPublicHallMenu may return null, in which case no dialog is shown for that user.
        if (menuItems != null) {
            new UserInfoDialog(this, uid, menuItems, false).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the early finish in onCreate, where the receiver was never registered.
        if (hallId > 0) {
            WJSDK.getService(ChatRoomServiceObserver.class).observeReceiveMessage(receiver, false);
        }
        super.onDestroy();
    }
}
