package com.dratavan.xchat_android_core.community.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * What a publish sends: the text, the uploaded pictures, the place and the world.
 */
@Data
public class PublishBody {
    /** 0 text only, 2 with pictures. */
    private int type;
    private String content;
    private Long worldId;
    private String city;
    private String area;
    private List<DynamicMedia> dynamicResList = new ArrayList<>();

    public void setWorldId(long worldId) {
        this.worldId = worldId;
    }

    public void addDynamicMedia(DynamicMedia media) {
        dynamicResList.add(media);
    }
}
