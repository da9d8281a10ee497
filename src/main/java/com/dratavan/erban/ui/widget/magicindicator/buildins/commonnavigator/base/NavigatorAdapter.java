package com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base;

import android.content.Context;

/**
 * What a CommonNavigator shows: how many titles, the title view for each page, and the indicator
 * (null for none).
 */
public abstract class NavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
