/*
 * Tells DiffUtil how two lists of chat room members differ. A null list counts as empty, rows are
 * matched by user id, and a matched row counts as unchanged only when its nick is also equal.
 */
package com.dratavan.erban.avroom;

import android.support.v7.util.DiffUtil;

import com.evveza.im.business.chatroom.entity.ChatRoomMember;

import java.util.List;
import java.util.Objects;

public class MemberDiffCallback extends DiffUtil.Callback {
    private List<ChatRoomMember> oldMembers;
    private List<ChatRoomMember> newMembers;

    public MemberDiffCallback(List<ChatRoomMember> oldMembers, List<ChatRoomMember> newMembers) {
        this.oldMembers = oldMembers;
        this.newMembers = newMembers;
    }

    @Override
    public int getOldListSize() {
        return oldMembers == null ? 0 : oldMembers.size();
    }

    @Override
    public int getNewListSize() {
        return newMembers == null ? 0 : newMembers.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Objects.equals also lets two null user ids match each other.
        return Objects.equals(oldMembers.get(oldItemPosition).getUserId(), newMembers.get(newItemPosition).getUserId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ChatRoomMember oldMember = oldMembers.get(oldItemPosition);
        ChatRoomMember newMember = newMembers.get(newItemPosition);
        // Only the nick is compared as content, so a change in any other member field leaves the
        // row marked as unchanged.
        return Objects.equals(oldMember.getUserId(), newMember.getUserId())
                && Objects.equals(oldMember.getNick(), newMember.getNick());
    }
}
