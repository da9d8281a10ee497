/*
 * Binds a list of comments, each row showing the author, a floor label, the content, a relative
 * time and a nested list of replies. Under the replies sits a footer that either loads more
 * replies or collapses them back. Reply clicks, reply long clicks and load-more requests go to an
 * OnCommentActionListener along with the comment's position. The host reports load progress
 * through setLoadingMore, which together with loadingPosition decides which row's footer shows a
 * spinner. Clicks and long clicks on the comment text go through the base adapter's child-click
 * callbacks instead.
 */
package com.dratavan.erban.community.dynamic.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.community.widget.DynamicNickDetailWidget;
import com.dratavan.erban.ui.imageloader.AvatarLoader;
import com.dratavan.erban.utils.TimeFormatter;
import com.dratavan.xchat_android_core.community.bean.Comment;
import com.dratavan.xchat_android_core.community.bean.comment.Reply;
import com.dratavan.xchat_android_core.community.bean.comment.ReplyResult;
import com.dratavan.xchat_android_core.utils.ListUtil;
import com.dratavan.xchat_android_core.utils.Logger;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    /**
     * True while a reply page request is in flight; while it is set, footer clicks do not issue
     * another request.
     */
    private boolean loadingMore = false;
    /**
     * Comment position (layout position minus one) whose footer shows the spinner;
     * Integer.MIN_VALUE marks no row.
     */
    private int loadingPosition = Integer.MIN_VALUE;

    public CommentAdapter() {
        super(R.layout.item_dy_comment);
    }

    /**
     * Redraws every row so the footer spinners follow the new state; passing false also resets
     * loadingPosition to the no-row marker.
     */
    public void setLoadingMore(boolean bool) {
        this.loadingMore = bool;
        if (!loadingMore) {
            loadingPosition = Integer.MIN_VALUE;
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, Comment item) {
        bindComment(holder, item);
    }

    protected void bindComment(BaseViewHolder holder, Comment comment) {
        ImageView mAvatarView = holder.getView(R.id.iv_avatar);
        AvatarLoader.loadAvatar(mAvatarView, comment.getAvatar());
        // The floor label reads the level followed by L, so level 3 shows 3L, and it is shown only
        // when the level is non-zero.
        holder.setText(R.id.floor, comment.getCommentLevel() +"L");
        holder.setGone(R.id.floor, comment.getCommentLevel() != 0);
        DynamicNickDetailWidget userInfoLayout = holder.getView(R.id.widget_nick_detail);
        userInfoLayout.setComentUser(comment);

        holder.setText(R.id.tv_content, comment.getContent());
        // Tapping the avatar opens the commenter's profile page.
        holder.getView(R.id.iv_avatar).setOnClickListener((view) -> {
            UserNavigator.toUserInfoPage(mContext, comment.getUid());
        });
        holder.setText(R.id.tv_time, TimeFormatter.formatRelative(comment.getPublishTime()));
        // tv_content is registered for the base adapter's child click and long click callbacks,
        // not for OnCommentActionListener.
        holder.addOnLongClickListener(R.id.tv_content);
        holder.addOnClickListener(R.id.tv_content);

        RecyclerView replyRecyler = holder.getView(R.id.rv_reply);
        View vLineReplyBottom = holder.getView(R.id.line_reply_bottom);
        // The line under the replies is hidden when the comment has no replies.
        if (comment.isEmptyReply()) {
            vLineReplyBottom.setVisibility(View.GONE);
        } else {
            vLineReplyBottom.setVisibility(View.VISIBLE);
        }
        // A new reply adapter is built on every bind; it keeps the divider under its last reply
        // when more replies remain, because the load-more footer then follows that reply.
        CommentReplyAdapter commentReplyAdapter = new CommentReplyAdapter(comment.getReplyInfo().getLeftCount() > 0);
        replyRecyler.setLayoutManager(new LinearLayoutManager(mContext));
        replyRecyler.setAdapter(commentReplyAdapter);
        commentReplyAdapter.setNewData(comment.getReplyList());
        // Reply child clicks report the comment as this holder's adapter position minus one,
        // together with the reply's position in the nested list.
        commentReplyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onReplyClick(view,holder.getAdapterPosition() - 1, position);
                }
            }
        });

        commentReplyAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onReplyLongClick(view,holder.getAdapterPosition() - 1,position);
                }
                return true;
            }
        });

        // The footer view is inflated anew on each bind and is attached only in the first two
        // branches below; it shows either a spinner or a text label.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_reply_footer_view, null);
        LinearLayout loadingLayout = (LinearLayout) inflate.findViewById(R.id.loading_lin);
        TextView tv=(TextView)inflate.findViewById(R.id.foot_tv);
        // Only the row whose layout position minus one equals loadingPosition spins while loading.
        // For example, after a footer click at layout position 4, loadingPosition is 3, so only
        // that row shows the spinner.
        if(loadingMore&&loadingPosition==holder.getLayoutPosition()-1){
            loadingLayout.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
        }else{
            loadingLayout.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
        }
        // When more replies remain, the label shows the remaining count formatted into
        // dy_open_other_number, with an expand icon on the right 6dp from the text.
        if (comment.getReplyInfo().getLeftCount() > 0) {
            TextView textView = (TextView) inflate.findViewById(R.id.foot_tv);
            // 文字内容
            textView.setText(String.format(mContext.getResources().getString(R.string.dy_open_other_number),String.valueOf(comment.getReplyInfo().getLeftCount())));
            commentReplyAdapter.removeAllFooterView();
            commentReplyAdapter.addFooterView(inflate);
            Drawable drawableRight = mContext.getResources().getDrawable(R.drawable.icon_dy_reply_open);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            textView.setCompoundDrawablePadding(DensityUtils.dip2px(mContext,6));
            textView.setCompoundDrawables(null, null, drawableRight, null);
        } else if (comment.getNeckedReplyInfo().getLeftCount() > 0) {
            TextView textView = (TextView) inflate.findViewById(R.id.foot_tv);
            // 文字内容
            textView.setText("收起");
            Drawable drawableRight = mContext.getResources().getDrawable(R.drawable.icon_shouqi);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            textView.setCompoundDrawablePadding(DensityUtils.dip2px(mContext,6));
            textView.setCompoundDrawables(null, null, drawableRight, null);
            commentReplyAdapter.removeAllFooterView();
            commentReplyAdapter.addFooterView(inflate);
        } else {
            // With neither count above zero, the replies are shown without a footer.
            commentReplyAdapter.removeAllFooterView();
        }

        // The click handler rechecks the counts at click time and follows the same three cases as
        // the binding above.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info("more_reply", "origin left count=" + comment.getReplyInfo().getLeftCount());
                Logger.info("more_reply", "neckeReplay left count=" + comment.getMyneckedReplyInfo().getLeftCount());
                if (comment.getReplyInfo().getLeftCount() > 0) {
                    // Ignored while a load is in progress; otherwise it requests the next page by
                    // comment id and next timestamp, then stores the comment position for the
                    // spinner.
                    if(!loadingMore){
                        listener.onLoadMoreReply(comment.getCommentId(), comment.getReplyInfo().getNextTimestamp(), holder.getLayoutPosition() - 1);
                        loadingPosition=holder.getLayoutPosition()-1;
                    }

                } else if (comment.getNeckedReplyInfo().getLeftCount() > 0) {
                    // Collapsing swaps the comment's reply info for one built from
                    // neckedReplyInfo's timestamp, left count and a list copied by
                    // ListUtil.deepCopy, then rebinds this row.
                    try {
                        List<Reply> copyReplies = new ArrayList<>();
                        copyReplies.clear();
                        copyReplies.addAll(ListUtil.deepCopy(comment.getNeckedReplyInfo().getReplyList()));

                        ReplyResult replyResult = new ReplyResult(comment.getNeckedReplyInfo().getNextTimestamp(), comment.getNeckedReplyInfo().getLeftCount(),
                                copyReplies);
                        comment.setReplyInfo(replyResult);
                        notifyItemChanged(holder.getAdapterPosition());
                    } catch (Throwable e) {
                        // Any Throwable during the collapse is printed and swallowed, so the click
                        // cannot crash.
                        e.printStackTrace();
                    }

                } else {
                    commentReplyAdapter.removeAllFooterView();
                    notifyDataSetChanged();
                }
            }
        });
    }

    private OnCommentActionListener listener;

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns 0 for an empty list, an out-of-range position or a null entry, so callers cannot
     * tell these cases from a comment whose id is 0.
     */
    public long getCommentIdAt(int pos) {
        List<Comment> mData = getData();
        if (ListUtils.isEmpty(mData)) return 0;
        if (pos >= 0 && pos < mData.size()) {
            Comment comment = mData.get(pos);
            if (comment != null) {
                return comment.getCommentId();
            }
        }
        return 0;
    }

    /**
     * Returns null for an empty list or an out-of-range position.
     */
    public Comment getCommentAt(int pos) {
        List<Comment> mData = getData();
        if (ListUtils.isEmpty(mData)) return null;
        if (pos >= 0 && pos < mData.size()) {
            return mData.get(pos);
        }
        return null;
    }

    /**
     * Out-of-range positions are ignored; a removal redraws the whole list rather than a single
     * item.
     */
    public void removeCommentAt(int pos) {
        List<Comment> mData = getData();
        if (pos >= 0 && pos < mData.size()) {
            mData.remove(pos);
            notifyDataSetChanged();
        }
    }

    /**
     * Each commentPos passed here is the holder position minus one, as computed in bindComment.
     */
    public interface OnCommentActionListener {

        void onReplyClick(View view,int commentPos, int replyPos);

        void onReplyLongClick(View view,int commentPos, int replyPos);
        void onLoadMoreReply(long commentId, long nextTimstamp,int commentPos);

    }

}
