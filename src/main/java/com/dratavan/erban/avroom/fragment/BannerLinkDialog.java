package com.dratavan.erban.avroom.fragment;

import android.view.WindowManager;

/**
 * A room banner's web page in a dialog window over the room: full width, 60% of the screen high.
 */
public class BannerLinkDialog extends BannerWebDialog {

    public static BannerLinkDialog newInstance(String url) {
        BannerLinkDialog dialog = new BannerLinkDialog();
        dialog.setArguments(urlArguments(url));
        return dialog;
    }

    @Override
    int windowWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    int windowHeight() {
        return getResources().getDisplayMetrics().heightPixels * 3 / 5;
    }
}
