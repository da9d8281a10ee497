package com.dratavan.erban.bills.fragment;

import com.dratavan.erban.bills.view.BillScrollableFragment;

/**
 * Makes the page of the gold gift income bills (gifts received).
 */
public class BillGiftFragmentFactory {

    public static BillScrollableFragment newInstance() {
        return BillScrollableFragment.newInstance(BillScrollableFragment.KIND_GOLD_GIFT_INCOME);
    }
}
