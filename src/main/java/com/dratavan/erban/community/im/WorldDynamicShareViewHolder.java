/*
 * Shows a chat message that shares a world dynamic as a tappable card with a cover image, a
 * shortened nickname and a content line. inflateContentView runs first: it looks up the views,
 * sets the card width from the screen width and picks text colours by whether the message was
 * received or sent. bindContentView then fills the card from the attachment's DynamicImMsg and
 * makes a tap open the dynamic's detail screen. Any exception thrown while binding is printed and
 * swallowed, so the views keep whatever they showed before.
 */
package com.dratavan.erban.community.im;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.community.dynamic.view.DynamicDetailActivity;
import com.dratavan.erban.ui.imageloader.AvatarLoader;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.community.im.DynamicImMsg;
import com.dratavan.xchat_android_core.community.im.WorldDynamicAttachment;

public class WorldDynamicShareViewHolder extends MsgViewHolderBase {
    private ImageView rivCover;
    private TextView tvTitle;
    private TextView tvContent, tvShareText;
    private ViewGroup container;

    public WorldDynamicShareViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        rivCover = findViewById(R.id.riv_cover);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvShareText = findViewById(R.id.tv_share_text);
        container = findViewById(R.id.cl_container_dynamic);

        // The card width is the screen width minus 150dp. For example, on a 1080px-wide screen at
        // density 3 this gives 1080 - 450 = 630px.
        int screenWidth = UIUtil.getScreenWidth(context) - UIUtil.dip2px(context, 150.0);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.width = screenWidth;
        container.setLayoutParams(lp);

        // Received messages get dark grey title and share text with lighter grey content; sent
        // messages get white text with a semi-transparent white content line.
        if (isReceivedMessage()) {
            tvTitle.setTextColor(context.getResources().getColor(R.color.color_333333));
            tvShareText.setTextColor(context.getResources().getColor(R.color.color_333333));
            tvContent.setTextColor(context.getResources().getColor(R.color.color_9E9E9E));

        } else {
            tvTitle.setTextColor(context.getResources().getColor(R.color.white));
            tvShareText.setTextColor(context.getResources().getColor(R.color.white));
            tvContent.setTextColor(context.getResources().getColor(R.color.white_transparent_80));
        }
    }

    @Override
    protected void bindContentView() {
        try {
            // A message whose attachment is of any other type, or is null, fails this instanceof
            // check, so the views are left untouched.
            if (!(message.getAttachment() instanceof WorldDynamicAttachment)) {
                return;
            }
            WorldDynamicAttachment attachment = (WorldDynamicAttachment) message.getAttachment();
            if (attachment == null) {
                return;
            }

            DynamicImMsg dynamicImMsg = attachment.getDynamicImMsg();
            AvatarLoader.loadImage(rivCover, dynamicImMsg.getImageUrl());

            String nameStr = dynamicImMsg.getNick();
            if (TextUtils.isEmpty(nameStr)) {
                nameStr = "";
            } else if (nameStr.length() >= 4) {
                try {
                    nameStr = nameStr.substring(0, Character.isHighSurrogate(nameStr.charAt(1)) ? 1 : 2) + "...";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            tvTitle.setText(nameStr);
            String contentStr = dynamicImMsg.getContent();

            // An empty content string is replaced by a fixed prompt that invites the user to open
            // the detail.
            if (TextUtils.isEmpty(dynamicImMsg.getContent())) {
                contentStr = "点击查看动态详情";
            }
            tvContent.setText(contentStr);

            // The lambda captures this bind's dynamicImMsg, so each rebind installs a listener for
            // the newly bound dynamic.
            container.setOnClickListener(v -> {
                DynamicDetailActivity.start(context, dynamicImMsg.getDynamicId(), dynamicImMsg.getWorldId(), 3);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.view_holder_world_dynamic_share;
    }
}
