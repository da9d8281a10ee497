/*
 * Renders IM messages as item_system_account rows, all sharing one layout whose sections are shown
 * or hidden per message. bindMessage loads the sender avatar, then bindTimeAndResetViews sets the
 * time, hides every optional section and clears the row click listener. Only after that reset does
 * it dispatch by message type to the text, image or custom binder. Custom attachments are routed
 * again by getFirst, mostly paired with an instanceof check, to one binder per kind. Each binder
 * re-shows just the sections it fills and may install a row click that opens a screen, a web page
 * or an ImActionRouter target.
 */
package com.dratavan.erban.ui.im.recent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.redpacket.manager.RedPacketManager;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.im.ImActionRouter;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.utils.ScreenUtils;
import com.dratavan.erban.utils.SpanUtils;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.community.attachment.DynamicSysAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.AssistantAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CarAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.HelperAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NewRedPacketAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NobleAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NoticeAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.OpenRoomNotiAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.SysMsgAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.SysMsgVoiceAttachment;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgComponent;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgLayout;
import com.dratavan.xchat_android_core.msg.sys.HelperMsgInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_library.utils.DensityUtils;

import java.util.List;

public class SystemAccountAdapter extends BaseQuickAdapter<IMMessage, BaseViewHolder> {
    /**
     * Used for image loading, string resources, dp conversion and starting activities from click
     * handlers.
     */
    private Context context;

