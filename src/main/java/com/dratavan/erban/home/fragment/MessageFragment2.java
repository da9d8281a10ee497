package com.dratavan.erban.home.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.im.fragment.SystemNotifyFragment;
import com.dratavan.erban.ui.im.friend.ActFriendList;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.settings.bean.SysAccount;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.SysNotifyUnReadSumEvent;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息页（主页第二个标签）：私聊的最近联系人，新的在上，带未读数，点一行进私聊；"通知"是系统账号的
 * 通知（SystemNotifyFragment），标签上带它的未读数；"联系人"打开好友列表。
 */
@ContentLayout(R.layout.fragment_message2)
public class MessageFragment2 extends BaseFragment implements View.OnClickListener {
    private static final String TAG_NOTIFY = "SystemNotifyFragment";

    private RecyclerView recyclerView;
    private TextView chatTab;
    private TextView noticeTab;
    private View notifyContainer;
    private RecentContactAdapter adapter;
    private String systemAccountId = "90417410";
    private final Map<String, UserInfo> users = new HashMap<>();

    private final Observer<List<RecentContact>> recentContactObserver = recentContacts -> loadRecentContacts();

    @Override
    public void onFindViews() {
        recyclerView = mView.findViewById(R.id.rv_recent_contacts);
        chatTab = mView.findViewById(R.id.tv_chat_tab);
        noticeTab = mView.findViewById(R.id.tv_notice_tab);
        notifyContainer = mView.findViewById(R.id.fl_notify_container);
    }

    @Override
    public void onSetListener() {
        chatTab.setOnClickListener(this);
        noticeTab.setOnClickListener(this);
        mView.findViewById(R.id.tv_contact).setOnClickListener(this);
    }

    @Override
    public void initiate() {
        SysAccount account = DemoCache.readSysAccountInfo();
        if (account != null && account.getSystemMessageUid() != null) {
            systemAccountId = account.getSystemMessageUid();
        }
        adapter = new RecentContactAdapter();
        adapter.setOnItemClickListener((a, view, position) -> {
            RecentContact contact = adapter.getData().get(position);
            NimP2PMessageActivity.start(mContext, contact.getContactId());
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        EventBus.getDefault().register(this);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
        loadRecentContacts();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            loadRecentContacts();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chat_tab:
                showNotify(false);
                break;
            case R.id.tv_notice_tab:
                showNotify(true);
                break;
            case R.id.tv_contact:
                ActFriendList.start(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * The notice list is added the first time it is shown; opening it reads the system account's
     * messages.
     */
    private void showNotify(boolean show) {
        notifyContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        chatTab.setTextColor(ContextCompat.getColor(mContext, show ? R.color.color_999999 : R.color.color_333333));
        noticeTab.setTextColor(ContextCompat.getColor(mContext, show ? R.color.color_333333 : R.color.color_999999));
        if (!show) {
            return;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_NOTIFY);
        if (fragment == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_notify_container, new SystemNotifyFragment(), TAG_NOTIFY)
                    .commitAllowingStateLoss();
        }
        NIMClient.getService(MsgService.class).clearUnreadCount(systemAccountId, SessionTypeEnum.P2P);
        showNoticeUnread(0);
    }

    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recentContacts) {
                showRecentContacts(recentContacts);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    /**
     * Only private chats are listed; the system account's count goes on the notice tab.
     */
    private void showRecentContacts(List<RecentContact> recentContacts) {
        if (adapter == null || recentContacts == null) {
            return;
        }
        List<RecentContact> chats = new ArrayList<>();
        List<String> unknown = new ArrayList<>();
        for (RecentContact contact : recentContacts) {
            if (contact.getSessionType() != SessionTypeEnum.P2P) {
                continue;
            }
            if (TextUtils.equals(contact.getContactId(), systemAccountId)) {
                if (notifyContainer.getVisibility() != View.VISIBLE) {
                    showNoticeUnread(contact.getUnreadCount());
                }
                continue;
            }
            chats.add(contact);
            if (!users.containsKey(contact.getContactId())) {
                unknown.add(contact.getContactId());
            }
        }
        adapter.setNewData(chats);
        if (!unknown.isEmpty()) {
            UserModel.get().loadUserInfoByUids(unknown)
                    .compose(bindToLifecycle())
                    .subscribe((userInfos, throwable) -> {
                        if (throwable != null || userInfos == null) {
                            return;
                        }
                        for (UserInfo userInfo : userInfos) {
                            users.put(String.valueOf(userInfo.getUid()), userInfo);
                        }
                        adapter.notifyDataSetChanged();
                    });
        }
    }

    private void showNoticeUnread(int unreadCount) {
        noticeTab.setText(unreadCount > 0
                ? getString(R.string.user_chat_notice_tab) + "(" + unreadCount + ")"
                : getString(R.string.user_chat_notice_tab));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSysNotifyUnReadSum(SysNotifyUnReadSumEvent event) {
        showNoticeUnread(event.getUnreadCount());
    }

    private class RecentContactAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {

        RecentContactAdapter() {
            super(R.layout.item_recent_contact);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecentContact item) {
            UserInfo userInfo = users.get(item.getContactId());
            String name = item.getContactId();
            if (userInfo != null) {
                name = !TextUtils.isEmpty(userInfo.getRermark()) ? userInfo.getRermark() : userInfo.getNick();
                ImageLoader.loadAvatar(mContext, userInfo.getAvatar(), helper.getView(R.id.iv_avatar), true);
            }
            String content = item.getMsgType() == MsgTypeEnum.text ? item.getContent() : "[消息]";
            helper.setText(R.id.tv_nick, name)
                    .setText(R.id.tv_content, content)
                    .setText(R.id.tv_time, TimeUtil.getTimeShowString(item.getTime(), true))
                    .setText(R.id.tv_unread, item.getUnreadCount() > 99 ? "99+" : String.valueOf(item.getUnreadCount()))
                    .setGone(R.id.tv_unread, item.getUnreadCount() > 0);
        }
    }
}
