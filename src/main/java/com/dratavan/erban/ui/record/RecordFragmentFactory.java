package com.dratavan.erban.ui.record;

import com.dratavan.erban.bills.view.BillScrollableFragment;

/**
 * Makes the page of the bean records (D豆记录) of one side: type 2 income, type 1 expense.
 */
public class RecordFragmentFactory {

    public static BillScrollableFragment newInstance(byte type) {
        return BillScrollableFragment.newInstance(type == 2
                ? BillScrollableFragment.KIND_BEAN_INCOME : BillScrollableFragment.KIND_BEAN_EXPENSE);
    }
}
