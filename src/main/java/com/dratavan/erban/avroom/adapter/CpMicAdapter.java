package com.dratavan.erban.avroom.adapter;

import android.content.Context;

/**
 * CP房麦位: the two seats 0 and 1 side by side (the owner's seat -1 is in the room header).
 */
public class CpMicAdapter extends BaseMicroAdapter {

    public CpMicAdapter(Context context) {
        super(context, 2, 2);
    }

    @Override
    public String getType() {
        return "cp";
    }
}
