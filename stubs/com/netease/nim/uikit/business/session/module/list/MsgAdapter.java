// Stand-in for the NetEase IM UIKit: a chat's message list: each message through the view holder registered for
// its attachment, text and pictures through the UIKit's own.
package com.netease.nim.uikit.business.session.module.list;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Text, pictures and messages with no registered holder all go through the one DefaultHolder here,
 * whereas the UIKit gives text, pictures and unknown messages each a holder of its own.
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, MsgAdapter.RowHolder> {
    /** View type n is the holder class at n. */
    private final List<Class<? extends MsgViewHolderBase>> holderClasses = new ArrayList<>();

    public MsgAdapter(List<IMMessage> data) {
        super(data);
        holderClasses.add(DefaultHolder.class);
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage message = getItem(position);
        Class<? extends MsgViewHolderBase> holder = NimUIKitImpl.getMsgItemViewHolder(message.getAttachment());
        if (holder == null) {
            holder = DefaultHolder.class;
        }
        int type = holderClasses.indexOf(holder);
        if (type < 0) {
            holderClasses.add(holder);
            type = holderClasses.size() - 1;
        }
        return type;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Class<? extends MsgViewHolderBase> type = holderClasses.get(viewType);
        MsgViewHolderBase holder;
        try {
            holder = type == DefaultHolder.class ? new DefaultHolder(this)
                    : type.getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            Log.e("MsgAdapter", "cannot create " + type.getName(), e);
            holder = new DefaultHolder(this);
        }
        return new RowHolder(holder.createView(parent), holder);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.holder.bind(getItem(position));
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase holder;

        RowHolder(View itemView, MsgViewHolderBase holder) {
            super(itemView);
            this.holder = holder;
        }
    }

    /** Text in a bubble with its emoticons, a picture that opens full screen, or the kind of an unknown message. */
    static class DefaultHolder extends MsgViewHolderBase {
        private TextView textView;
        private ImageView imageView;

        DefaultHolder(BaseMultiItemFetchLoadAdapter adapter) {
            super(adapter);
        }

        @Override
        protected int getContentResId() {
            return 0;
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            LinearLayout content = new LinearLayout(parent.getContext());
            textView = new TextView(parent.getContext());
            textView.setTextSize(15);
            textView.setMaxWidth(ScreenUtil.dip2px(240));
            textView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            imageView = new ImageView(parent.getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setMaxWidth(ScreenUtil.dip2px(160));
            imageView.setMaxHeight(ScreenUtil.dip2px(200));
            content.addView(textView);
            content.addView(imageView);
            return content;
        }

        @Override
        protected void inflateContentView() {
        }

        @Override
        protected void bindContentView() {
            boolean image = message.getMsgType() == MsgTypeEnum.image && message.getAttachment() instanceof ImageAttachment;
            textView.setVisibility(image ? View.GONE : View.VISIBLE);
            imageView.setVisibility(image ? View.VISIBLE : View.GONE);
            if (image) {
                ImageAttachment attachment = (ImageAttachment) message.getAttachment();
                String source = !TextUtils.isEmpty(attachment.getPath()) ? attachment.getPath()
                        : !TextUtils.isEmpty(attachment.getThumbPath()) ? attachment.getThumbPath() : attachment.getUrl();
                GlideApp.with(imageView).load(source).into(imageView);
                final IMMessage shown = message;
                imageView.setOnClickListener(v -> WatchMessagePictureActivity.start(context, shown));
                return;
            }
            GradientDrawable bubble = new GradientDrawable();
            bubble.setCornerRadius(ScreenUtil.dip2px(8));
            bubble.setColor(isReceivedMessage() ? Color.WHITE : Color.parseColor("#8C6CFF"));
            textView.setBackground(bubble);
            textView.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
            String text = message.getContent();
            if (message.getMsgType() != MsgTypeEnum.text && TextUtils.isEmpty(text)) {
                text = "[" + message.getMsgType() + "]";
            }
            MoonUtil.replaceEmoticons(context, text, textView);
        }
    }
}
