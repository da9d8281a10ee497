package com.dratavan.xchat_android_library.item;

/**
 * An entry of a list shown by {@link ItemAdapter}: it names the layout that shows it.
 */
public interface GiftListItem {
    int getLayoutId();
}
