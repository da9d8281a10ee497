/*
 * Hosts the room's rank pages in one pager. The tabs and the pages share the same order:
 * contribute, charm, half-hour. A tab tap moves the pager, and the pager's page change recolors
 * the tabs. The close listener must be set before initiate(), because initiate() hands it on to
 * the half-hour page.
 */
package com.dratavan.erban.avroom.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.BillPagerAdapter;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's rank page in the rank dialog: three tabs over a pager, the room's contribution board
 * (day and week), its charm board (day and week) and the half-hour board of the rooms. The close
 * button asks the dialog to close.
 */
public class RoomRankPageFragment extends BaseFragment {

    /**
     * Read at each tap of the close button, and also passed to the half-hour page when initiate()
     * runs.
     */
    private ContributeCloseListener closeListener;
    private RankPageListener pageListener;

    private ViewPager viewPager;
    /**
     * Index i is both the tab and the pager page it opens, so this order must match the order of
     * pages in initiate().
     */
    private TextView[] tabs;

    public static RoomRankPageFragment newInstance() {
        return new RoomRankPageFragment();
    }

    public void setCloseListener(ContributeCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setPageListener(RankPageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_room_rank_page;
    }

    @Override
    public void onFindViews() {
        viewPager = mView.findViewById(R.id.vp_room_rank_page);
        tabs = new TextView[]{
                mView.findViewById(R.id.tv_rank_tab_contribute),
                mView.findViewById(R.id.tv_rank_tab_charm),
                mView.findViewById(R.id.tv_rank_tab_half_hour)};
    }

    @Override
    public void onSetListener() {
        // The copy into index gives each lambda its own page number instead of the changing loop
        // variable.
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(index));
        }
        // Without a listener, the close button does nothing.
        mView.findViewById(R.id.iv_rank_close).setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
        // Swiping the pager changes the page without a tab tap, so the tabs are recolored from
        // here.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    @Override
    public void initiate() {
        // The page order is the tab order.
        List<Fragment> fragments = new ArrayList<>(3);
        fragments.add(new RoomContributePagerFragment());
        fragments.add(RoomCharmPagerFragment.newInstance());
        RoomRankHalfHourFragment halfHourFragment = new RoomRankHalfHourFragment();
        Bundle bundle = new Bundle();
        // Without a current room, the half-hour page gets owner uid 0.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        bundle.putLong("room_owner_uid", roomInfo == null ? 0 : roomInfo.getUid());
        halfHourFragment.setArguments(bundle);
        halfHourFragment.setListener(closeListener);
        // its own two tabs: the half-hour board is this page, the in-room boards begin at the first
        halfHourFragment.setTabListener(index -> viewPager.setCurrentItem(index == 0 ? 2 : 0));
        fragments.add(halfHourFragment);
        viewPager.setAdapter(new BillPagerAdapter(getChildFragmentManager(), fragments));
        // A limit of 3 keeps all three pages alive, so switching tabs does not rebuild a page and
        // reload its data.
        viewPager.setOffscreenPageLimit(fragments.size());
        // setAdapter does not fire onPageSelected for the first page, so the first tab is marked
        // as selected here.
        selectTab(0);
    }

    /**
     * Only the tab at position is selected and gets color_333333, and the others get color_999999;
     * a position outside 0 to 2 leaves no tab selected.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i == position;
            tabs[i].setSelected(selected);
            tabs[i].setTextColor(getResources().getColor(selected ? R.color.color_333333 : R.color.color_999999));
        }
    }
}
