// Stand-in for Matisse: loads the pictures' thumbnails into the picker's grid (the app hands one in).
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    /** Shows the picture at uri in imageView, decoded at about resize pixels square. */
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);
}
