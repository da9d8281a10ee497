package com.dratavan.xchat_android_core.noble;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A user's noble rank: its level (0 for none) and name, and the resources that go with it (badge,
 * avatar headwear, the card and zone backgrounds, the colour of the mic halo). enterHide 1 hides
 * the user's entering a room.
 */
public class NobleInfo implements Serializable {
    private int level;
    private String name;
    private String badge;
    private String headWear;
    private String cardBg;
    private String zoneBg;
    private String halo;
    private int enterHide;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getHeadWear() {
        return headWear;
    }

    public void setHeadWear(String headWear) {
        this.headWear = headWear;
    }

    public String getCardBg() {
        return cardBg;
    }

    public void setCardBg(String cardBg) {
        this.cardBg = cardBg;
    }

    public String getZoneBg() {
        return zoneBg;
    }

    public void setZoneBg(String zoneBg) {
        this.zoneBg = zoneBg;
    }

    public String getHalo() {
        return halo;
    }

    public void setHalo(String halo) {
        this.halo = halo;
    }

    public int getEnterHide() {
        return enterHide;
    }

    public void setEnterHide(int enterHide) {
        this.enterHide = enterHide;
    }

    public boolean isNobleEnterHide() {
        return enterHide == 1;
    }

    /**
     * Fills this from a resource map as {@link #toMap} writes it (a message's remote extension).
     */
    public void setNobleInfo(Map<String, String> map) {
        if (map == null) {
            return;
        }
        String levelStr = map.get("level");
        if (!TextUtils.isEmpty(levelStr) && TextUtils.isDigitsOnly(levelStr)) {
            level = Integer.parseInt(levelStr);
        }
        name = map.get("name");
        badge = map.get("badge");
        headWear = map.get("headWear");
        cardBg = map.get("cardBg");
        zoneBg = map.get("zoneBg");
        halo = map.get("halo");
        enterHide = "1".equals(map.get("enterHide")) ? 1 : 0;
    }

    /**
     * Puts the noble entries into a member's resource map (a new map when map is null); values are
     * text, as NobleUtil.getResource reads them.
     */
    public Map<String, Object> toMap(Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("level", String.valueOf(level));
        map.put("name", name);
        map.put("badge", badge);
        map.put("headWear", headWear);
        map.put("cardBg", cardBg);
        map.put("zoneBg", zoneBg);
        map.put("halo", halo);
        map.put("enterHide", String.valueOf(enterHide));
        return map;
    }
}
