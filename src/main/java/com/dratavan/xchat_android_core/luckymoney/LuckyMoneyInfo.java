package com.dratavan.xchat_android_core.luckymoney;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * A team (family) red packet: total amount split into count shares, its message, and whether the
 * current user has claimed it (claimStatus 1).
 */
@Data
public class LuckyMoneyInfo implements Serializable {
    private String redPacketId;
    private long uid;
    private String nick;
    private String avatar;
    private double amount;
    private int count;
    private String message;
    private int claimStatus;

    /**
     * The packet as a message's local extension.
     */
    public static Map<String, Object> convertToMap(LuckyMoneyInfo info) {
        Map<String, Object> map = new HashMap<>();
        if (info == null) {
            return map;
        }
        map.put("redPacketId", info.getRedPacketId());
        map.put("uid", info.getUid());
        map.put("nick", info.getNick());
        map.put("avatar", info.getAvatar());
        map.put("amount", info.getAmount());
        map.put("count", info.getCount());
        map.put("message", info.getMessage());
        map.put("claimStatus", info.getClaimStatus());
        return map;
    }
}
