/*
 * An empty marker type holding no data; instances differ only by their class.
 */
package com.dratavan.xchat_android_core.patriarch.event;

public class PmDismissAllLimitDialogEvent {
}
