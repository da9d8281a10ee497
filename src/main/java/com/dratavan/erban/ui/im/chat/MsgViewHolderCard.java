package com.dratavan.erban.ui.im.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;

/**
 * A chat message shown as a small card: a picture, a title, a text and an optional action button.
 * Each card holder fills it from its attachment in bindCard; the picture and the button stay hidden
 * unless it shows them, and a tap does nothing unless it sets one.
 */
public abstract class MsgViewHolderCard extends MsgViewHolderBase {

    protected View card;
    protected ImageView ivImage;
    protected TextView tvTitle;
    protected TextView tvContent;
    protected TextView tvAction;

    public MsgViewHolderCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_msg_holder_card;
    }

    @Override
    protected void inflateContentView() {
        card = findViewById(R.id.ll_msg_holder_card);
        ivImage = findViewById(R.id.iv_msg_holder_card_image);
        tvTitle = findViewById(R.id.tv_msg_holder_card_title);
        tvContent = findViewById(R.id.tv_msg_holder_card_content);
        tvAction = findViewById(R.id.tv_msg_holder_card_action);
    }

    @Override
    protected void bindContentView() {
        // a reused row starts clean, so nothing of the message it showed before is left
        ivImage.setVisibility(View.GONE);
        ivImage.setOnClickListener(null);
        tvAction.setVisibility(View.GONE);
        card.setOnClickListener(null);
        card.setClickable(false);
        tvTitle.setText("");
        tvContent.setText("");
        bindCard();
    }

    /** Fills the card from the message's attachment. */
    protected abstract void bindCard();

    protected void showImage(String url) {
        ivImage.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(context, url, ivImage);
    }

    protected void showText(CharSequence title, CharSequence content) {
        tvTitle.setText(title == null ? "" : title);
        tvContent.setText(content == null ? "" : content);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    /** Shows the action button; both it and the card run the action. */
    protected void showAction(CharSequence name, View.OnClickListener action) {
        if (!TextUtils.isEmpty(name)) {
            tvAction.setText(name);
            tvAction.setVisibility(View.VISIBLE);
            tvAction.setOnClickListener(action);
        }
        card.setOnClickListener(action);
    }
}
