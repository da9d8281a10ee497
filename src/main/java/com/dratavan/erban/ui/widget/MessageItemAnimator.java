package com.dratavan.erban.ui.widget;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the room's message list; MessageView sets its durations and casts it to
 * SimpleItemAnimator.
 */
public class MessageItemAnimator extends DefaultItemAnimator {
}
