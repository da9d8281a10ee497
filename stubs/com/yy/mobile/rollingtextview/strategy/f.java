// Stand-in for RollingTextView (com.yy.mobile.rollingtextview): how a RollingTextView rolls to new text; the class and its factory keep the names the callers use (f.a).
package com.yy.mobile.rollingtextview.strategy;

public final class f {

    private final Direction direction;

    private f(Direction direction) {
        this.direction = direction;
    }

    /** Rolls the text in the given direction. */
    public static f a(Direction direction) {
        return new f(direction);
    }

    public Direction getDirection() {
        return direction;
    }
}
