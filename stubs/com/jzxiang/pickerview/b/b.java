// Stand-in for jzxiang TimePickerDialog: the look of a wheel (fields under the names the callers set).
package com.jzxiang.pickerview.b;

import android.graphics.Color;

public class b {

    /** Background colour of the wheel. */
    public int b = Color.WHITE;
    /** Text colour of the items around the selected one. */
    public int g = Color.GRAY;
    /** Text colour of the selected item. */
    public int h = Color.BLACK;
    /** Item text size in sp. */
    public int i = 16;
    /** Whether the wheel turns round from its last item to its first. */
    public boolean j;
}
