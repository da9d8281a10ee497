/*
 * Room database with the single entity LocalMusicBean, reached through localMusicDao. getInstance
 * builds it once, with the application context, using double-checked locking.
 */
package com.dratavan.tutu.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import com.dratavan.xchat_android_core.music.db.bean.LocalMusicBean;
import com.dratavan.xchat_android_core.music.db.dao.LocalMusicDao;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

/**
 * The app's own database (the user's music list), opened on first use.
 */
@Database(entities = {LocalMusicBean.class}, version = 1, exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {

    // volatile, so other threads see the reference only once the instance is fully built.
    private static volatile AppDataBase instance;

    public abstract LocalMusicDao localMusicDao();

    public static AppDataBase getInstance() {
        if (instance == null) {
            synchronized (AppDataBase.class) {
                if (instance == null) {
                    // The application context keeps the database from holding on to an activity.
                    instance = Room.databaseBuilder(BasicConfig.INSTANCE.getAppContext(),
                            AppDataBase.class, "app_database.db").build();
                }
            }
        }
        return instance;
    }
}
