/*
 * Shows a fixed row of six round avatars from a list of mic members. RecyclerView calls
 * onCreateViewHolder, which passes the work to createAvatarHolder to inflate item_round_image. It
 * then calls onBindViewHolder, which casts the holder and hands it to bindAvatar to load the
 * member's avatar into the circle view.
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

/**
 * 项目: erban
 * Package: com.dratavan.erban.home.adapter
 */
public class MicAvatarAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<MicMemberInfos> members;



    public MicAvatarAdapter(Context context, List<MicMemberInfos> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAvatarHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAvatar((AvatarHolder) holder, position);
    }

    public AvatarHolder createAvatarHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_round_image, parent, false);
        return new AvatarHolder(view);
    }

    public void bindAvatar(AvatarHolder holder, final int position) {
        // The count is fixed at six whatever the list size, so positions past the end (for example
        // 4 and 5 with four members) keep the inflated layout untouched, as do members without an
        // avatar.
        if (members == null || position >= members.size() || members.get(position).getAvatar()==null) return;
        ImageLoader.loadAvatar(members.get(position).getAvatar(), holder.avatar);

    }

    @Override
    public int getItemCount() {
        // Always six cells; bindAvatar skips those with no member behind them.
        return 6;
    }

    class AvatarHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;

        private AvatarHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.cv_image);
        }
    }
}
