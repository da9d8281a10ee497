package com.dratavan.erban.bills.fragment;

import com.dratavan.erban.bills.view.BillScrollableFragment;

/**
 * Makes the page of the gold expense bills (D币支出).
 */
public class BillExpenseFragmentFactory {

    public static BillScrollableFragment newInstance() {
        return BillScrollableFragment.newInstance(BillScrollableFragment.KIND_GOLD_EXPENSE);
    }
}
