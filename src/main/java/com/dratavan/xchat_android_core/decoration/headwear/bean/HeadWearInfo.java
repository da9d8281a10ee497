package com.dratavan.xchat_android_core.decoration.headwear.bean;

import com.dratavan.xchat_android_core.decoration.bean.BaseDecoration;

import java.util.HashMap;
import java.util.Map;

/**
 * A headwear (the frame drawn around the avatar; effect is its picture or animation). status: 1
 * owned, 2 expired (expireDays days left while owned); used while the user wears it;
 * enableStatus false once it is off the shelf.
 */
public class HeadWearInfo extends BaseDecoration {
    private int headwearId;
    private String headwearName;
    private String pic;
    private String effect;
    private int expireDays;
    private boolean used;
    private boolean enableStatus;
    /** 1 when the user bought it; otherwise it was given. */
    private int comeFrom;

    public int getHeadwearId() {
        return headwearId;
    }

    public void setHeadwearId(int headwearId) {
        this.headwearId = headwearId;
    }

    public String getHeadwearName() {
        return headwearName;
    }

    public void setHeadwearName(String headwearName) {
        this.headwearName = headwearName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public int getExpireDays() {
        return expireDays;
    }

    public void setExpireDays(int expireDays) {
        this.expireDays = expireDays;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(boolean enableStatus) {
        this.enableStatus = enableStatus;
    }

    public int getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(int comeFrom) {
        this.comeFrom = comeFrom;
    }

    @Override
    public int getDecorationId() {
        return headwearId;
    }

    @Override
    public String getName() {
        return headwearName;
    }

    @Override
    public boolean isRenew() {
        return getStatus() == 1;
    }

    /**
     * Puts the headwear's entries into a member's resource map (a new map when map is null).
     */
    public Map<String, Object> toMap(Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("headwearId", String.valueOf(headwearId));
        map.put("headwearEffect", effect);
        return map;
    }
}
