/*
 * Shows the message history of one system notification account as a paged list and keeps it
 * current. Pages are pulled from the IM service in blocks of pageSize, walking backwards from the
 * anchor lastMessage, which moves to the last item of each page. historyCallback appends each page
 * and sets the refresh and load-more states. messageObserver puts newly received incoming messages
 * from that account in front of the same list the adapter shows. The session's unread count is
 * posted on EventBus at load time and, while the page is hidden, when new messages arrive; a
 * login-user event resets the account, anchor and list and pulls again.
 */
package com.dratavan.erban.ui.im.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.ui.im.recent.adapter.SystemAccountAdapter;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.settings.bean.SysAccount;
import com.dratavan.xchat_android_core.user.event.LoadLoginUserInfoEvent;
import com.dratavan.xchat_android_core.user.event.SysNotifyUnReadSumEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemNotifyFragment extends BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SystemAccountAdapter adapter;
    private boolean isVisibleToUser;
    /**
     * Default session id, replaced in loadSystemAccount by the cached system message uid when one
     * exists.
     */
    private String systemAccountId = "90417410";
    /**
     * The same list instance is handed to the adapter, so changes here appear after
     * notifyDataSetChanged; it is cleared but never replaced.
     */
    private List<IMMessage> messages = new ArrayList<>();
    /**
     * Anchor for the next history pull: it starts as an empty message stamped with the current
     * time and then becomes the last message of the latest page.
     */
    private IMMessage lastMessage;
    private final int pageSize = 20;
    private RequestCallback<List<IMMessage>> historyCallback = new RequestCallback<List<IMMessage>>() {
        @Override
        public void onSuccess(List<IMMessage> param) {
            handleHistory(param);
        }

        public void handleHistory(List<IMMessage> param) {
            if (param != null && param.size() > 0) {
                messages.addAll(param);
                lastMessage = param.get(param.size() - 1);
                // A short page means no older messages remain; for example, 13 results with
                // pageSize 20 turns load-more off.
                if (param.size() < pageSize) {
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefresh(true);
                }
                adapter.notifyDataSetChanged();
            } else {
                refreshLayout.finishRefresh(true);
            }
            // Runs after every successful response, including an empty one, so a pending load-more
            // spinner always stops.
            refreshLayout.finishLoadmore(true);
            // messages is assigned once and is never null, so pull-to-refresh is turned off after
            // the first successful pull; onLoadLoginUserInfoEvent turns it back on.
            if (messages != null) {
                refreshLayout.setEnableRefresh(false);
            }
        }

        @Override
        public void onFailed(int code) {
            refreshLayout.finishRefresh(true);
        }

        @Override
        public void onException(Throwable exception) {
            refreshLayout.finishRefresh(true);
        }
    };
    // Puts newly received incoming messages of the system account at the top of the list
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            boolean hasMsg = false;
            if (messages != null && messages.size() > 0) {
                if (SystemNotifyFragment.this.messages != null) {
                    // Walking backwards while inserting at index 0 keeps the batch in its own
                    // order: for A, B, C, inserting C, then B, then A gives A, B, C ahead of the
                    // older entries.
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        // Only incoming messages in the system account's session qualify; every
                        // other message in the batch is ignored.
                        if (TextUtils.equals(messages.get(i).getSessionId(), systemAccountId) && isIncomingMessage(messages.get(i))) {
                            SystemNotifyFragment.this.messages.add(0, messages.get(i));
                            adapter.notifyDataSetChanged();
                            hasMsg = true;
                        }
                    }
                }
            }
            // While the page is visible the system session is set as the chatting account, so the
            // count is posted only when the page is hidden and a qualifying message arrived.
            if (!isVisibleToUser && hasMsg) {
                RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(systemAccountId, SessionTypeEnum.P2P);
                if (recentContact != null) {
                    int unreadCount = recentContact.getUnreadCount();
                    EventBus.getDefault().post(new SysNotifyUnReadSumEvent(unreadCount));
                }
            }
        }
    };

    @Override
    public void onFindViews() {
        refreshLayout = mView.findViewById(R.id.refresh_layout);
        recyclerView = mView.findViewById(R.id.recycler_view);
    }

    @Override
    public void initiate() {
        EventBus.getDefault().register(this);
        // Must run before the first pull, because it sets both the session id and the starting
        // anchor.
        loadSystemAccount();
        observeMessages(true);
        adapter = new SystemAccountAdapter(getActivity(), messages);
        View emptyView = getLayoutInflater().inflate(R.layout.layout_notice_empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refreshLayout.autoRefresh();
        // Refresh and load-more both call loadHistory with the current anchor; neither clears the
        // list, so each result is appended.
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadHistory();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadHistory();
            }
        });
    }

    private void loadSystemAccount() {
        SysAccount account = DemoCache.readSysAccountInfo();
        if (account != null && account.getSystemMessageUid() != null) {
            systemAccountId = account.getSystemMessageUid();
        }
        // Resetting the anchor to the current time makes the next pull start again from the newest
        // message.
        lastMessage = MessageBuilder.createEmptyMessage(systemAccountId, SessionTypeEnum.P2P, System.currentTimeMillis());
        RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(systemAccountId, SessionTypeEnum.P2P);
        if (recentContact != null) {
            int unreadCount = recentContact.getUnreadCount();
            EventBus.getDefault().post(new SysNotifyUnReadSumEvent(unreadCount));
        }

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_notify_list;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Marks the system session as the one being viewed while visible and clears that when
        // hidden, which also decides whether messageObserver posts unread counts.
        if (isVisibleToUser) {
            NIMClient.getService(MsgService.class).setChattingAccount(systemAccountId, SessionTypeEnum.P2P);
        } else {
            NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        }
    }

    private void loadHistory() {
        // Asks for pageSize messages older than lastMessage; the result arrives in
        // historyCallback.
        NIMClient.getService(MsgService.class).pullMessageHistory(lastMessage, pageSize, true).setCallback(historyCallback);
    }

    private boolean isIncomingMessage(IMMessage message) {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getDialogManager().dismissDialog();
        // Reverses the registrations made in initiate; passing false removes messageObserver.
        observeMessages(false);
        EventBus.getDefault().unregister(this);
    }

    private void observeMessages(boolean observer) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, observer);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadLoginUserInfoEvent(LoadLoginUserInfoEvent event) {
        // Reloads the account id and resets the anchor, empties the list and turns refresh back
        // on, since handleHistory turns it off, then pulls the first page again.
        loadSystemAccount();
        if (messages != null) {
            messages.clear();
            adapter.notifyDataSetChanged();
        }
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.autoRefresh();
        }
    }

}
