package com.dratavan.xchat_android_core.miniworld.model;

import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the user's activity in a world's group chat (1 active, 2 a gift, 3 a voice party) and
 * counts what was reported per world while the app runs.
 */
public class MiniWorldHelper {
    private static final Map<Long, Map<Integer, Integer>> REPORTS = new HashMap<>();

    /**
     * The counts of reports by type for the world, made empty on the first call.
     */
    public static synchronized Map<Integer, Integer> getReportMap(long worldId) {
        Map<Integer, Integer> map = REPORTS.get(worldId);
        if (map == null) {
            map = new HashMap<>();
            REPORTS.put(worldId, map);
        }
        return map;
    }

    public static void report(long worldId, int type) {
        MiniWorldModel.getInstance().report(worldId, type).subscribe(new DontWarnObserver<String>() {
            @Override
            public void accept(String s, String error) {
                super.accept(s, error);
                if (error == null) {
                    synchronized (MiniWorldHelper.class) {
                        Map<Integer, Integer> map = getReportMap(worldId);
                        Integer count = map.get(type);
                        map.put(type, count == null ? 1 : count + 1);
                    }
                }
            }
        });
    }
}
