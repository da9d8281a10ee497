/*
 * Builds share parameters for web pages, voice rooms, family and team invitations, plain text and
 * images, hands them to a ShareSDK Platform, and turns the platform's listener callbacks into
 * RxJava Singles. Each Single is lazy: nothing is shared until it is subscribed, and then it
 * succeeds with the success text from MSG or fails with a Throwable carrying the cancel or failure
 * text. Several flows report a finished share to the server through reportShare, which maps the
 * platform to a numeric share type and posts it to /usershare/save. Room sharing first loads the
 * room owner's user info to get an avatar. After a successful room share it also sends a tip
 * message into the current chat room. In every flow the listener is attached to the platform
 * before share is called, so callbacks for that share reach the matching emitter.
 */
package com.dratavan.xchat_android_core.share;

import android.annotation.SuppressLint;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.result.ShareRedPacketResult;
import com.dratavan.xchat_android_core.im.custom.bean.RoomTipAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.share.bean.ShareCommonInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.web.bean.WebJsBeanInfo;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Singleton whose only instance comes from get(), since the constructor is private.
 */
public class ShareModel extends BaseModel implements IShareModel {

    /**
     * Retrofit proxy for the share-report endpoint, built once because the class has a single
     * instance.
     */
    private final Api api = ApiServiceFactory.create(Api.class);
    private ShareModel() {}

    /**
     * Holder idiom: the JVM initialises Helper on the first call, so the instance is created
     * lazily and exactly once without locking.
     */
    public static ShareModel get() {
        return Helper.INSTANCE;
    }

    @Override
    public Single<String> shareH5(WebJsBeanInfo.DataBean dataBean, Platform platform) {
        // Same as the three-argument form with isHttps false, so the image URL is used unchanged.
        return shareH5(dataBean, platform, false);
    }

