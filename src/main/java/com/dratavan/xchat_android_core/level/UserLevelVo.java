package com.dratavan.xchat_android_core.level;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A user's levels: wealth (experience) and charm, each a sequence number and the URL of its badge.
 */
public class UserLevelVo implements Serializable {
    /** Read directly by callers. */
    public int experLevelSeq;
    private int charmLevelSeq;
    private String experUrl;
    private String charmUrl;

    public int getCharmLevelSeq() {
        return charmLevelSeq;
    }

    public void setCharmLevelSeq(int charmLevelSeq) {
        this.charmLevelSeq = charmLevelSeq;
    }

    public String getExperUrl() {
        return experUrl;
    }

    public void setExperUrl(String experUrl) {
        this.experUrl = experUrl;
    }

    public String getCharmUrl() {
        return charmUrl;
    }

    public void setCharmUrl(String charmUrl) {
        this.charmUrl = charmUrl;
    }

    public int getExperLevelSeq() {
        return experLevelSeq;
    }

    public void setExperLevelSeq(int experLevelSeq) {
        this.experLevelSeq = experLevelSeq;
    }

    /**
     * Puts the level entries into a member's resource map (a new map when map is null).
     */
    public Map<String, Object> toMap(Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("experLevelSeq", String.valueOf(experLevelSeq));
        map.put("experUrl", experUrl);
        map.put("charmLevelSeq", String.valueOf(charmLevelSeq));
        map.put("charmUrl", charmUrl);
        return map;
    }
}
