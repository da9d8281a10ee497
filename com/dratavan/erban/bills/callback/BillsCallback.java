package com.dratavan.erban.bills.callback; public interface BillsCallback { void onBillsFlagUpdated(); }
