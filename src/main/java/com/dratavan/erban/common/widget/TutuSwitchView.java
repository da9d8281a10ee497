package com.dratavan.erban.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dratavan.xchat_android_library.widget.IOSSwitchView;

/**
 * The app's on/off switch: the base library's IOSSwitchView, whose listener the screens set on it.
 */
public class TutuSwitchView extends IOSSwitchView {

    public TutuSwitchView(Context context) {
        super(context);
    }

    public TutuSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutuSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
