/*
 * Shows microphone members' avatars in a RecyclerView, inflating a small round-image item per row
 * and loading the member's avatar into it. getItemCount caps the rows at one, so only the first
 * member in the list is bound. An empty list gives no rows.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.user.bean.MicMemberInfos;

import java.util.List;

public class MicMemberAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MicMemberInfos> micMembers;

    public MicMemberAdapter(Context context, List<MicMemberInfos> memberInfos) {
        this.context = context;
        this.micMembers = memberInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMemberHolder((MemberViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Returns 1 for any non-empty list; for example, three members still yield a single row,
        // which shows position 0.
        return micMembers.size() > 0 ? 1 : 0;
    }

    public MemberViewHolder createMemberHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_round_small_image, parent, false);
        return new MemberViewHolder(view);
    }

    public void bindMemberHolder(MemberViewHolder holder, int position) {
        // Skips loading when the list is null, the position is past the end, or the avatar is
        // missing, and in each case the view keeps whatever image it already had.
        if (micMembers != null && position < micMembers.size() && micMembers.get(position).getAvatar() != null)
            ImageLoader.loadAvatar(micMembers.get(position).getAvatar(), holder.avatarView);
    }

    /**
     * Holds the CircleImageView found by the id cv_image, so binding does not repeat the lookup.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatarView;

        private MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.cv_image);
        }
    }
}
