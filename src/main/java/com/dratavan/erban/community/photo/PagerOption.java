package com.dratavan.erban.community.photo;

import com.zhihu.matisse.internal.entity.CustomItem;

import java.io.Serializable;

/**
 * What the big-photo pager offers (delete, save) and, for one page, its position, photo and the
 * height to lay it in. Passed in intents and fragment arguments, so it is Serializable; the
 * setters return the option for chaining.
 */
public class PagerOption implements Serializable {
    private boolean delete;
    private boolean save;
    private int layoutHeight;
    private int position;
    private CustomItem customItem;

    public boolean isDelete() {
        return delete;
    }

    public PagerOption setDelete(boolean delete) {
        this.delete = delete;
        return this;
    }

    public boolean isSave() {
        return save;
    }

    public PagerOption setSave(boolean save) {
        this.save = save;
        return this;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public PagerOption setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public PagerOption setPosition(int position) {
        this.position = position;
        return this;
    }

    public CustomItem getCustomItem() {
        return customItem;
    }

    public PagerOption setCustomItem(CustomItem customItem) {
        this.customItem = customItem;
        return this;
    }
}
