/*
 * Checks that adding the same shared song twice through ShareMusicListModel stores one row. setUp
 * builds an in-memory Room database and writes it into AppDataBase's static instance field by
 * reflection, so the models' getInstance calls reach it. The test adds the song, adds it again,
 * then queries the list. tearDown clears the field before closing the database.
 */
package com.dratavan.xchat_android_core.music.model;

import android.arch.persistence.room.Room;

import com.dratavan.tutu.database.AppDataBase;
import com.dratavan.xchat_android_core.music.bean.ShareMusicInfo;
import com.dratavan.xchat_android_core.music.db.bean.LocalMusicBean;
import com.dratavan.xchat_android_core.music.db.model.LocalMusicDbModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The user's music list in the app's database: a shared song added to it is kept once.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMusicListModelTest {

    /**
     * The in-memory database for one test, kept so tearDown can close it after the shared field is
     * cleared.
     */
    private AppDataBase dataBase;

    @Before
    public void setUp() throws Exception {
        // The database runs on io as in the app; what the main thread would get comes on io too.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // In memory, so every test starts with empty tables and nothing is written to disk.
        dataBase = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDataBase.class)
                .build();
        // Must follow build: ShareMusicListModel and LocalMusicDbModel read AppDataBase's
        // instance, so from here on they get this database.
        setDataBase(dataBase);
    }

    @After
    public void tearDown() throws Exception {
        // Cleared before close, so no later code reaches a closed database through the static
        // field.
        setDataBase(null);
        dataBase.close();
        RxAndroidPlugins.reset();
    }

    /**
     * Sets AppDataBase's private static field named instance; setAccessible is needed because the
     * field is private, and the receiver is null because the field is static.
     */
    private static void setDataBase(AppDataBase db) throws Exception {
        Field instance = AppDataBase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, db);
    }

    @Test
    public void aSharedSongIsKeptOnce() {
        ShareMusicInfo song = new ShareMusicInfo();
        song.setSongName("Song of the test");
        song.setAuthor("Singer");
        song.setAlbum("Album");
        song.setLocalUri("https://music.example/song.mp3");

        // blockingGet waits for the insert and returns the bean built from the song, where the
        // song's author is read back as the artist name.
        LocalMusicBean added = ShareMusicListModel.getInstance().addToLocalMusic(song).blockingGet();
        assertEquals("Singer", added.getArtistName());
        try {
            // The second add of the same song must fail; blockingGet rethrows the error as a
            // RuntimeException, and its message must carry the model's text for a song already in
            // the local list.
            ShareMusicListModel.getInstance().addToLocalMusic(song).blockingGet();
            fail("the same song was added twice");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("该共享音乐应该在本地"));
        }

        // One row proves the failed second add wrote nothing, and that row's fields match the
        // first add.
        List<LocalMusicBean> list = LocalMusicDbModel.getInstance().queryLocalMusicBeanList().blockingGet();
        assertEquals(1, list.size());
        assertEquals("Song of the test", list.get(0).getSongName());
        assertEquals("https://music.example/song.mp3", list.get(0).getLocalUri());
    }
}
