package com.dratavan.xchat_android_core.music.db.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import lombok.Data;

/**
 * A song of the user's own list, a row of the local_music table. id is the row's key; localId is
 * the song's id on the device, left 0 for a song added from the share list.
 */
@Data
@Entity(tableName = "local_music")
public class LocalMusicBean {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private long localId;
    private String songName;
    private String albumName;
    private String artistName;
    private String localUri;
}
