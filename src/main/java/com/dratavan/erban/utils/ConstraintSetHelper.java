package com.dratavan.erban.utils;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;

/**
 * Changes the constraints of a ConstraintLayout's children in code: edit() copies the layout's
 * current constraints, the editor changes them, apply() puts them back on the layout.
 */
public class ConstraintSetHelper {

    private final ConstraintLayout layout;

    public ConstraintSetHelper(ConstraintLayout layout) {
        this.layout = layout;
    }

    public Editor edit() {
        return new Editor();
    }

    public class Editor {

        private final ConstraintSet set = new ConstraintSet();

        private Editor() {
            set.clone(layout);
        }

        /**
         * Pins the bottom of the view viewId to the bottom of targetId; the layout's own id stands
         * for the parent.
         */
        public Editor connectBottomToBottom(int viewId, int targetId) {
            int target = targetId == layout.getId() ? ConstraintSet.PARENT_ID : targetId;
            set.connect(viewId, ConstraintSet.BOTTOM, target, ConstraintSet.BOTTOM);
            return this;
        }

        public void apply() {
            set.applyTo(layout);
        }
    }
}
