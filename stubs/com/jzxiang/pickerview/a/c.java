// Stand-in for jzxiang TimePickerDialog: wheel items for the numbers min..max, each formatted and followed by a unit.
package com.jzxiang.pickerview.a;

import android.content.Context;

public class c extends b {

    private final int min;
    private final int max;
    private final String format;
    private final String unit;

    public c(Context context, int min, int max, String format, String unit) {
        super(context);
        this.min = min;
        this.max = max;
        this.format = format;
        this.unit = unit;
    }

    @Override
    protected CharSequence a(int index) {
        if (index < 0 || index >= d()) {
            return null;
        }
        String text = format != null ? String.format(format, min + index) : String.valueOf(min + index);
        return unit != null ? text + unit : text;
    }

    @Override
    public int d() {
        return max - min + 1;
    }
}
