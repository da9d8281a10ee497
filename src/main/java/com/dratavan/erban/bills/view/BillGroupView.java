package com.dratavan.erban.bills.view;

import com.dratavan.xchat_android_library.base.IMvpBaseView;

/**
 * The view of the tabbed bills screen (income and expense pages); its pages load their own bills,
 * so it is told nothing.
 */
public interface BillGroupView extends IMvpBaseView {
}
