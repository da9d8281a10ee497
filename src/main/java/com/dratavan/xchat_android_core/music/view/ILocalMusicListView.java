/*
 * Callbacks for the local music list screen: loading a page, deleting a song and counting songs
 * each have a success and a failure method, the failures carrying the error as text.
 */
package com.dratavan.xchat_android_core.music.view;

import com.dratavan.xchat_android_core.music.db.bean.LocalMusicBean;
import com.dratavan.xchat_android_library.base.IMvpBaseView;

import java.util.List;

public interface ILocalMusicListView extends IMvpBaseView {

    void onGetListSuccess(List<LocalMusicBean> list, int start);

    void onGetListFail(String error);

    void onDeleteSuccess(LocalMusicBean localMusicBean, int position);

    void onDeleteFail(String err);

    void onGetCountSuccess(int count);

    void onGetCountFail(String errorStr);
}
