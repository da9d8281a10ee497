package com.dratavan.erban.bills.fragment;

import com.dratavan.erban.bills.view.BillScrollableFragment;

/**
 * Makes the page of the gold gift expense bills (gifts sent).
 */
public class BillOutputFragmentFactory {

    public static BillScrollableFragment newInstance() {
        return BillScrollableFragment.newInstance(BillScrollableFragment.KIND_GOLD_GIFT_EXPENSE);
    }
}
