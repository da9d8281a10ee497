package com.dratavan.xchat_android_core.music.db.model;

import com.dratavan.tutu.database.AppDataBase;
import com.dratavan.xchat_android_core.music.db.bean.LocalMusicBean;
import com.dratavan.xchat_android_core.utils.net.RxHelper;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * The user's music list in the app's database.
 */
public class LocalMusicDbModel {

    private static final class Helper {
        private static final LocalMusicDbModel INSTANCE = new LocalMusicDbModel();
    }

    public static LocalMusicDbModel getInstance() {
        return Helper.INSTANCE;
    }

    private LocalMusicDbModel() {
    }

    public Single<List<LocalMusicBean>> queryLocalMusicBeanList() {
        return Single.fromCallable(new Callable<List<LocalMusicBean>>() {
            @Override
            public List<LocalMusicBean> call() {
                return AppDataBase.getInstance().localMusicDao().queryAll();
            }
        }).compose(RxHelper.<List<LocalMusicBean>>handleSchedulers());
    }
}
