package com.dratavan.erban.avroom.redpacket.manager;

import com.dratavan.erban.application.XChatApplication;
import com.dratavan.erban.avroom.redpacket.dialog.RedPacketActivityDialog;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.redPacket.bean_in99.RedPacket;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Shows the red packets that arrive (room messages and broadcasts) one at a time: a packet waits
 * in the queue while another packet's dialog is open, and the next one opens when that dialog
 * closes. A packet closed without being claimed is kept, so that entering its room offers it
 * again; the packet picked from the system messages opens once its room has been entered.
 */
public class RedPacketManager {

    private static final RedPacketManager INSTANCE = new RedPacketManager();

    private final LinkedList<RedPacket> queue = new LinkedList<>();
    /** Packets seen but not claimed, by packet id. */
    private final Map<Long, RedPacket> cached = new LinkedHashMap<>();
    /** The packet whose dialog is open, or null. */
    private RedPacket showing;
    /** The packet picked from the system messages; it opens when its room is entered. */
    private RedPacket currentRedPacket;

    private RedPacketManager() {
    }

    public static RedPacketManager get() {
        return INSTANCE;
    }

    public static RedPacketManager getInstance() {
        return INSTANCE;
    }

    /**
     * Queues an arrived packet; it opens at once when no packet dialog is open. A packet already
     * queued or open is not queued twice.
     */
    public void addRedPacket(RedPacket redPacket) {
        if (redPacket == null || isQueued(redPacket.getRedPacketId())) {
            return;
        }
        queue.add(redPacket);
        showNext();
    }

    public void setCurrentRedPacket(RedPacket redPacket) {
        this.currentRedPacket = redPacket;
    }

    /**
     * A room was entered: the packet picked for it opens first, otherwise the newest packet of
     * this room that was closed without being claimed.
     */
    public void onEnterRoom() {
        long roomId = AvRoomDataManager.get().getRoomId();
        RedPacket redPacket = null;
        if (currentRedPacket != null && currentRedPacket.getRoomId() == roomId) {
            redPacket = currentRedPacket;
        } else {
            for (RedPacket each : cached.values()) {
                if (each.getRoomId() == roomId) {
                    redPacket = each;
                }
            }
        }
        currentRedPacket = null;
        if (redPacket != null && !isQueued(redPacket.getRedPacketId())) {
            queue.addFirst(redPacket);
            showNext();
        }
    }

    /** Keeps a packet that may still be claimed. */
    public void cacheRedPacket(RedPacket redPacket) {
        if (redPacket != null) {
            cached.put(redPacket.getRedPacketId(), redPacket);
        }
    }

    /** A packet dialog opened from a claim status is showing this packet. */
    public void onShowRedPacket(RedPacket redPacket) {
        showing = redPacket;
    }

    /** The packet dialog closed without a result screen: the next packet may open. */
    public void onRedPacketClosed() {
        showing = null;
        showNext();
    }

    /** A dialog opened from a claim status (grab or result) closed: the next packet may open. */
    public void onDialogFinished() {
        showing = null;
        showNext();
    }

    /** The result screen of a claimed packet closed: the packet is done, the next may open. */
    public void release() {
        if (showing != null) {
            cached.remove(showing.getRedPacketId());
        }
        showing = null;
        showNext();
    }

    /** Forgets every packet, e.g. when another account logs in. */
    public void clear() {
        queue.clear();
        cached.clear();
        showing = null;
        currentRedPacket = null;
    }

    private boolean isQueued(long redPacketId) {
        if (showing != null && showing.getRedPacketId() == redPacketId) {
            return true;
        }
        Iterator<RedPacket> iterator = queue.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getRedPacketId() == redPacketId) {
                return true;
            }
        }
        return false;
    }

    private void showNext() {
        if (showing != null || queue.isEmpty()) {
            return;
        }
        showing = queue.poll();
        RedPacketActivityDialog.start(XChatApplication.instance(), showing);
    }
}
