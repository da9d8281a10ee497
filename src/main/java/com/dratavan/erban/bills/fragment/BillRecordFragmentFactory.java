package com.dratavan.erban.bills.fragment;

import com.dratavan.erban.bills.view.BillScrollableFragment;

/**
 * Makes the page of the gold income bills (D币收入).
 */
public class BillRecordFragmentFactory {

    public static BillScrollableFragment newInstance() {
        return BillScrollableFragment.newInstance(BillScrollableFragment.KIND_GOLD_INCOME);
    }
}
