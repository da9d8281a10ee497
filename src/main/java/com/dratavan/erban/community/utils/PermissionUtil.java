package com.dratavan.erban.community.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Permission checks of the publish screen.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean isPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
