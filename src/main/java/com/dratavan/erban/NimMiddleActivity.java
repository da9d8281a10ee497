package com.dratavan.erban;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a tap on a custom-notification's system notification (extra "info", the NetEase
 * CustomNotification). It shows nothing: it opens the app through its launcher intent, passing
 * "info" on, and finishes. No screen of the build reads "info" yet.
 */
public class NimMiddleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.putExtra("info", getIntent().getSerializableExtra("info"));
            startActivity(launch);
        }
        finish();
    }
}
