// Stand-in for jzxiang TimePickerDialog: the look of a wheel.
package com.jzxiang.pickerview.config;

import android.graphics.Color;

public class PickerConfig {

    /** Background colour of the wheel. */
    public int mThemeColor = Color.WHITE;
    /** Text colour of the items around the selected one. */
    public int mWheelTVNormalColor = Color.GRAY;
    /** Text colour of the selected item. */
    public int mWheelTVSelectorColor = Color.BLACK;
    /** Item text size in sp. */
    public int mWheelTVSize = 16;
    /** Whether the wheel turns round from its last item to its first. */
    public boolean cyclic;
}
