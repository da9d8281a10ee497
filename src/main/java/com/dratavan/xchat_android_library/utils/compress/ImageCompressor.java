package com.dratavan.xchat_android_library.utils.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCompressor {

    /**
     * Writes a JPEG copy of the image at srcPath to dir/fileName, scaled down by powers of two
     * until its longer side is at most maxSide pixels, at the highest quality (90 down to 10)
     * whose size is at most maxBytes (the lowest when none is). Returns the new file's path, or
     * null when the image can't be read or written.
     */
    public static String compress(String srcPath, File dir, String fileName, int maxSide, long maxBytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > maxBytes && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File out = new File(dir, fileName);
        try {
            OutputStream stream = new FileOutputStream(out);
            try {
                bytes.writeTo(stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            return null;
        }
        return out.getAbsolutePath();
    }

    public static String compress(String srcPath, String dir, String fileName, int maxSide, long maxBytes) {
        return compress(srcPath, new File(dir), fileName, maxSide, maxBytes);
    }
}
