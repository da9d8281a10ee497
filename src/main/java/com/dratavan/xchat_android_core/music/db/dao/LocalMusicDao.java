/*
 * Room DAO over the local_music table: lookup by song name and file, insert, the full list, and
 * delete.
 */
package com.dratavan.xchat_android_core.music.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.dratavan.xchat_android_core.music.db.bean.LocalMusicBean;

import java.util.List;

@Dao
public interface LocalMusicDao {

    /**
     * Both values must match exactly; an empty list means no such song is stored yet.
     */
    @Query("SELECT * FROM local_music WHERE songName = :songName AND localUri = :localUri")
    List<LocalMusicBean> checkExist(String songName, String localUri);

    /**
     * Gives the new row's id.
     */
    @Insert
    long insertLocalMusicBean(LocalMusicBean localMusicBean);

    @Query("SELECT * FROM local_music ORDER BY id")
    List<LocalMusicBean> queryAll();

    /**
     * Gives the number of rows removed.
     */
    @Delete
    int deleteLocalMusicBean(LocalMusicBean localMusicBean);
}
