/*
 * Wraps the WorldDynamicBean of a received dynamic in an immutable event object, so listeners get
 * the bean through its one getter.
 */
package com.dratavan.xchat_android_core.room.model.pushhome.event;

import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;

/**
 * A dynamic came in through the public hall.
 */
public class CommunityDynamicEvent {
    private final WorldDynamicBean worldDynamicBean;

    public CommunityDynamicEvent(WorldDynamicBean worldDynamicBean) {
        this.worldDynamicBean = worldDynamicBean;
    }

    public WorldDynamicBean getWorldDynamicBean() {
        return worldDynamicBean;
    }
}
