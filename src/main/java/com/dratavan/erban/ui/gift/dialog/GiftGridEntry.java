package com.dratavan.erban.ui.gift.dialog;

/**
 * What the gift grid's cell shows of an entry (gift, magic or lucky bag): picture, name, price
 * and, when there is one, the count held (null hides it).
 */
public interface GiftGridEntry {

    String getPicture();

    String getName();

    String getPrice();

    String getCount();
}
