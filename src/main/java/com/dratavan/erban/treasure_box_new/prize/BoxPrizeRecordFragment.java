/*
 * Hosts the win records of a box type in a ViewPager with two HitballRecordFragment pages, titled
 * by time and by value, and two radio groups. initiate wires radioGroup to showPage and
 * radioGroup2 to the pager position, then calls showPage with the type from the arguments.
 * showPage builds the pager on its first call only; after that it just moves to the page that
 * matches the checked sort button. A page-change listener keeps selectedPage and the sort buttons
 * in step with swipes, and setUserVisibleHint passes this fragment's visibility down to the pages.
 */
package com.dratavan.erban.treasure_box_new.prize;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.common.FragmentTabAdapter;
import com.dratavan.erban.databinding.TabRadioBinding;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

import java.util.ArrayList;

/**
 * <p> 宝箱获奖记录内容 </p>
 */

@ContentLayout(layoutId = R.layout.fragment_box_prize_record)
public class BoxPrizeRecordFragment extends BaseBindingFragment<TabRadioBinding> {
    private int eggType;
    /**
     * Index of the selected pager page: 0 for the time page and 1 for the value page. It starts at
     * 0 and is updated by the page-change listener.
     */
    private int selectedPage;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    public static BoxPrizeRecordFragment newInstance(int isDiamondEgg) {
        Bundle bundle = new Bundle();
        bundle.putInt("isDiamondEgg", isDiamondEgg);
        BoxPrizeRecordFragment fragment = new BoxPrizeRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the selected page is marked visible, and only while this fragment is visible. For
        // example, if this fragment is visible and selectedPage is 1, page 0 gets false and page 1
        // gets true. If this fragment is hidden, both pages get false.
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).setUserVisibleHint(isVisibleToUser && i == selectedPage);
            }
        }
    }

    @Override
    public void initiate() {
        eggType = getArguments().getInt("isDiamondEgg");
        viewPager = mBinding.viewPager;
        // The chosen number goes to showPage, which reads it only while fragments is still null.
        // Later calls just switch to the sort page.
        mBinding.radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_1:
                    showPage(1);
                    break;
                case R.id.rb_2:
                    showPage(2);
                    break;
                case R.id.rb_3:
                    showPage(3);
                    break;
            }
        });
        mBinding.radioGroup2.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_time:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.rb_worth:
                    viewPager.setCurrentItem(1);
                    break;
            }
        });
        showPage(eggType);
    }

    private void showPage(int position) {
        if (fragments == null) {
            fragments = new ArrayList<>();
            // Both pages get the same type. They are separate instances told apart only by their
            // pager position.
            fragments.add(HitballRecordFragment.newInstance(position));
            fragments.add(HitballRecordFragment.newInstance(position));
            String[] titles = {"按时间", "按价值"};
            viewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), fragments, titles));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps setUserVisibleHint aimed at the page the user swiped to. Checking the
                    // matching radio button also fires radioGroup2's listener, which sets the same
                    // item again.
                    selectedPage = position;
                    if (position == 0) {
                        mBinding.rbTime.setChecked(true);
                    } else {
                        mBinding.rbWorth.setChecked(true);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // If neither sort button is checked, the else branch opens page 1, the value page.
        if (mBinding.rbTime.isChecked()) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }
}
