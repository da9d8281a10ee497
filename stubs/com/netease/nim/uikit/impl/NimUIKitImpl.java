// Stand-in for the NetEase IM UIKit: the UIKit's state: the account, the chat customizations, the view holders
// registered for attachments, the app's listeners and the providers over the SDK.
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.team.AudioPartyOpenListener;
import com.netease.nim.uikit.api.model.team.AvatarClickListener;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nim.uikit.support.glide.ImageLoaderKit;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NimUIKitImpl {
    /** What a P2P chat screen offers, as the app set it. */
    public static SessionCustomization commonP2PSessionCustomization;
    /** What a team chat screen offers, as the app set it. */
    public static SessionCustomization commonTeamSessionCustomization;

    private static volatile String account;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders =
            new ConcurrentHashMap<>();
    private static SessionEventListener sessionListener;
    private static ContactEventListener contactEventListener;
    /** Keyed by team id. */
    private static final Map<String, AudioPartyOpenListener> audioPartyOpenListeners = new ConcurrentHashMap<>();
    private static final Map<String, AvatarClickListener> avatarClickListeners = new ConcurrentHashMap<>();

    private static final IUserInfoProvider userInfoProvider = new IUserInfoProvider() {
        @Override
        public NimUserInfo getUserInfo(String account) {
            NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
            if (user == null) {
                NimUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
            }
            return user;
        }
    };
    private static TeamProvider teamProvider;
    private static TeamChangedObservable teamChangedObservable;
    private static ContactChangedObservable contactChangedObservable;
    private static ImageLoaderKit imageLoaderKit;

    private NimUIKitImpl() {
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimUIKitImpl.account = account;
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        commonTeamSessionCustomization = customization;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    /** The holder registered for the attachment's class or its nearest registered superclass; null if none. */
    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(MsgAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        for (Class<?> type = attachment.getClass(); type != null; type = type.getSuperclass()) {
            Class<? extends MsgViewHolderBase> holder = viewHolders.get(type);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static void setContactEventListener(ContactEventListener listener) {
        contactEventListener = listener;
    }

    /** A null listener removes the team's listener. */
    public static void setAudioPartyOpenListener(String teamId, AudioPartyOpenListener listener) {
        if (listener == null) {
            audioPartyOpenListeners.remove(teamId);
        } else {
            audioPartyOpenListeners.put(teamId, listener);
        }
    }

    public static AudioPartyOpenListener getAudioPartyOpenListener(String teamId) {
        return teamId == null ? null : audioPartyOpenListeners.get(teamId);
    }

    /** A null listener removes the team's listener. */
    public static void setAvatarClickListener(String teamId, AvatarClickListener listener) {
        if (listener == null) {
            avatarClickListeners.remove(teamId);
        } else {
            avatarClickListeners.put(teamId, listener);
        }
    }

    public static AvatarClickListener getAvatarClickListener(String teamId) {
        return teamId == null ? null : avatarClickListeners.get(teamId);
    }

    public static IUserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static synchronized TeamProvider getTeamProvider() {
        if (teamProvider == null) {
            teamProvider = new TeamProvider();
        }
        return teamProvider;
    }

    public static synchronized TeamChangedObservable getTeamChangedObservable() {
        if (teamChangedObservable == null) {
            teamChangedObservable = new TeamChangedObservable();
        }
        return teamChangedObservable;
    }

    public static synchronized ContactChangedObservable getContactChangedObservable() {
        if (contactChangedObservable == null) {
            contactChangedObservable = new ContactChangedObservable();
        }
        return contactChangedObservable;
    }

    public static synchronized ImageLoaderKit getImageLoaderKit() {
        if (imageLoaderKit == null) {
            imageLoaderKit = new ImageLoaderKit();
        }
        return imageLoaderKit;
    }
}
