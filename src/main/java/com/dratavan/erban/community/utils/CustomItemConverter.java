package com.dratavan.erban.community.utils;

import com.dratavan.xchat_android_core.community.bean.DynamicMedia;
import com.dratavan.xchat_android_core.user.bean.UserPhoto;
import com.zhihu.matisse.internal.entity.CustomItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Turns the app's pictures (plain URLs, a dynamic's media, a user's photos) into the picker's
 * CustomItems that the photo viewers take, and chosen CustomItems back into their paths.
 * A GIF (by its format or its file extension) becomes an item of type 1, anything else a picture
 * of type 0.
 */
public class CustomItemConverter {

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_GIF = 1;

    private CustomItemConverter() {
    }

    /**
     * The items of the given URLs, in their order.
     */
    public static ArrayList<CustomItem> toCustomItems(Collection<String> urls) {
        ArrayList<CustomItem> items = new ArrayList<>();
        if (urls == null) {
            return items;
        }
        for (String url : urls) {
            items.add(fromUrl(url));
        }
        return items;
    }

    /**
     * The items of a dynamic's media, in their order.
     */
    public static ArrayList<CustomItem> toCustomItems(List<DynamicMedia> medias) {
        ArrayList<CustomItem> items = new ArrayList<>();
        if (medias == null) {
            return items;
        }
        for (DynamicMedia media : medias) {
            if (media == null) {
                continue;
            }
            String format = media.getFormat() != null ? media.getFormat() : formatOf(media.getResUrl());
            items.add(new CustomItem(media.getResUrl(), media.isGif() || "gif".equalsIgnoreCase(format)
                    ? TYPE_GIF : TYPE_IMAGE, format));
        }
        return items;
    }

    /**
     * The same as toCustomItems for a dynamic's media.
     */
    public static ArrayList<CustomItem> convert(List<DynamicMedia> medias) {
        return toCustomItems(medias);
    }

    /**
     * The paths (local files or URLs) of the chosen items, in their order.
     */
    public static List<String> convert(Collection<CustomItem> items) {
        List<String> paths = new ArrayList<>();
        if (items == null) {
            return paths;
        }
        for (CustomItem item : items) {
            if (item != null) {
                paths.add(item.getPath());
            }
        }
        return paths;
    }

    /**
     * The items of a user's photo wall, in their order.
     */
    public static ArrayList<CustomItem> convertPhotos(List<UserPhoto> photos) {
        ArrayList<CustomItem> items = new ArrayList<>();
        if (photos == null) {
            return items;
        }
        for (UserPhoto photo : photos) {
            if (photo != null) {
                items.add(fromUrl(photo.getPhotoUrl()));
            }
        }
        return items;
    }

    private static CustomItem fromUrl(String url) {
        String format = formatOf(url);
        return new CustomItem(url, "gif".equals(format) ? TYPE_GIF : TYPE_IMAGE, format);
    }

    /**
     * The file extension of a path or URL (its query left out), "jpg" named "jpeg" as the
     * picker does; "jpeg" when there is none.
     */
    private static String formatOf(String url) {
        if (url == null) {
            return "jpeg";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/') || dot == path.length() - 1) {
            return "jpeg";
        }
        String extension = path.substring(dot + 1).toLowerCase();
        return "jpg".equals(extension) ? "jpeg" : extension;
    }
}
