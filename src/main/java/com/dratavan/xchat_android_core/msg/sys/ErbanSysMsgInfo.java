package com.dratavan.xchat_android_core.msg.sys;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * A system message: its layout (the JSON of an ErbanSysMsgLayout) and where a tap on it leads.
 */
@Data
public class ErbanSysMsgInfo {
    private String layout;
    private int routerType;
    private int routerValue;

    /** The message's fields as a local extension of its IM message. */
    public static Map<String, Object> convertToMap(ErbanSysMsgInfo info) {
        Map<String, Object> map = new HashMap<>();
        if (info == null) {
            return map;
        }
        map.put("layout", info.getLayout());
        map.put("routerType", info.getRouterType());
        map.put("routerValue", info.getRouterValue());
        return map;
    }
}
