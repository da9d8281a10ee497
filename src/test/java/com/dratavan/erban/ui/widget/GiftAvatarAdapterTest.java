/*
 * Builds a horizontal RecyclerView in a bare activity and gives it a GiftAvatarAdapter with three
 * members, only the first picked. Each step clicks rows or calls setSelectAll, then checks the
 * positions the listener heard, the uids of getSelectedMembers and getSelectAllState. Traced: one
 * of three picked gives state 1; picking 2 and 3 gives all three and state 0; unpicking 1 leaves
 * [2, 3] and state 1; setSelectAll(true) gives 3 members and state 0, and setSelectAll(false)
 * gives none and state 1.
 */
package com.dratavan.erban.ui.widget;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratavan.xchat_android_core.room.queue.bean.MicMemberInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The gift panel sends to the members picked in the avatar row, and to "all" (the select-all
 * state 0) only while every one of them is picked.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftAvatarAdapterTest {

    private static MicMemberInfo member(long uid, boolean selected) {
        MicMemberInfo member = new MicMemberInfo();
        member.setUid(uid);
        member.setSelected(selected);
        return member;
    }

    /**
     * Keeps the order getSelectedMembers returns, so the assertions also check that order.
     */
    private static List<Long> uids(List<MicMemberInfo> members) {
        List<Long> uids = new ArrayList<>();
        for (MicMemberInfo member : members) {
            uids.add(member.getUid());
        }
        return uids;
    }

    @Test
    public void tapsAndSelectAllDecideTheReceiversAndTheAllFlag() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        activity.setContentView(list);
        GiftAvatarAdapter adapter = new GiftAvatarAdapter(activity);
        final List<Integer> tapped = new ArrayList<>();
        // Records each position the adapter reports as tapped.
        adapter.setListener(tapped::add);
        // Wrapped in an ArrayList because Arrays.asList is fixed-size, so the adapter gets a list
        // it can change.
        adapter.setMembers(new ArrayList<>(Arrays.asList(member(1, true), member(2, false), member(3, false))));
        list.setAdapter(adapter);
        // An explicit measure and layout at 1080 by 200 makes the rows bind, without which
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        assertEquals(1, adapter.getSelectAllState());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Only the two clicks made so far are checked here.
        assertEquals(Arrays.asList(1, 2), tapped);
        assertEquals(Arrays.asList(1L, 2L, 3L), uids(adapter.getSelectedMembers()));
        assertEquals(0, adapter.getSelectAllState());

        // Unpicking one keeps the others picked and ends "all".
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Arrays.asList(2L, 3L), uids(adapter.getSelectedMembers()));
        assertEquals(1, adapter.getSelectAllState());

        adapter.setSelectAll(true);
        assertEquals(3, adapter.getSelectedMembers().size());
        assertEquals(0, adapter.getSelectAllState());
        adapter.setSelectAll(false);
        assertEquals(0, adapter.getSelectedMembers().size());
        assertEquals(1, adapter.getSelectAllState());
    }
}
