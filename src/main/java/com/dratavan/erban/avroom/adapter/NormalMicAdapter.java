package com.dratavan.erban.avroom.adapter;

import android.content.Context;

/**
 * 普通房麦位: the eight seats 0 to 7 in rows of four (the owner's seat -1 is in the room header).
 */
public class NormalMicAdapter extends BaseMicroAdapter {

    public NormalMicAdapter(Context context) {
        super(context, 8, 4);
    }

    @Override
    public String getType() {
        return "normal";
    }
}