    public SystemAccountAdapter(Context context, List<IMMessage> data) {
        super(R.layout.item_system_account, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, IMMessage item) {
        bindMessage(helper, item);
    }

    /**
     * A null message returns before the reset, so the recycled row keeps whatever it showed
     * before.
     */
    protected void bindMessage(BaseViewHolder holder, IMMessage message) {
        if (message == null)
            return;

        CircleImageView avatar = holder.getView(R.id.iv_avatar);
        // The avatar is set only when the UIKit user info provider already holds an avatar for the
        // sender; otherwise the recycled view keeps its previous image.
        UserInfo imUser = NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
        if (imUser != null && imUser.getAvatar() != null) {
            ImageLoader.loadAvatar(imUser.getAvatar(), avatar);
        }

        // Must run before the type-specific binders, because rows are recycled and each binder
        // assumes a clean slate: every optional section gone and no click action left from the
        // previous message.
        bindTimeAndResetViews(message, holder);

        if (message.getMsgType() == MsgTypeEnum.text) {
            bindTextMessage(message, holder);

        } else if (message.getMsgType() == MsgTypeEnum.image) {
            bindImageMessage(message, holder);

        } else {
            // Every type other than text or image ends up here, including messages with no
            // attachment; those, and non-CustomAttachment attachments, show only time and avatar.
            bindCustomMessage(message, holder);
        }
    }

    private void bindTimeAndResetViews(IMMessage message, BaseViewHolder holder) {
        // A null result from the time formatter leaves the previous text in place.
        String time = TimeUtil.getTimeShowString(message.getTime(), false);
        if (time != null) {
            holder.setText(R.id.tv_date_time, time);
        }

        // setGone(id, false) makes a view GONE and setGone(id, true) makes it visible, so every
        // section listed here starts hidden and the binders reveal only what they use.
        holder.setGone(R.id.tv_title, false);
        holder.setGone(R.id.img_big, false);
        holder.setGone(R.id.tv_message, false);
        holder.setGone(R.id.ll_content, false);
        holder.setGone(R.id.view_line_padding, false);
        holder.setGone(R.id.tv_name, false);
        holder.setGone(R.id.rl_red_packet, false);
        holder.setGone(R.id.tv_red_msg, false);
        holder.setGone(R.id.tv_red_packet_tips, false);
        holder.setGone(R.id.tv_notify_title, false);
        holder.setGone(R.id.view_line, false);
        holder.setGone(R.id.tv_notify_msg, false);

        // Without this, a recycled row could still run the previous message's click action.
        holder.itemView.setOnClickListener(null);
    }

    private void bindImageMessage(IMMessage message, BaseViewHolder holder) {

        // An image message may also carry text content, which is shown in the title view together
        // with the padding line.
        if (message.getContent() != null) {
            holder.setText(R.id.tv_title, ScreenUtils.formatText(message.getContent()));
            holder.setGone(R.id.tv_title, true);
            holder.setGone(R.id.view_line_padding, true);
        }

        ImageView img = holder.getView(R.id.img_big);
        if (message.getAttachment() != null) {

            if (message.getAttachment() instanceof ImageAttachment) {

                ImageAttachment attachment = (ImageAttachment) message.getAttachment();
                String path = attachment.getPath();
                String mReTmbPath = attachment.getThumbPath();
                String mReUrl = attachment.getUrl();

                // Sources are tried in order: local path, then thumbnail path, then remote URL.
                // The first non-empty one is loaded with 7dp rounded corners and a default
                // placeholder; if all three are empty the image view stays hidden from the reset.
                if (!TextUtils.isEmpty(path)) {
                    img.setVisibility(View.VISIBLE);
                    ImageLoader.loadRoundImage(context, path, img, R.drawable.icon_system_default_big_bg, UIUtil.dip2px(context, 7.0));
                } else if (!TextUtils.isEmpty(mReTmbPath)) {
                    img.setVisibility(View.VISIBLE);
                    ImageLoader.loadRoundImage(context, mReTmbPath, img, R.drawable.icon_system_default_big_bg, UIUtil.dip2px(context, 7.0));
                } else if (!TextUtils.isEmpty(mReUrl)) {
                    img.setVisibility(View.VISIBLE);
                    ImageLoader.loadRoundImage(context, mReUrl, img, R.drawable.icon_system_default_big_bg, UIUtil.dip2px(context, 7.0));
                }

                // The picture viewer opens for any ImageAttachment, whether or not one of the
                // three sources was loaded.
                holder.itemView.setOnClickListener(v -> WatchMessagePictureActivity.start(context, message));
            }
        }
    }

    private void bindTextMessage(IMMessage message, BaseViewHolder holder) {

        if (message.getContent() != null) {
            holder.setText(R.id.tv_title, ScreenUtils.formatText(message.getContent()));
            holder.setGone(R.id.tv_title, true);
            holder.setGone(R.id.view_line_padding, true);
        }
    }

    private void bindCustomMessage(IMMessage message, BaseViewHolder holder) {
        if (message.getAttachment() != null) {

            if (message.getAttachment() instanceof CustomAttachment) {
                // Branches are tested top to bottom and the first match wins; most pair a getFirst
                // value with an instanceof check on the attachment before the binder casts it.
                CustomAttachment attachment = (CustomAttachment) message.getAttachment();

                //公告通知
                if (attachment.getFirst() == 10 &&
                        message.getAttachment() instanceof NoticeAttachment) {
                    bindNoticeMsg(holder, message);

                } else if (attachment.getFirst() == 19 &&    //小助手
                        message.getAttachment() instanceof AssistantAttachment) {

                    bindAssistantMsg(holder, message);

                } else if (attachment.getFirst() == 23 || (attachment.getFirst() == 511)) {
                    bindSysMsg(holder, attachment);

                } else if (attachment.getFirst() == 15 &&
                        message.getAttachment() instanceof CarAttachment) {   //汽车
                    bindCarMsg(holder, message);

                } else if (attachment.getFirst() == 66 &&    //红包通知
                        message.getAttachment() instanceof NewRedPacketAttachment) {
                    bindRedPacketMsg(holder, attachment);

                } else if (attachment.getFirst() == 14 &&
                        message.getAttachment() instanceof NobleAttachment) {    //爵位
                    bindNobleMsg(holder, message);

                } else if (attachment.getFirst() == 6) {  //开播通知
                    bindOpenRoomMsg(holder, attachment, message);

                } else if (attachment.getFirst() == 52 &&
                        message.getAttachment() instanceof DynamicSysAttachment) {    //动态通知系统
                    bindDynamicSysMsg(holder, attachment);

                } else if (attachment.getFirst() == 45 &&
                        attachment instanceof SysMsgVoiceAttachment) {
                    bindVoiceMsg(holder, attachment);

                } else if (attachment.getFirst() == 78 &&
                        attachment instanceof HelperAttachment) {    //小助手
                    bindHelperMsg(holder, attachment);

                } else {
                    // Unmatched kinds are logged with both getFirst and getSecond and shown with a
                    // fixed placeholder title, so the row is not left blank.
                    Log.d("====1", "未处理的:" + attachment.getFirst() + "->" + attachment.getSecond());
                    Log.d("====1", "未处理的:" + attachment.getFirst() + "->" + attachment.getSecond());
                    holder.setGone(R.id.tv_title, true);
                    holder.setGone(R.id.view_line_padding, true);
                    holder.setText(R.id.tv_title, "[自定义消息]");
                }
            }
        }
    }

    private void bindSysMsg(BaseViewHolder holder, CustomAttachment attachment) {
        // The info's layout field is a JSON string, parsed with fastjson into ErbanSysMsgLayout,
        // and only its title content is displayed. A parse failure or a null parse result is
        // caught and printed, leaving the title hidden, but the router click below is still
        // considered.
        final SysMsgAttachment sysAttachment = (SysMsgAttachment) attachment;
        if (sysAttachment != null && sysAttachment.getErbanSysMsgInfo() != null &&
                sysAttachment.getErbanSysMsgInfo().getLayout() != null) {
            try {
                String text = sysAttachment.getErbanSysMsgInfo().getLayout();
                ErbanSysMsgLayout errbanSysMsgLayout = JSON.parseObject(text, ErbanSysMsgLayout.class);
                ErbanSysMsgComponent title = errbanSysMsgLayout.getTitle();
                if (title != null && title.getContent() != null) {
                    holder.setText(R.id.tv_title, ScreenUtils.formatText(title.getContent()));

                    holder.setGone(R.id.tv_title, true);
                    holder.setGone(R.id.view_line_padding, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The click is installed only for a positive router type; the router value is
            // converted with String.valueOf before being passed to ImActionRouter.route.
            if (sysAttachment.getErbanSysMsgInfo().getRouterType() > 0) {
                holder.itemView.setOnClickListener(view -> {
                    ImActionRouter.route(context, sysAttachment.getErbanSysMsgInfo().getRouterType(),
                            String.valueOf(sysAttachment.getErbanSysMsgInfo().getRouterValue()));
                });
            }
        }
    }

    private void bindHelperMsg(BaseViewHolder holder, CustomAttachment attachment) {
        // Reached only after the dispatcher's HelperAttachment check; a null info or empty content
        // leaves the row showing just time and avatar.
        HelperMsgInfo helperMsgInfo = ((HelperAttachment) attachment).getHelperMsgInfo();
        if (helperMsgInfo != null) {
            String content = helperMsgInfo.getContent();
            if (!StringUtil.isEmpty(content)) {
                holder.setGone(R.id.tv_title, true);
                holder.setGone(R.id.view_line_padding, true);
                holder.setText(R.id.tv_title, ScreenUtils.formatText(content));
            }
        }
    }

    private void bindNoticeMsg(BaseViewHolder holder, IMMessage message) {
        // Title, description, picture and web link are each optional and handled independently.
        // The title comes with the divider line, the picture loads into the big image view, and a
        // non-empty web URL makes the row open it in the in-app web view.
        NoticeAttachment noticeAttachment = (NoticeAttachment) message.getAttachment();
        if (noticeAttachment != null) {

            if (!StringUtil.isEmpty(noticeAttachment.getTitle())) {
                holder.setGone(R.id.tv_notify_title, true);
                holder.setGone(R.id.view_line, true);
                holder.setText(R.id.tv_notify_title, ScreenUtils.formatText(noticeAttachment.getTitle()));
            }

            if (!StringUtil.isEmpty(noticeAttachment.getDesc())) {
                holder.setText(R.id.tv_notify_msg, ScreenUtils.formatText(noticeAttachment.getDesc()));
                holder.setGone(R.id.tv_notify_msg, true);
            }

            if (!StringUtil.isEmpty(noticeAttachment.getPicUrl())) {
                ImageView img = holder.getView(R.id.img_big);
                ImageLoader.loadRoundImage(context, noticeAttachment.getPicUrl(), img, R.drawable.icon_system_default_big_bg, UIUtil.dip2px(context, 7.0));
                img.setVisibility(View.VISIBLE);
            }

            if (!StringUtil.isEmpty(noticeAttachment.getWebUrl())) {
                holder.itemView.setOnClickListener(view -> CommonWebViewActivity.start(context, noticeAttachment.getWebUrl()));
            }
        }
    }

    private void bindAssistantMsg(BaseViewHolder holder, IMMessage message) {
        AssistantAttachment assistantAttachment = (AssistantAttachment) message.getAttachment();
        if (assistantAttachment != null) {

            if (!StringUtil.isEmpty(assistantAttachment.msg)) {
                holder.setGone(R.id.tv_title, true);
                holder.setGone(R.id.view_line_padding, true);
                holder.setText(R.id.tv_title, ScreenUtils.formatText(assistantAttachment.msg));
            }

            // A click route is installed only when routerValue is non-empty; routerType is passed
            // through unchecked.
            if (!StringUtil.isEmpty(assistantAttachment.routerValue)) {
                holder.itemView.setOnClickListener(view -> {
                    ImActionRouter.route(context, assistantAttachment.routerType, assistantAttachment.routerValue);
                });
            }
        }
    }

    private void bindCarMsg(BaseViewHolder holder, IMMessage message) {
        CarAttachment carAttachment = (CarAttachment) message.getAttachment();
        // The row click opens the decoration store for the current user's uid with the extra
        // argument 1, and is set only when there is a message to show.
        if (carAttachment != null && carAttachment.msg != null) {
            holder.setGone(R.id.tv_title, true);
            holder.setGone(R.id.view_line_padding, true);
            holder.setText(R.id.tv_title, ScreenUtils.formatText(carAttachment.msg));

            holder.itemView.setOnClickListener(view -> {
                DecorationStoreActivity.start(context, AuthModel.get().getCurrentUid(), 1);
            });
        }
    }

    private void bindRedPacketMsg(BaseViewHolder holder, CustomAttachment attachment) {
        final NewRedPacketAttachment redPacket = (NewRedPacketAttachment) attachment;
        // The container is reset to full opacity first, so a recycled row dimmed by an expired
        // packet does not carry the 0.5 alpha over.
        holder.setAlpha(R.id.rl_red_packet, 1f);
        holder.setGone(R.id.rl_red_packet, true);
        TextView tvRedPacketTips = holder.getView(R.id.tv_red_packet_tips);
        TextView redName = holder.getView(R.id.tv_red_msg);
        TextView tvName = holder.getView(R.id.tv_name);

        // Without red packet data only the empty container is visible; text and the click action
        // are filled in only when getSecond is 662.
        if (redPacket.getRedPacket() != null) {
            redName.setVisibility(View.VISIBLE);
            tvRedPacketTips.setVisibility(View.VISIBLE);
            if (redPacket.getSecond() == 662) {
                // Expiry is judged from the packet's createTime. A valid packet shows the sender
                // nick (empty if null) and a hint with a right arrow; an expired one shows expiry
                // text and dims the container to half opacity.
                if (ScreenUtils.isWithinValidTime(redPacket.getRedPacket().getCreateTime())) {
                    //未过期
                    tvName.setVisibility(View.VISIBLE);
                    tvName.setText(redPacket.getRedPacket().getNick() != null ? redPacket.getRedPacket().getNick() : "");

                    tvRedPacketTips.setText(context.getString(R.string.sent_full_service_red_packet));
                    SpanUtils.with(redName)
                            .append(context.getString(R.string.click_red_package_to_room))
                            .appendSpace(DensityUtils.dip2px(context, 3.0F))
                            .appendImage(R.drawable.icon_small_right_white, 2)
                            .create();
                    holder.setAlpha(R.id.rl_red_packet, 1f);

                } else {
                    //过期
                    tvRedPacketTips.setText(context.getString(R.string.red_package_exceed));
                    SpanUtils
                            .with(redName)
                            .append(context.getString(R.string.red_package_expire_tips))
                            .create();
                    holder.setAlpha(R.id.rl_red_packet, 0.5f);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Validity is checked again at click time, so a packet that expired after
                        // binding does not open the room. On a valid click the packet, tagged with
                        // this message's second value, is stored as the current red packet before
                        // the room starts, then the row is rebound so its expiry state refreshes.
                        if (ScreenUtils.isWithinValidTime(redPacket.getRedPacket().getCreateTime()) && redPacket.getRedPacket() != null) {
                            RedPacketManager.get().setCurrentRedPacket(redPacket.getRedPacket().setSecond(redPacket.getSecond()));
                            AVRoomActivity.start(context, redPacket.getRedPacket().getRoomId(), false, true);
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    private void bindNobleMsg(BaseViewHolder holder, IMMessage message) {
        NobleAttachment nobleAttachment = (NobleAttachment) message.getAttachment();
        if (nobleAttachment != null && nobleAttachment.msg != null) {
            holder.setGone(R.id.tv_title, true);
            holder.setGone(R.id.view_line_padding, true);
            holder.setText(R.id.tv_title, ScreenUtils.formatText(nobleAttachment.msg));
        }

        // The click is set even without message text: a user whose cached login info has noble
        // info gets the noble page, and anyone else, including when the cache is null, gets the
        // introduction page.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.dratavan.xchat_android_core.user.bean.UserInfo cacheLoginUserInfo = UserModel.get().getCacheLoginUserInfo();
                if (cacheLoginUserInfo != null && cacheLoginUserInfo.getNobleInfo() != null) {
                    CommonWebViewActivity.start(context, UriProvider.getNoble());
                } else {
                    CommonWebViewActivity.start(context, UriProvider.getNobleIntro());
                }
            }
        });
    }

    private void bindOpenRoomMsg(BaseViewHolder holder, CustomAttachment attachment, IMMessage message) {
        final OpenRoomNotiAttachment openRoomAttachment = (OpenRoomNotiAttachment) attachment;
        // The title comes from the message's push content rather than the attachment; a null push
        // content still shows the title view, with empty text.
        holder.setText(R.id.tv_title, message.getPushContent() != null ? ScreenUtils.formatText(message.getPushContent()) : "");
        holder.setGone(R.id.tv_title, true);
        holder.setGone(R.id.view_line_padding, true);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid is read at click time, and only a positive uid opens the room.
                if (openRoomAttachment.getUid() > 0) {
                    AVRoomActivity.start(context, openRoomAttachment.getUid());
                }
            }
        });
    }

    private void bindDynamicSysMsg(BaseViewHolder holder, CustomAttachment attachment) {

        // Parses the same kind of JSON layout as bindSysMsg for the title, but here the router
        // type is checked inside the click handler. The row therefore gets a listener whenever
        // info and layout exist, and does nothing for a router type of 0 or less.
        final DynamicSysAttachment dynamicAttachment = (DynamicSysAttachment) attachment;
        if (dynamicAttachment != null && dynamicAttachment.getErbanSysMsgInfo() != null &&
                dynamicAttachment.getErbanSysMsgInfo().getLayout() != null) {
            try {
                String text = dynamicAttachment.getErbanSysMsgInfo().getLayout();
                ErbanSysMsgLayout errbanSysMsgLayout = JSON.parseObject(text, ErbanSysMsgLayout.class);
                ErbanSysMsgComponent title = errbanSysMsgLayout.getTitle();
                if (title != null && title.getContent() != null) {
                    holder.setText(R.id.tv_title, ScreenUtils.formatText(title.getContent()));

                    holder.setGone(R.id.tv_title, true);
                    holder.setGone(R.id.view_line_padding, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dynamicAttachment.getErbanSysMsgInfo().getRouterType() > 0) {
                        ImActionRouter.route(context, dynamicAttachment.getErbanSysMsgInfo().getRouterType(),
                                String.valueOf(dynamicAttachment.getErbanSysMsgInfo().getRouterValue()));
                    }
                }
            });
        }
    }

    private void bindVoiceMsg(BaseViewHolder holder, CustomAttachment attachment) {

        // No click action is installed, so the row stays without a listener after the reset.
        final SysMsgVoiceAttachment voiceAttachment = (SysMsgVoiceAttachment) attachment;
        // The title view is made visible and its text set only when a non-empty reason exists.

        if (voiceAttachment != null && voiceAttachment.getVoiceInfo() != null && !TextUtils.isEmpty(voiceAttachment.getVoiceInfo().getReason())) {
            holder.setGone(R.id.tv_title, true);
            holder.setGone(R.id.view_line_padding, true);
            holder.setText(R.id.tv_title, ScreenUtils.formatText(voiceAttachment.getVoiceInfo().getReason()));
        }
    }
}
