package com.dratavan.erban.treasure_box_new.service;

import android.content.Context;
import android.content.Intent;

import com.dratavan.erban.treasure_box_new.GoldBoxActivityNew;

/**
 * Auto mode of box 3: opens GoldBoxActivityNew.box3 until stopped or a draw fails.
 */
public class OpenEgg3Service extends AutoOpenEggService {

    /** Set while the service lives, so the screen can tell the box is being opened. */
    public static boolean isRunning;

    public static void start(Context context) {
        context.startService(new Intent(context, OpenEgg3Service.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, OpenEgg3Service.class));
    }

    @Override
    protected int boxType() {
        return GoldBoxActivityNew.box3;
    }

    @Override
    protected void setRunning(boolean running) {
        isRunning = running;
    }
}
