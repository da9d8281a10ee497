/*
 * Shares a dynamic post through a share dialog, either to a friend inside the app as an IM message
 * or to one of four external platforms. For an external share, a statistics event is logged first.
 * Once the share succeeds, it is reported to the server. Posts still under review are refused with
 * a toast before any dialog opens. The activity given at construction is used for the dialog, the
 * friend picker and the share request's lifecycle binding.
 */
package com.dratavan.erban.community.share;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.ui.imageloader.AvatarLoader;
import com.dratavan.erban.ui.widget.ShareDialog;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.dynamic.DynamicModel;
import com.dratavan.xchat_android_core.community.im.DynamicImMsg;
import com.dratavan.xchat_android_core.share.ShareModel;
import com.dratavan.xchat_android_core.share.bean.ShareCommonInfo;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.ToastUtils;

public class DynamicShareHelper {

    private Activity activity;

    public DynamicShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void share(WorldDynamicBean bean) {
        // Uses the post's own world id; shareDynamic lets callers pass a different one.
        shareDynamic(bean, bean.getWorldId());
    }

    /**
     * @param worldId 分享时使用的圈子id
     */
    public void shareDynamic(WorldDynamicBean bean, long worldId) {
        // Posts under review never reach the dialog.
        if (bean.isChecking()) {
            ToastUtils.show("动态审核中");
            return;
        }
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.setShareDialogListener(new ShareDialog.ShareDialogListener() {
            @Override
            public void onInAppSharingItemClick() {
                // In-app sharing turns the post and world id into an IM message and opens the
                // friend picker with it.
                DynamicImMsg imMsg = DynamicImMsg.beanToMsg(bean, worldId);
                SelectFriendActivity.startForSharingDynamic(activity, imMsg);
            }

            @Override
            public void onSharePlatformClick(Platform platform) {
                // events, eventNames and platformNames are parallel arrays, so one index must
                // describe the same platform in all three, and adding a platform means extending
                // each of them.
                StatisticsProtocol.Event[] events = {
                        StatisticsProtocol.Event.EVENT_NEW_EVENT_DETAILS_RELAY_WECHAT,
                        StatisticsProtocol.Event.EVENT_NEW_EVENT_DETAILS_RELAY_MOMENTS,
                        StatisticsProtocol.Event.EVENT_NEW_EVENT_DETAILS_RELAY_QQ,
                        StatisticsProtocol.Event.EVENT_NEW_EVENT_DETAILS_RELAY_QZONE};

                String[] eventNames = {
                        "动态详情页_转发_微信",
                        "动态详情页_转发_微信朋友圈",
                        "动态详情页_转发_QQ",
                        "动态详情页_转发_QQ空间"};

                String[] platformNames = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME};

                // A platform name that is not in the list keeps index 0 and is logged as the
                // WeChat event; QZone, for example, matches at index 3.
                int index = 0;
                for (int i = 0; i < platformNames.length; i++) {
                    if (TextUtils.equals(platformNames[i], platform.getName())) {
                        index = i;
                        break;
                    }
                }

                StatisticManager.Instance().onEvent(events[index], eventNames[index]);

                ShareCommonInfo info = buildShareInfo(bean, worldId);
                // The share request is bound to the activity's lifecycle, and the report call runs
                // only in doOnSuccess, so a failed share is never reported.
                ShareModel.get().shareCommon(platform, info, true)
                        .compose(RxHelper.bindContext(activity))
                        .doOnSuccess(o -> {
                            DynamicModel.get().reportShare(bean.getUid(), worldId, bean.getDynamicId()).subscribe();
                        })
                        .subscribe();
            }
        });
        shareDialog.show();
    }

    private ShareCommonInfo buildShareInfo(WorldDynamicBean bean, long worldId) {
        // The title embeds the author's nick, and empty post content falls back to a fixed
        // invitation text.
        String title = "来自" + bean.getNick() + "在【DiDi爱玩】的动态";
        String content = TextUtils.isEmpty(bean.getContent()) ?
                "快来看看Ta的这个动态[DiDi爱玩.约得更久一点]" : bean.getContent();
        // The cover image is requested at a size of 50dp converted to pixels with the app context.
        String imageUrl = AvatarLoader.getSizedImageUrl(bean.getShareCover(), UIUtil.dip2px(BasicConfig.INSTANCE.getAppContext(), 50.0));
        // The page link carries the current user's auth ticket, the post id and the world id as
        // query parameters.
        String siteUrl = UriProvider.IM_SERVER_URL + "/modules/world/share-page/index.html?ticket="
                + AuthModel.get().getTicket() + "&dynamicId=" + bean.getDynamicId() + "&worldId=" + worldId;
        return new ShareCommonInfo()
                .setTitle(title)
                .setContent(content)
                .setImageUrl(imageUrl)
                .setSiteUrl(siteUrl);
    }

}
