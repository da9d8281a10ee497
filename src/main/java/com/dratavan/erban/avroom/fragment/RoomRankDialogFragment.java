/*
 * Shows the room ranking as a dialog anchored to the bottom of the screen, holding a view pager of
 * ranking pages. On a first creation it adds one RoomRankPageFragment and registers itself as that
 * page's close and page-switch listener. That lets the page dismiss the dialog through onClose or
 * move the pager through onSwitchPage. The room owner uid is read from the arguments when the
 * fragment attaches.
 */
package com.dratavan.erban.avroom.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.RankPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoomRankDialogFragment extends AppCompatDialogFragment implements RankPageListener, ContributeCloseListener {
    private long roomOwnerUid;
    private ViewPager viewPager;

    public static RoomRankDialogFragment newInstance(long roomOwnerUid) {
        Bundle bundle = new Bundle();
        bundle.putLong("room_owner_uid", roomOwnerUid);
        RoomRankDialogFragment dialogFragment = new RoomRankDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are null if the fragment was built without newInstance, and roomOwnerUid then
        // stays 0.
        if (getArguments() != null) {
            roomOwnerUid = getArguments().getLong("room_owner_uid");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The styled dialog is returned only when both an activity and a window exist; otherwise
        // the base class builds a default dialog.
        if (getActivity() != null) {
            Dialog dialog = new Dialog(getActivity(), R.style.room_rank_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_fragment_room_rank);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Full width, height fitting the content, bottom gravity and a 60 percent dim
                // behind the dialog.
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setDimAmount(0.6f);
                window.setAttributes(layoutParams);
                window.setBackgroundDrawableResource(R.drawable.bg_room_rank);
                return dialog;
            }
            return super.onCreateDialog(savedInstanceState);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_fragment_room_rank, container, false);
        viewPager = contentView.findViewById(R.id.vp_room_rank);
        List<Fragment> fragments = new ArrayList<>();
        // Child fragments the child fragment manager already holds, such as after recreation, are
        // reused so that no second page is added; the close and page listeners are set only on a
        // newly created page.
        if (getChildFragmentManager().getFragments() != null && getChildFragmentManager().getFragments().size() != 0) {
            fragments = getChildFragmentManager().getFragments();
        } else {
            RoomRankPageFragment rankPageFragment = RoomRankPageFragment.newInstance();
            rankPageFragment.setCloseListener(this);
            rankPageFragment.setPageListener(this);
            fragments.add(rankPageFragment);
        }
        RankPagerAdapter adapter = new RankPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every page stays alive while the dialog is
        // open.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0, false);
        return contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public void onClose() {
        dismiss();
    }

    @Override
    public void onSwitchPage(int position) {
        // Switches pages without animation; position must be a valid page index of the adapter.
        viewPager.setCurrentItem(position, false);
    }
}