    @Override
    public Single<String> shareH5(WebJsBeanInfo.DataBean webViewInfo, Platform platform, boolean isHttps) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                if (webViewInfo != null && platform != null) {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setText(webViewInfo.getDesc());
                    sp.setTitle(webViewInfo.getTitle());
                    if (isHttps) {
                        sp.setImageUrl(webViewInfo.getImgUrl().replace("http:", "https:"));
                    } else {
                        sp.setImageUrl(webViewInfo.getImgUrl());
                    }
                    String showUrl = webViewInfo.getShowUrl();
                    String shareParam = "shareUid=" + String.valueOf(AuthModel.get().getCurrentUid());
                    String shareSiteUrl;
                    if (showUrl.contains("?")) {//存在参数
                        if (showUrl.endsWith("?")) {
                            shareSiteUrl = showUrl + shareParam;
                        } else {
                            shareSiteUrl = showUrl + "&" + shareParam;
                        }
                    } else { //不存在参数
                        shareSiteUrl = showUrl + "?" + shareParam;
                    }

                    // The same shareSiteUrl goes into site, title and main URL fields, so each
                    // platform links to the page carrying the sharer's uid, whichever field it
                    // reads.
                    sp.setSite(webViewInfo.getDesc());
                    sp.setSiteUrl(shareSiteUrl);
                    sp.setTitleUrl(shareSiteUrl);
                    sp.setUrl(shareSiteUrl);
                    sp.setShareType(Platform.SHARE_WEBPAGE);

                    platform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            // The reported URL is built from the link, not the shown URL; shareUid
                            // is added only when the link has no "?", so a link that already has
                            // parameters is reported unchanged.
                            String newUrl = webViewInfo.getLink();
                            if (!newUrl.contains("?")) {
                                newUrl = newUrl + "?shareUid=" + AuthModel.get().getCurrentUid();
                            }
                            // Page id 888 is chosen only when the lottery page path and the shown
                            // URL both contain this path; every other case, including a null shown
                            // URL, reports page id 1.
                            if (UriProvider.getLotteryActivityPage().contains("/activity/double12/index.html")) {
                                if (webViewInfo.getShowUrl() != null) {
                                    if (webViewInfo.getShowUrl().contains("/activity/double12/index.html")) {
                                        reportShare(null, 888, platform, newUrl);
                                    } else {
                                        reportShare(null, 1, platform, newUrl);
                                    }
                                } else {
                                    reportShare(null, 1, platform, newUrl);
                                }
                            } else {
                                reportShare(null, 1, platform, newUrl);
                            }
                            // reportShare does not block or report back, so the Single succeeds
                            // whether or not the server call works.
                            emitter.onSuccess(MSG.success);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            // The platform's error and code are dropped; subscribers only see the
                            // fixed failure text.
                            emitter.onError(new Throwable(MSG.failed));
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            emitter.onError(new Throwable(MSG.cancel));
                        }
                    });
                    platform.share(sp);
                }
            }
        });
    }

    @Override
    public Single<String> shareRoom(Platform platform, long roomUid, String url) {
        // Delegates with isHttps false, keeping the owner's avatar URL as stored.
        return shareRoom(platform, roomUid, url, false);
    }

    @Override
    public Single<String> shareRoom(Platform platform, final long roomUid, String url, final boolean isHttps) {
        return Single.create(new SingleOnSubscribe<String>() {
            @SuppressLint("CheckResult")
            @Override
            public void subscribe(final SingleEmitter<String> emitter) throws Exception {
                // The owner's profile is fetched first because its avatar becomes the share image;
                // the share starts only inside this callback.
                UserModel.get().getUserInfo(roomUid).subscribe(userInfo -> {
                            // A missing profile or platform ends the Single with the failure text
                            // instead of sharing.
                            if (userInfo != null && platform != null) {
                                Platform.ShareParams sp = new Platform.ShareParams();
                                sp.setText("我发现了一个既能扩列交友又能陪玩的APP，进房一起玩哟~");
                                sp.setTitle("我邀请你一起来DiDi爱玩连麦啦");
                    if (isHttps) {
                        sp.setImageUrl(userInfo.getAvatar().replace("http:", "https:"));
                    } else {
                        sp.setImageUrl(userInfo.getAvatar());
                    }
                                // For current uid 42 and roomUid 1001 this gives
                                // ".../modules/share/share_room.html?shareUid=42&uid=1001".
                                String shareParam = "shareUid=" + String.valueOf(AuthModel.get().getCurrentUid()) + "&uid=" + String.valueOf(roomUid);
                                String shareUrl = UriProvider.IM_SERVER_URL + "/modules/share/share_room.html?" + shareParam;
                                sp.setSite("我发现了一个既能扩列交友又能陪玩的APP，进房一起玩哟~");
                                sp.setSiteUrl(shareUrl);
                                sp.setTitleUrl(shareUrl);
                                sp.setUrl(shareUrl);
                                sp.setShareType(Platform.SHARE_WEBPAGE);

                                platform.setPlatformActionListener(new PlatformActionListener() {
                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                                        // On success the tip message is sent first, then the share
                                        // is reported with the room uid as target, and only then
                                        // does the Single succeed.
                                        sendShareRoomTipMsg(roomUid);
                                        reportShare(String.valueOf(roomUid), 1, platform, shareUrl);
                                        emitter.onSuccess(MSG.success);
                                    }

                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                        emitter.onError(new Throwable(MSG.failed));
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                        emitter.onError(new Throwable(MSG.cancel));
                                    }
                                });
                                platform.share(sp);
                            } else {
                                emitter.onError(new Throwable(MSG.failed));
                            }
                        }, throwable -> emitter.onError(new Throwable(MSG.failed))

                );
            }
        });
    }

    /**
     * Maps the platform name to a share type: Wechat 1, WechatMoments 2, QQ 3, QZone 4, any other
     * platform 0. It sends type, page id, URL and the login ticket as strings. The request runs on
     * the io scheduler, and both its result and any error are discarded.
     */
    private void reportShare(String targetUid, int sharePageId, Platform platform, String url) {
        String platformName = platform.getName();
        int shareType = 0;
        if (platformName.equals(Wechat.NAME)) {
            shareType = 1;
        } else if (platformName.equals(WechatMoments.NAME)) {
            shareType = 2;
        } else if (platformName.equals(QQ.NAME)) {
            shareType = 3;
        } else if (platformName.equals(QZone.NAME)) {
            shareType = 4;
        }
        // targetUid may be null; callers pass null for every flow except room sharing.
        api.getShareRedPacket(targetUid, String.valueOf(shareType), sharePageId + "", url, AuthModel.get().getTicket())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {}, throwable -> {});
    }

    @Override
    public Single<String> shareFamily(final Platform platform, final String familyId, final String icon, final String title) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                // Unlike shareH5, the link is built here from the server base URL, and platform is
                // used without a null check.
                String h5Url = UriProvider.IM_SERVER_URL + "/modules/share/share_family.html";
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText("加入家族,和你兴趣相投的小伙伴一起玩耍吧~");
                sp.setTitle("hi,我想邀请您加入我的DiDi爱玩家族:“" + title + "”");
                sp.setImageUrl(icon);
                sp.setSite("加入家族,和你兴趣相投的小伙伴一起玩耍吧~");
                String shareParam = "shareUid=" + String.valueOf(AuthModel.get().getCurrentUid()) + "&familyId=" + familyId;
                // For uid 42 and familyId "7" this gives
                // ".../modules/share/share_family.html?shareUid=42&familyId=7".
                final String shareUrl = h5Url + "?" + shareParam;
                sp.setSiteUrl(shareUrl);
                sp.setTitleUrl(shareUrl);
                sp.setUrl(shareUrl);
                sp.setShareType(Platform.SHARE_WEBPAGE);

                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // Family shares are reported with no target and page id 1.
                        reportShare(null, 1, platform, shareUrl);
                        emitter.onSuccess(MSG.success);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        emitter.onError(new Throwable(MSG.failed));
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        emitter.onError(new Throwable(MSG.cancel));
                    }
                });
                platform.share(sp);
            }
        });
    }

    /**
     * 群组分享
     * @param teamId   群组id
     */
    @Override
    public Single<String> shareFamilyTeam(final Platform platform, final String teamId, final String icon, final String title) {
        // Builds the same family page link as shareFamily, with a different title.
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                String h5Url = UriProvider.IM_SERVER_URL + "/modules/share/share_family.html";
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText("加入家族,和你兴趣相投的小伙伴一起玩耍吧~");
                sp.setTitle("hi,我想邀请您加入我的DiDi爱玩群聊:“" + title + "”");
                sp.setImageUrl(icon);
                sp.setSite("加入家族,和你兴趣相投的小伙伴一起玩耍吧~");
                // The team id is sent under the familyId query key, e.g. teamId "9" gives
                // "...share_family.html?shareUid=42&familyId=9".
                String shareParam = "shareUid=" + String.valueOf(AuthModel.get().getCurrentUid()) + "&familyId=" + teamId;
                final String shareUrl = h5Url + "?" + shareParam;
                sp.setSiteUrl(shareUrl);
                sp.setTitleUrl(shareUrl);
                sp.setUrl(shareUrl);
                sp.setShareType(Platform.SHARE_WEBPAGE);

                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // Reported like a family share: no target and page id 1.
                        reportShare(null, 1, platform, shareUrl);
                        emitter.onSuccess(MSG.success);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        emitter.onError(new Throwable(MSG.failed));
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        emitter.onError(new Throwable(MSG.cancel));
                    }
                });
                platform.share(sp);
            }
        });
    }

    @Override
    public Single<String> shareText(final Platform platform, final String text) {
        // Text-only share with empty title and image URL; nothing is reported to the server.
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle("");
            sp.setText(text);
            sp.setImageUrl("");
            sp.setShareType(Platform.SHARE_TEXT);

            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    emitter.onSuccess(MSG.success);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    emitter.onError(new Throwable(MSG.failed));
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    emitter.onError(new Throwable(MSG.cancel));
                }
            });
            platform.share(sp);
        });
    }

    /**
     * Sends a room tip after a successful room share. It loads the owner's profile again, reads
     * the current room at callback time, and returns without sending when no room is open or the
     * profile is null. It builds a RoomTipAttachment with the logged-in user as sender and the
     * owner as target. It sends the message to the room id and passes the returned message to
     * addMessagesImmediately. Errors from either step are swallowed.
     */
    @SuppressLint("CheckResult")
    private void sendShareRoomTipMsg(long roomUid) {
        UserModel.get().getUserInfo(roomUid).subscribe(new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo hisUserInfo) throws Exception {
                // Read inside the callback, so a room left before the profile arrives means no tip
                // is sent.
                RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (roomInfo == null) {
                    return;
                }
                if (hisUserInfo == null) {
                    return;
                }
                // Comes from the login cache rather than the network, so it is read synchronously
                // here.
                UserInfo myUserInfo = UserModel.get().getCacheLoginUserInfo();
                //把通知房间内的消息进行传递
                RoomTipAttachment attachment = new RoomTipAttachment(2, 21);
                attachment.setUid(myUserInfo.getUid());
                attachment.setNick(myUserInfo.getNick());
                attachment.setTargetUid(roomUid);
                attachment.setTargetNick(hisUserInfo.getNick());
                ChatRoomMessage message = ChatRoomMessageBuilder.createCustomMessage(roomInfo.getRoomId(), attachment);
                IMNetEaseManager.get().sendChatRoomMessage(message, true).subscribe(chatRoomMessage -> {
                    // A null result skips the local insert.
                    if (chatRoomMessage == null) {
                        return;
                    }
                    IMNetEaseManager.get().addMessagesImmediately(chatRoomMessage);
                }, throwable -> {});
            }
        }, throwable -> {});
    }

    /**
     * Starts an image share at once, without a Single. The listener callbacks are empty, so the
     * caller never learns the outcome, and nothing is reported to the server.
     */
    public void shareImage(Platform platform, String url) {
        String h5Url = UriProvider.IM_SERVER_URL + "/modules/share/share_family.html";
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setImageUrl(url);
        shareParams.setSite("加入家族,和你兴趣相投的小伙伴一起玩耍吧~");
        shareParams.setShareType(Platform.SHARE_IMAGE);

        // A listener is still set so that it replaces whatever listener an earlier share left on
        // this platform.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        platform.share(shareParams);
    }

    /**
     * Same image parameters as shareImage, but the outcome reaches the caller through the Single;
     * no server report is made.
     */
    public Single<String> shareImageForSignIn(final Platform platform, final String imgUrl) {
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setImageUrl(imgUrl);
            shareParams.setSite("加入家族,和你兴趣相投的小伙伴一起玩耍吧~");
            shareParams.setShareType(Platform.SHARE_IMAGE);

            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    emitter.onSuccess(MSG.success);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    emitter.onError(new Throwable(MSG.failed));
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    emitter.onError(new Throwable(MSG.cancel));
                }
            });
            platform.share(shareParams);
        });
    }

    @Override
    public Single<String> shareCommon(final Platform platform, ShareCommonInfo shareCommonInfo,boolean supportToast) {
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(shareCommonInfo.getTitle());
            sp.setText(shareCommonInfo.getContent());
            sp.setImageUrl(shareCommonInfo.getImageUrl());
            String siteUrl = shareCommonInfo.getSiteUrl();
            sp.setSite(shareCommonInfo.getTitle());
            sp.setSiteUrl(siteUrl);
            sp.setTitleUrl(siteUrl);
            sp.setUrl(siteUrl);
            sp.setShareType(Platform.SHARE_WEBPAGE);

            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    emitter.onSuccess(MSG.success);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    emitter.onError(new Throwable(MSG.failed));
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    emitter.onError(new Throwable(MSG.cancel));
                }
            });
            platform.share(sp);
        }).doOnSuccess(v -> {
            if(supportToast){
                ToastUtils.show(v);
            }
        })
        .doOnError(err -> {
            if(supportToast){
                ToastUtils.show(err.getMessage());
            }
        });
    }

    /**
     * Interface fields are implicitly public static final. These texts serve as the Singles'
     * success value and error messages, and shareCommon shows them as toasts.
     */
    private interface MSG {
        String success = "分享成功";
        String cancel = "分享取消";
        String failed = "分享失败，请重试";
    }

    /**
     * Holder class for the lazy singleton used by get().
     */
    private static final class Helper{
        public static final ShareModel INSTANCE = new ShareModel();
    }

    /**
     * Retrofit contract: a POST to /usershare/save with every value sent as a query parameter.
     * reportShare ignores the ShareRedPacketResult it returns.
     */
    interface Api {
        /**
         * 获取分享红包
         */
        @POST(value = "/usershare/save")
        Single<ShareRedPacketResult> getShareRedPacket(
                @Query(value = "targetUid") String targetUid,
                @Query(value = "shareType") String shareType,
                @Query(value = "sharePageId") String sharePageId,
                @Query(value = "shareUrl") String shareUrl,
                @Query(value = "ticket") String ticket);

    }
}
