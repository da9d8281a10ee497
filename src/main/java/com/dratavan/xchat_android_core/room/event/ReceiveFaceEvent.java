/*
 * Carries a list of FaceReceiveInfo to EventBus subscribers; DynamicFaceModel posts it after
 * sending a face and for each received face message.
 */
package com.dratavan.xchat_android_core.room.event;

import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;

import java.util.List;

/**
 * Faces (emoji results) received for seats of the room.
 */
public class ReceiveFaceEvent {
    /**
     * The list is stored as given, not copied.
     */
    private final List<FaceReceiveInfo> faceReceiveInfos;

    public ReceiveFaceEvent(List<FaceReceiveInfo> faceReceiveInfos) {
        this.faceReceiveInfos = faceReceiveInfos;
    }

    public List<FaceReceiveInfo> getFaceReceiveInfos() {
        return faceReceiveInfos;
    }
}
