// Stand-in for Matisse: a chosen or shown file by its path or URL, with its kind (0 picture, 1 GIF, 2 video) and format.
package com.zhihu.matisse.internal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** Parcelable for the picker's results, Serializable inside the app's own serialized options. */
public class CustomItem implements Parcelable, Serializable {

    private final String path;
    private final int fileType;
    private final String format;

    /** fileType is 0 for a picture, 1 for a GIF and 2 for a video; format is e.g. "jpeg", "png" or "gif". */
    public CustomItem(String path, int fileType, String format) {
        this.path = path;
        this.fileType = fileType;
        this.format = format;
    }

    public String getPath() {
        return path;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFormat() {
        return format;
    }

    public boolean isGif() {
        return fileType == 1;
    }

    public boolean isImage() {
        return fileType == 0 || fileType == 1;
    }

    public boolean isNetImage() {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(fileType);
        dest.writeString(format);
    }

    public static final Creator<CustomItem> CREATOR = new Creator<CustomItem>() {
        @Override
        public CustomItem createFromParcel(Parcel source) {
            return new CustomItem(source.readString(), source.readInt(), source.readString());
        }

        @Override
        public CustomItem[] newArray(int size) {
            return new CustomItem[size];
        }
    };
}
