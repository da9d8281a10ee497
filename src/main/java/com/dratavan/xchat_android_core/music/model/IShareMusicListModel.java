/*
 * Declares the shared music list: a page of it, a page of a search by song name, and adding one
 * song by its id, each as a Single.
 */
package com.dratavan.xchat_android_core.music.model;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.music.bean.ShareMusicInfo;

import io.reactivex.Single;

import java.util.List;

public interface IShareMusicListModel extends IModel {

    Single<List<ShareMusicInfo>> getShareMusicList(int pageNum);

    Single<List<ShareMusicInfo>> searchShareMusicList(String songName, int pageNum);

    Single<String> addMusic(long musicId);
}
