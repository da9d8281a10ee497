/*
 * Shows the rules image for a box type, with two tab icons that switch between two help pictures.
 * initiate reads the type and installs a click listener on each tab. It then opens the starting
 * tab by simulating a click, so the initial state goes through the same listener code as a user
 * tap.
 */
package com.dratavan.erban.treasure_box_new.prize;

import android.os.Bundle;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.databinding.TabIconBinding;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

/**
 * <p> 宝箱规则介绍 </p>
 */
@ContentLayout(layoutId = R.layout.fragment_box_prize_help)
public class BoxPrizeHelpFragment extends BaseBindingFragment<TabIconBinding> {

    private int eggType;

    public static BoxPrizeHelpFragment newInstance(int isDiamondEgg) {
        Bundle bundle = new Bundle();
        bundle.putInt("isDiamondEgg", isDiamondEgg);
        BoxPrizeHelpFragment fragment = new BoxPrizeHelpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initiate() {
        eggType = getArguments().getInt("isDiamondEgg");
        mBinding.tab1.setOnClickListener(v -> {
            // Both icons are reset first so that only the tapped tab keeps its selected icon.
            resetTabImages();
            mBinding.ivContent.setImageResource(R.drawable.bg_help_gold1);
            mBinding.tab1.setImageResource(R.drawable.ic_super_gold_gift_tab1_selected);
        });
        mBinding.tab2.setOnClickListener(v -> {
            resetTabImages();
            mBinding.ivContent.setImageResource(R.drawable.bg_help_gold2);
            mBinding.tab2.setImageResource(R.drawable.ic_super_gold_gift_tab2_selected);
        });
        selectHelpTab(eggType);
    }

    /**
     * A type other than 1 or 2 clicks no tab, leaving the content image and tab icons as the
     * layout defines them.
     */
    private void selectHelpTab(int eggType) {
        switch (eggType) {
            case 1:
                mBinding.tab1.performClick();
                break;
            case 2:
                mBinding.tab2.performClick();
                break;
        }
    }

    private void resetTabImages() {
        mBinding.tab1.setImageResource(R.drawable.ic_super_gold_gift_tab1_normal);
        mBinding.tab2.setImageResource(R.drawable.ic_super_gold_gift_tab2_normal);
    }
}
