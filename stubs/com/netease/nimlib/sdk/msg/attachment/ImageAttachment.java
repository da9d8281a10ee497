// Stand-in for the NetEase IM SDK: a picture sent as a file; the "upload" keeps it on this machine.
package com.netease.nimlib.sdk.msg.attachment;

import android.graphics.BitmapFactory;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class ImageAttachment implements MsgAttachment {
    private String path;
    private String thumbPath;
    private String url;
    private String displayName;
    private long size;
    private int width;
    private int height;

    public ImageAttachment() {
    }

    /** A picture taken from a local file: its size and bounds are read, and its URL is the file's URI. */
    public ImageAttachment(File file, String displayName) {
        this.path = file.getAbsolutePath();
        this.thumbPath = path;
        this.url = Uri.fromFile(file).toString();
        this.displayName = displayName != null ? displayName : file.getName();
        this.size = file.length();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        this.width = Math.max(options.outWidth, 0);
        this.height = Math.max(options.outHeight, 0);
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getUrl() {
        return url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The copy a receiver gets: the sender's file serves as its thumbnail, and the URL points at it. */
    public ImageAttachment received() {
        ImageAttachment copy = new ImageAttachment();
        copy.url = url;
        copy.displayName = displayName;
        copy.size = size;
        copy.width = width;
        copy.height = height;
        copy.thumbPath = path;
        return copy;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        try {
            if (!send) {
                object.put("path", path);
            }
            object.put("url", url);
            object.put("name", displayName);
            object.put("size", size);
            object.put("w", width);
            object.put("h", height);
        } catch (JSONException ignored) {
        }
        return object.toString();
    }
}
