package com.dratavan.erban.bills.fragment;

import com.dratavan.erban.bills.view.BillScrollableFragment;

/**
 * Makes the page of the bean gift bills of one side: type 2 income (gifts received), type 1
 * expense (gifts sent).
 */
public class BillTypedFragmentFactory {

    public static BillScrollableFragment newInstance(byte type) {
        return BillScrollableFragment.newInstance(type == 2
                ? BillScrollableFragment.KIND_BEAN_GIFT_INCOME : BillScrollableFragment.KIND_BEAN_GIFT_EXPENSE);
    }
}
