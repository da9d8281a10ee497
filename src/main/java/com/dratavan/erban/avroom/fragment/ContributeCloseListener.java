package com.dratavan.erban.avroom.fragment;

/**
 * Lets a rank page close the dialog that holds it, e.g. when a user's card is opened from the page.
 * The contribution board calls onContributeClose and the rank pages call onClose; a host overrides
 * the one its pages call.
 */
public interface ContributeCloseListener {

    /**
     * The contribution board asks its host to close. Goes to onClose unless the host overrides it.
     */
    default void onContributeClose() {
        onClose();
    }

    /**
     * A rank page asks its host to close.
     */
    default void onClose() {
    }
}
