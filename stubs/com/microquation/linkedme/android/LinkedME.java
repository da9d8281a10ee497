// Stand-in for LinkedME (deep links): no link ever arrives, so the app opens as it would without one.
package com.microquation.linkedme.android;

public class LinkedME {

    private static final LinkedME INSTANCE = new LinkedME();

    public static LinkedME getInstance() {
        return INSTANCE;
    }

    /**
     * Says when a link would be handed on; no link comes, so there is nothing to hand on.
     */
    public void setImmediate(boolean immediate) {
    }
}
