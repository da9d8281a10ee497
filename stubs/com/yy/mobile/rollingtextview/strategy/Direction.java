// Stand-in for RollingTextView (com.yy.mobile.rollingtextview): which way the characters roll.
package com.yy.mobile.rollingtextview.strategy;

public enum Direction {
    /** The old text leaves upwards and the new one comes from below. */
    SCROLL_UP,
    /** The old text leaves downwards and the new one comes from above. */
    SCROLL_DOWN
}
