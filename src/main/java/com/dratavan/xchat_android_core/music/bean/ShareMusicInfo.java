package com.dratavan.xchat_android_core.music.bean;

import lombok.Data;

/**
 * A song of the server's shared list.
 */
@Data
public class ShareMusicInfo {
    private String songName;
    private String author;
    private String album;
    private String localUri;
}
