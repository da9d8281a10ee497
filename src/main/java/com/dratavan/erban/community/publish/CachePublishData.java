/*
 * An immutable draft snapshot: all fields are set once in the constructor and read through the
 * getters. DraftCacheUtils writes it and reads it back with Gson, which maps the JSON by field
 * name, so renaming a field would stop drafts already saved under the old name from restoring that
 * value.
 */
package com.dratavan.erban.community.publish;

import com.dratavan.xchat_android_core.community.bean.PublishItem;
import com.zhihu.matisse.internal.entity.CustomItem;

import java.util.List;

/**
 * The publish screen's draft: the picture tiles, the pictures to upload, the original-image flag,
 * the text and the chosen location (city and district, empty when none).
 */
public class CachePublishData {
    /**
     * Both lists are stored as given, not copied, so a caller that changes them after construction
     * changes the draft too.
     */
    private List<PublishItem> imageShowList;
    private List<CustomItem> uploadList;
    /**
     * Whether the pictures are to be sent at their original size.
     */
    private boolean originalImage;
    private String edtContentstr;
    private String selectCityStr;
    private String selectCityDistrict;

    public CachePublishData(List<PublishItem> imageShowList, List<CustomItem> uploadList, boolean originalImage,
                            String edtContentstr, String selectCityStr, String selectCityDistrict) {
        this.imageShowList = imageShowList;
        this.uploadList = uploadList;
        this.originalImage = originalImage;
        this.edtContentstr = edtContentstr;
        this.selectCityStr = selectCityStr;
        this.selectCityDistrict = selectCityDistrict;
    }

    public List<PublishItem> getImageShowList() {
        return imageShowList;
    }

    public List<CustomItem> getUploadList() {
        return uploadList;
    }

    public boolean isOriginalImage() {
        return originalImage;
    }

    public String getEdtContentstr() {
        return edtContentstr;
    }

    public String getSelectCityStr() {
        return selectCityStr;
    }

    public String getSelectCityDistrict() {
        return selectCityDistrict;
    }
}
