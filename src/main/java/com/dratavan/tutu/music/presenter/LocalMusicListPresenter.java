package com.dratavan.tutu.music.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.music.db.bean.LocalMusicBean;
import com.dratavan.xchat_android_core.music.db.model.LocalMusicDbModel;
import com.dratavan.xchat_android_core.music.model.PlayerModel;
import com.dratavan.xchat_android_core.music.view.ILocalMusicListView;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's song list (the app's music table), shown PAGE_SIZE songs a page: a refresh gives
 * page 1 and the number of songs, a load-more the next page; songs are played through
 * PlayerModel and deleted from the table.
 */
public class LocalMusicListPresenter extends BaseMvpPresenter<ILocalMusicListView> {

    private static final int PAGE_SIZE = 20;

    private int page = 1;

    public void refreshData() {
        LocalMusicDbModel.getInstance().queryLocalMusicBeanList().subscribe((list, throwable) -> {
            if (getMvpView() == null) {
                return;
            }
            if (throwable != null) {
                getMvpView().onGetCountFail(throwable.getMessage());
                getMvpView().onGetListFail(throwable.getMessage());
                return;
            }
            page = 1;
            getMvpView().onGetCountSuccess(list.size());
            getMvpView().onGetListSuccess(page(list, 1), 1);
        });
    }

    public void loadMoreData() {
        LocalMusicDbModel.getInstance().queryLocalMusicBeanList().subscribe((list, throwable) -> {
            if (getMvpView() == null) {
                return;
            }
            if (throwable != null) {
                getMvpView().onGetListFail(throwable.getMessage());
                return;
            }
            page++;
            getMvpView().onGetListSuccess(page(list, page), page);
        });
    }

    /** Deletes the song; when it is the one playing, playing stops first. */
    public void deleteMusic(LocalMusicBean localMusicBean, int position) {
        if (PlayerModel.get().isCurrent(localMusicBean)) {
            PlayerModel.get().stop();
        }
        LocalMusicDbModel.getInstance().deleteLocalMusicBean(localMusicBean).subscribe((bean, throwable) -> {
            if (getMvpView() == null) {
                return;
            }
            if (throwable != null) {
                getMvpView().onDeleteFail(throwable.getMessage());
            } else {
                getMvpView().onDeleteSuccess(bean, position);
            }
        });
    }

    /** Plays the song; a song that cannot be played shows why. */
    public void playMusic(LocalMusicBean localMusicBean, int position) {
        int result = PlayerModel.get().play(localMusicBean);
        if (result < 0) {
            ToastUtils.show(result == -1 ? "播放失败，文件异常" : "播放失败");
        }
    }

    private static List<LocalMusicBean> page(List<LocalMusicBean> all, int page) {
        int from = (page - 1) * PAGE_SIZE;
        if (all == null || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }
}
