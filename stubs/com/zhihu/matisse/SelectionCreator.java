// Stand-in for Matisse: the picker's settings, set one call at a time; forResult(requestCode) opens it.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The settings a(boolean), b(boolean), c(boolean), d(boolean), b(int), e(int) and captureStrategy belong
 * to the look and the camera of the maker's picker; the stand-in's plain picker has neither and takes them
 * without effect.
 */
public final class SelectionCreator {

    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;
    private int spanCount = 3;
    private ImageEngine imageEngine;
    private ArrayList<Item> selected = new ArrayList<>();
    private boolean original;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator a(boolean option) {
        return this;
    }

    public SelectionCreator b(boolean option) {
        return this;
    }

    public SelectionCreator c(boolean option) {
        return this;
    }

    public SelectionCreator d(boolean option) {
        return this;
    }

    public SelectionCreator b(int option) {
        return this;
    }

    public SelectionCreator e(int option) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    /** Most pictures that can be chosen. */
    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** Columns of the picture grid. */
    public SelectionCreator spanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /** Pictures chosen before, shown as chosen. */
    public SelectionCreator a(List<Item> selected) {
        this.selected = selected != null ? new ArrayList<>(selected) : new ArrayList<>();
        return this;
    }

    /** Whether "original size" starts ticked. */
    public SelectionCreator e(boolean original) {
        this.original = original;
        return this;
    }

    /** Opens the picker; the result comes to the activity's onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        ArrayList<String> mimeTypeNames = new ArrayList<>();
        for (MimeType mimeType : mimeTypes) {
            mimeTypeNames.add(mimeType.mimeTypeName);
        }
        Intent intent = new Intent(matisse.activity, MatisseActivity.class)
                .putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, mimeTypeNames)
                .putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable)
                .putExtra(MatisseActivity.EXTRA_SPAN_COUNT, spanCount)
                .putParcelableArrayListExtra(MatisseActivity.EXTRA_SELECTED, selected)
                .putExtra(Matisse.EXTRA_RESULT_ORIGINAL, original);
        MatisseActivity.imageEngine = imageEngine;
        matisse.activity.startActivityForResult(intent, requestCode);
    }
}
