/*
 * A Matisse ImageEngine that loads each picker thumbnail through Glide as a resize-by-resize
 * square, center-cropped so the picture fills it.
 */
package com.dratavan.erban.community.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Loads the picker's thumbnails for the publish screen.
 */
public class OpenAnimation implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions().override(resize, resize).centerCrop())
                .into(imageView);
    }
}
