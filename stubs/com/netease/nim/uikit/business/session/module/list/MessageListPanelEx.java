// Stand-in for the NetEase IM UIKit: the message list of a chat: loads the session's history, and adds the
// messages received, sent, or handed on by MessageListPanelHelper, keeping their status current.
package com.netease.nim.uikit.business.session.module.list;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageListPanelEx {
    private static final int LOAD_LIMIT = 100;

    private final Container container;
    private final RecyclerView recyclerView;
    private final List<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            addMessages(messages);
        }
    };
    private final Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            onMessageChanged(message);
        }
    };
    private final MessageListPanelHelper.LocalMessageObserver localObserver = message ->
            handler.post(() -> addMessages(Collections.singletonList(message)));

    public MessageListPanelEx(Container container, RecyclerView recyclerView) {
        this.container = container;
        this.recyclerView = recyclerView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MsgAdapter(items);
        recyclerView.setAdapter(adapter);
        registerObservers(true);
        loadMessages();
    }

    /** The session's stored messages, up to the latest {@value #LOAD_LIMIT}. */
    private void loadMessages() {
        IMMessage anchor = MessageBuilder.createEmptyMessage(container.account, container.sessionType,
                System.currentTimeMillis());
        // The history is fetched once, up to LOAD_LIMIT messages, while the UIKit list loads
        // earlier messages page by page as the user pulls down.
        NIMClient.getService(MsgService.class).pullMessageHistory(anchor, LOAD_LIMIT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result != null) {
                            addMessages(result);
                        }
                    }
                });
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingObserver, register);
        service.observeMsgStatus(statusObserver, register);
        MessageListPanelHelper.getInstance().registerObserver(localObserver, register);
    }

    public void onDestroy() {
        registerObservers(false);
    }

    private boolean isMyMessage(IMMessage message) {
        return message != null && message.getSessionType() == container.sessionType
                && container.account != null && container.account.equals(message.getSessionId());
    }

    /** Adds the messages of this session, in time order; one already listed is replaced. */
    void addMessages(List<IMMessage> messages) {
        boolean added = false;
        for (IMMessage message : messages) {
            if (!isMyMessage(message)) {
                continue;
            }
            int index = getItemIndex(message.getUuid());
            if (index >= 0) {
                items.set(index, message);
            } else {
                items.add(message);
            }
            added = true;
        }
        if (!added) {
            return;
        }
        Collections.sort(items, (a, b) -> Long.compare(a.getTime(), b.getTime()));
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(items.size() - 1);
    }

    /** A message sent from this chat. */
    public void onMsgSend(IMMessage message) {
        addMessages(Collections.singletonList(message));
    }

    private void onMessageChanged(IMMessage message) {
        if (!isMyMessage(message)) {
            return;
        }
        int index = getItemIndex(message.getUuid());
        if (index >= 0) {
            items.set(index, message);
            refreshViewHolderByIndex(index);
        }
    }

    public int getItemIndex(String uuid) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    public void refreshViewHolderByIndex(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        handler.post(() -> adapter.notifyItemChanged(index));
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }
}
