/*
 * Holds in memory the latest MonsterInfo per room key; each set overwrites the old entry, nothing
 * is removed, and an unknown room gives null.
 */
package com.dratavan.xchat_android_core.monsterhunting.manager;

import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last monster reported for each room (by the room owner's uid).
 */
public class MonsterDataManager {
    private static final MonsterDataManager INSTANCE = new MonsterDataManager();

    private final Map<Long, MonsterInfo> monsters = new HashMap<>();

    public static MonsterDataManager get() {
        return INSTANCE;
    }

    /**
     * A null monsterInfo is stored as is, so a later get gives null just as for a room never set.
     */
    public void setMonsterInfo(long roomUid, MonsterInfo monsterInfo) {
        monsters.put(roomUid, monsterInfo);
    }

    public MonsterInfo getMonsterInfo(long roomUid) {
        return monsters.get(roomUid);
    }
}
