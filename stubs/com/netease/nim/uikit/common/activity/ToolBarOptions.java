// Stand-in for the NetEase IM UIKit: what a screen's tool bar shows.
package com.netease.nim.uikit.common.activity;

public class ToolBarOptions {
    /** Title as a string resource; 0 for none. */
    public int titleId = 0;
    public String titleString;
    /** Logo drawable; 0 for none. */
    public int logoId = 0;
    /** Whether the bar shows the back arrow, and its drawable. */
    public boolean isNeedNavigate = true;
    public int navigateId = android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material;
}
