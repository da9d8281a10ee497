package com.dratavan.xchat_android_core.room.face;

import java.util.List;

import lombok.Data;

/**
 * A room face (animated emoji). Faces with a result (dice, cards, the dragon bar) end on one of the
 * pictures from resultIndexStart to resultIndexEnd.
 */
@Data
public class FaceInfo {
    private int id;
    private String ENName;
    /** The face's pictures, by index. */
    private List<String> images;
    private int resultIndexStart;
    private int resultIndexEnd;

    /**
     * The picture at the index, or null where there is none.
     */
    public String getFacePath(int index) {
        if (images == null || index < 0 || index >= images.size()) {
            return null;
        }
        return images.get(index);
    }
}
