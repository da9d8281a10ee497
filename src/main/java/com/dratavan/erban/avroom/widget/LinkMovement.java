package com.dratavan.erban.avroom.widget;

import android.text.method.LinkMovementMethod;

/**
 * The movement method of the public-screen rows: it makes their clickable spans (nicks, links)
 * react to taps. One instance serves all rows.
 */
public class LinkMovement extends LinkMovementMethod {

    private static LinkMovement instance;

    public static LinkMovement getInstance() {
        if (instance == null) {
            instance = new LinkMovement();
        }
        return instance;
    }
}
