/*
 * Binds the replies nested under one comment: avatar, nickname widget, a two-colour line of
 * @recipient plus content, and a relative time. Its click and long-click registrations reach the
 * item child listeners that CommentAdapter attaches. showLastDivider is fixed for each adapter
 * instance and decides whether the final row keeps its divider.
 */
package com.dratavan.erban.community.dynamic.adapter;

import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.community.widget.DynamicNickDetailWidget;
import com.dratavan.erban.ui.imageloader.AvatarLoader;
import com.dratavan.erban.utils.SpanTextBuilder;
import com.dratavan.erban.utils.TimeFormatter;
import com.dratavan.xchat_android_core.community.bean.comment.Reply;

/**
 * 评论之下的评论Adapter
 */
public class CommentReplyAdapter extends BaseQuickAdapter<Reply, BaseViewHolder> {

    /**
     * When true, every row keeps its divider, including the last.
     */
    private boolean showLastDivider;

    public CommentReplyAdapter(boolean showLastDivider) {
        super(R.layout.item_dy_reply);
        this.showLastDivider = showLastDivider;
    }

    @Override
    protected void convert(BaseViewHolder holder, Reply item) {
        bindReply(holder, item);
    }

    protected void bindReply(BaseViewHolder holder, Reply reply) {
        ImageView mAvatarView = holder.getView(R.id.iv_avatar);
        AvatarLoader.loadAvatar(mAvatarView, reply.getAvatar(), true);
        DynamicNickDetailWidget userInfoLayout = holder.getView(R.id.widget_nick_detail);
        userInfoLayout.setReplyUser(reply);

        SpanTextBuilder spanTextBuilder = new SpanTextBuilder();
        // The recipient nick with an @ prefix and the content after a space get separate colour
        // spans; a reply to Ann saying hi reads "@Ann hi".
        spanTextBuilder.appendSpan("@"+reply.getToNick(), new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_34A7FF)))
                .appendSpan(" "+reply.getContent(), new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_333333)));

        holder.setText(R.id.tv_content, spanTextBuilder.getSpannable());
        holder.getView(R.id.iv_avatar).setOnClickListener((view) -> {
            UserNavigator.toUserInfoPage(mContext, reply.getUid());
        });
        holder.setText(R.id.tv_time, TimeFormatter.formatRelative(reply.getPublishTime()));
        // Both the whole reply layout and the content text report child clicks; only the content
        // reports long clicks.
        holder.addOnClickListener(R.id.item_reply_constraintlayout).addOnClickListener(R.id.tv_content);
        holder.addOnLongClickListener(R.id.tv_content);
        View view = holder.getView(R.id.view_line_reply);
        if (showLastDivider) {
            view.setVisibility(View.VISIBLE);
        } else {
            // Without showLastDivider, the divider is hidden only under the row at the last data
            // index.
            if (holder.getAdapterPosition() == getData().size() - 1) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
