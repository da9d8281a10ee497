/*
 * Binds an official notice into the shared card: the picture when the notice has one, then the
 * title and description, and a tap that opens the notice's web page when it carries a url. Any
 * other attachment leaves the card as bindContentView cleared it.
 */
package com.dratavan.erban.ui.im.chat;

import android.text.TextUtils;

import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.im.custom.bean.NoticeAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * An official notice (NoticeAttachment): picture, title and description; a notice with a web page
 * opens it when tapped.
 */
public class MsgViewHolderContent extends MsgViewHolderCard {

    public MsgViewHolderContent(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindCard() {
        if (!(message.getAttachment() instanceof NoticeAttachment)) {
            return;
        }
        NoticeAttachment notice = (NoticeAttachment) message.getAttachment();
        if (!TextUtils.isEmpty(notice.getPicUrl())) {
            showImage(notice.getPicUrl());
        }
        showText(notice.getTitle(), notice.getDesc());
        String webUrl = notice.getWebUrl();
        if (!TextUtils.isEmpty(webUrl)) {
            // A null name shows no button, so only the whole card opens the page.
            showAction(null, v -> CommonWebViewActivity.start(context, webUrl));
        }
    }
}
