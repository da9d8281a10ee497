/*
 * Shows sign-in invite rewards in a RecyclerView, each row an image plus a count label formatted
 * through the reward_num string. Two lists are held. getItemCount takes its size from the primary
 * list whenever that list is non-null, even when it is empty, and from the fallback list only when
 * primary is null. As a result, bindItem reads the fallback list only in that case.
 */
package com.dratavan.erban.radish.signin.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.radish.signin.bean.ActivityPackAwardItemListInfo;

import java.util.List;

public class InviteRewardAdapter extends RecyclerView.Adapter<InviteRewardAdapter.InviteViewHolder>{

    private Context context;

    /**
     * Preferred data source. A non-null list here decides the item count, so an empty list shows
     * no rows even if fallbackAwards has entries.
     */
    private List<ActivityPackAwardItemListInfo> primaryAwards;
    private List<ActivityPackAwardItemListInfo> fallbackAwards;

    @Override
    public InviteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(InviteViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public InviteRewardAdapter(Context mContext, List<ActivityPackAwardItemListInfo> primary, List<ActivityPackAwardItemListInfo> fallback) {
        context = mContext;
        this.primaryAwards = primary;
        this.fallbackAwards = fallback;
    }

    public InviteViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sign_invite_img,parent,false);
        return new InviteViewHolder(view);
    }

    /**
     * Because the count follows primaryAwards when it is set, position stays below its size and
     * the first branch runs. The second branch runs only when primaryAwards is null. A position
     * past both lists leaves the recycled views unchanged.
     */
    public void bindItem(InviteViewHolder holder, int position) {
        if (primaryAwards != null && position < primaryAwards.size()) {
            ImageLoader.loadImage(primaryAwards.get(position).getImgUrl(), holder.image);
            holder.label.setText(context.getString(R.string.reward_num, primaryAwards.get(position).getNum()));
        } else if (fallbackAwards != null && position < fallbackAwards.size()) {
            ImageLoader.loadImage(fallbackAwards.get(position).getImgUrl(), holder.image);
            holder.label.setText(context.getString(R.string.reward_num, fallbackAwards.get(position).getNum()));
        }
    }

    @Override
    public int getItemCount() {
        if (primaryAwards != null) {
            return primaryAwards.size();
        }

        if (fallbackAwards != null) {
            return fallbackAwards.size();
        }

        return 0;
    }

    class InviteViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        private TextView label;

        private InviteViewHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.img_bg);
            label = (TextView)itemView.findViewById(R.id.tv_tips);
        }
    }
}
