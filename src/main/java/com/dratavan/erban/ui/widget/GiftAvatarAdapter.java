/*
 * Shows mic members as avatar rows and keeps each pick as the selected flag on the MicMemberInfo
 * objects themselves, so getSelectedMembers reads back whatever taps and setSelectAll left there.
 * A tap flips one member, recomputes the select-all state, redraws that row and then calls the
 * listener. The listener may call setSelectAll in turn, and the tapping flag cuts that call down
 * to a recompute and a full redraw.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoadUtils;
import com.dratavan.xchat_android_core.room.queue.bean.MicMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of mic members in the gift panel, each picked or not as a receiver (tapping one flips
 * it). The select-all state is 0 while every member is picked and 1 otherwise; setSelectAll picks
 * every member or none, except while a tap's listener runs, when it only takes the state again.
 */
public class GiftAvatarAdapter extends RecyclerView.Adapter<GiftAvatarAdapter.AvatarHolder> {

    public interface GiftAvatarListener {
        /**
         * A member was picked or unpicked; position is its place in the row.
         */
        void onAllSelectChanged(int position);
    }

    private static final int STATE_ALL = 0;
    private static final int STATE_NOT_ALL = 1;

    private final Context context;
    private List<MicMemberInfo> members = new ArrayList<>();
    private GiftAvatarListener listener;
    /**
     * Starts as not-all. An empty list also stays at STATE_NOT_ALL, since updateSelectAllState
     * needs at least one member to report STATE_ALL.
     */
    private int selectAllState = STATE_NOT_ALL;
    /**
     * True only while the listener runs inside a tap, so a setSelectAll call made from there
     * cannot undo the flip just made.
     */
    private boolean tapping;

    public GiftAvatarAdapter(Context context) {
        this.context = context;
    }

    public void setMembers(List<MicMemberInfo> members) {
        // A null list becomes an empty one, so the loops and getItemCount need no null checks. A
        // given list is kept as it is, and its members' flags are read and written in place.
        this.members = members == null ? new ArrayList<MicMemberInfo>() : members;
        updateSelectAllState();
    }

    public void setListener(GiftAvatarListener listener) {
        this.listener = listener;
    }

    public List<MicMemberInfo> getSelectedMembers() {
        List<MicMemberInfo> selected = new ArrayList<>();
        for (MicMemberInfo member : members) {
            if (member.isSelected()) {
                selected.add(member);
            }
        }
        return selected;
    }

    public int getSelectAllState() {
        return selectAllState;
    }

    public void setSelectAll(boolean selectAll) {
        if (!tapping) {
            for (MicMemberInfo member : members) {
                member.setSelected(selectAll);
            }
        }
        updateSelectAllState();
        notifyDataSetChanged();
    }

    private void updateSelectAllState() {
        // Example: with three members and two picked, all ends false, giving STATE_NOT_ALL. With
        // all three picked it stays true, giving STATE_ALL.
        boolean all = !members.isEmpty();
        for (MicMemberInfo member : members) {
            if (!member.isSelected()) {
                all = false;
            }
        }
        selectAllState = all ? STATE_ALL : STATE_NOT_ALL;
    }

    @Override
    public AvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AvatarHolder(LayoutInflater.from(context).inflate(R.layout.list_item_gift_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(final AvatarHolder holder, int position) {
        MicMemberInfo member = members.get(position);
        ImageLoadUtils.loadAvatar(context, member.getAvatar(), holder.avatar, R.drawable.default_user_head);
        // The background is set both ways, so a reused holder drops the previous member's
        // highlight.
        holder.avatar.setBackgroundResource(member.isSelected() ? R.color.color_accent : R.color.transparent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, because the one bound earlier goes stale when
                // rows move. NO_POSITION means the row is no longer in the data.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                MicMemberInfo clicked = members.get(position);
                clicked.setSelected(!clicked.isSelected());
                updateSelectAllState();
                notifyItemChanged(position);
                if (listener != null) {
                    tapping = true;
                    listener.onAllSelectChanged(position);
                    tapping = false;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    static class AvatarHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;

        AvatarHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
        }
    }
}
