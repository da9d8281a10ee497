package com.dratavan.erban.bills.callback;

/**
 * Told when the bill-statistics dialog has sent its "don't ask again" setting to the server (after
 * success and after failure alike).
 */
public interface BillsCallback {

    void onBillsFlagUpdated();
}
