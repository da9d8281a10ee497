// Stand-in for jzxiang TimePickerDialog: wheel items for the numbers min..max, each formatted and followed by a unit.
package com.jzxiang.pickerview.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int min;
    private final int max;
    private final String format;
    private final String unit;

    public NumericWheelAdapter(Context context, int min, int max, String format, String unit) {
        super(context);
        this.min = min;
        this.max = max;
        this.format = format;
        this.unit = unit;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        String text = format != null ? String.format(format, min + index) : String.valueOf(min + index);
        return unit != null ? text + unit : text;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }
}
