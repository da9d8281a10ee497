/*
 * Binds each ChatRoomMember of a list to a row inflated from item_black_list. A tap on that row's
 * remove view goes to whichever OnRemoveOperationListener is set at the moment of the tap. The
 * adapter keeps the caller's list by reference, so setData, getData and the rows all share one
 * list. Nothing in this adapter calls notifyDataSetChanged itself.
 */
package com.dratavan.erban.avroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's black list: a row for each blacklisted member (avatar, nick) with a remove button
 * that is passed to the OnRemoveOperationListener. getData returns the list the rows are drawn
 * from, so a caller that changes it then calls notifyDataSetChanged.
 */
public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.BlackListHolder> {

    /**
     * Receives the member whose remove view was tapped. The adapter does not drop that member from
     * its list by itself.
     */
    public interface OnRemoveOperationListener {
        void onRemoveOperationClick(ChatRoomMember item);
    }

    private final Context context;
    private List<ChatRoomMember> data = new ArrayList<>();
    private OnRemoveOperationListener onRemoveOperationListener;

    public BlackListAdapter(Context context) {
        this.context = context;
    }

    public void setOnRemoveOperationListener(OnRemoveOperationListener onRemoveOperationListener) {
        this.onRemoveOperationListener = onRemoveOperationListener;
    }

    public void setData(List<ChatRoomMember> data) {
        // A null list is swapped for an empty one, so getItemCount and onBindViewHolder never meet
        // null. Any other list is stored as given, not copied.
        this.data = data == null ? new ArrayList<ChatRoomMember>() : data;
    }

    public List<ChatRoomMember> getData() {
        return data;
    }

    @Override
    public BlackListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_black_list, parent, false);
        return new BlackListHolder(view);
    }

    @Override
    public void onBindViewHolder(BlackListHolder holder, int position) {
        // The member is captured at bind time, so the click handler acts on the member this row
        // was bound with until the row is bound again.
        final ChatRoomMember member = data.get(position);
        holder.nick.setText(member.getNick());
        ImageLoader.loadAvatar(context, member.getAvatar(), holder.avatar, true);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after binding still
                // receives it. With no listener set, the tap does nothing.
                if (onRemoveOperationListener != null) {
                    onRemoveOperationListener.onRemoveOperationClick(member);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class BlackListHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView nick;
        private final TextView remove;

        BlackListHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nick = itemView.findViewById(R.id.tv_name);
            // The three child views are looked up once per holder and reused on every bind.
            remove = itemView.findViewById(R.id.tv_remove);
        }
    }
}
