// Stand-in for Matisse: opens the picture picker for a result and reads the chosen pictures from that result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.internal.entity.CustomItem;
import com.zhihu.matisse.internal.entity.Item;

import java.util.List;
import java.util.Set;

public final class Matisse {

    static final String EXTRA_RESULT_ITEMS = "matisse_result_items";
    static final String EXTRA_RESULT_CUSTOM_ITEMS = "matisse_result_custom_items";
    static final String EXTRA_RESULT_TYPE = "matisse_result_type";
    static final String EXTRA_RESULT_ORIGINAL = "matisse_result_original";

    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The chosen pictures as paths with their kind. */
    public static List<CustomItem> a(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_RESULT_CUSTOM_ITEMS);
    }

    /** The chosen pictures as media-store items, to be handed back as the next selection. */
    public static List<Item> b(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_RESULT_ITEMS);
    }

    /** "video" when a video was chosen, else "image". */
    public static String d(Intent data) {
        return data.getStringExtra(EXTRA_RESULT_TYPE);
    }

    /** Whether the pictures are to be sent at their original size. */
    public static boolean obtainOriginalState(Intent data) {
        return data.getBooleanExtra(EXTRA_RESULT_ORIGINAL, false);
    }
}
