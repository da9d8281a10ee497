package com.dratavan.erban.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark or light status bar text and icons. The screens call the same switch under several names;
 * true always means dark text (for a light bar), false light text (for a dark bar).
 */
public class StatusBarHelper {

    public static void setStatusBarTextDark(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarDarkFont(Activity activity, boolean dark) {
        setStatusBarTextDark(activity, dark);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setStatusBarTextDark(activity, light);
    }

    public static void setStatusBarMode(Activity activity, boolean dark) {
        setStatusBarTextDark(activity, dark);
    }
}
