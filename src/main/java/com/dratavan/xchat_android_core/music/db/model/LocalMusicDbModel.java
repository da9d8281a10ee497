/*
 * Runs the music list's database work off the caller's thread: each method wraps one DAO call in
 * Single.fromCallable, which defers the work until subscription, and composes handleSchedulers to
 * pick the threads. Nothing happens until a caller subscribes, and subscribing twice repeats the
 * query, insert or delete. An exception thrown inside a callable, such as the duplicate check,
 * reaches the subscriber as an error.
 */
package com.dratavan.xchat_android_core.music.db.model;

import com.dratavan.tutu.database.AppDataBase;
import com.dratavan.xchat_android_core.music.db.bean.LocalMusicBean;
import com.dratavan.xchat_android_core.music.db.dao.LocalMusicDao;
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

    /**
     * Adds a song of the device to the list; a song already listed (same name and file) is not
     * added twice and gives an error.
     */
    public Single<LocalMusicBean> addLocalMusicBean(final LocalMusicBean localMusicBean) {
        return Single.fromCallable(new Callable<LocalMusicBean>() {
            @Override
            public LocalMusicBean call() {
                LocalMusicDao dao = AppDataBase.getInstance().localMusicDao();
                // The check and the insert are two separate statements, not one transaction; a
                // song counts as listed when a row has the same songName and localUri.
                if (!dao.checkExist(localMusicBean.getSongName(), localMusicBean.getLocalUri()).isEmpty()) {
                    // Throwing ends the Single with an error carrying this message, and no row is
                    // written.
                    throw new IllegalStateException("该歌曲已在曲库中");
                }
                // The bean passed in is changed in place with the generated row id; its id must be
                // 0 beforehand, which Room treats as unset, e.g. the first song added to a new
                // table gets 1.
                localMusicBean.setId(dao.insertLocalMusicBean(localMusicBean));
                return localMusicBean;
            }
        }).compose(RxHelper.<LocalMusicBean>handleSchedulers());
    }

    /**
     * Removes a song from the list.
     */
    public Single<LocalMusicBean> deleteLocalMusicBean(final LocalMusicBean localMusicBean) {
        return Single.fromCallable(new Callable<LocalMusicBean>() {
            @Override
            public LocalMusicBean call() {
                // Room deletes by primary key, so only the bean's id matters; the removed-row
                // count is ignored and the bean comes back even when no row matched.
                AppDataBase.getInstance().localMusicDao().deleteLocalMusicBean(localMusicBean);
                return localMusicBean;
            }
        }).compose(RxHelper.<LocalMusicBean>handleSchedulers());
    }
}
