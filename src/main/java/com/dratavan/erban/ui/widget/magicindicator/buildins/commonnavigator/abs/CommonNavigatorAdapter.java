package com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs;

import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.NavigatorAdapter;

/**
 * The name some screens use for NavigatorAdapter.
 */
public abstract class CommonNavigatorAdapter extends NavigatorAdapter {
}
