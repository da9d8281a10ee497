package com.dratavan.erban.avroom.redpacket;

/**
 * The view of the send-red-packet screen, as its presenter sees it: the send succeeded or failed.
 */
public interface OpenAnimation extends SendRedpacketView {
}
