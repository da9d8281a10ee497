/*
 * Serves the shared-music feature: Retrofit calls list, search and add shared songs, and each
 * reply is unwrapped from ServiceResult into data or an error before RxHelper's scheduler
 * transformer is applied. A chosen shared song can be copied into the local music table inside a
 * database transaction that refuses duplicates. A separate blocking helper probes a remote url to
 * see whether it serves MPEG audio with a known length.
 */
package com.dratavan.xchat_android_core.music.model;

import com.dratavan.tutu.database.AppDataBase;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.music.bean.ShareMusicInfo;
import com.dratavan.xchat_android_core.music.db.bean.LocalMusicBean;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ShareMusicListModel extends BaseModel implements IShareMusicListModel {

    /**
     * Created once with the singleton from ApiServiceFactory, so every call shares one Retrofit
     * service.
     */
    private Api api = ApiServiceFactory.create(Api.class);

    private ShareMusicListModel() {
    }

    private static class SingletonHolder {
        private static final ShareMusicListModel INSTANCE = new ShareMusicListModel();
    }

    public static ShareMusicListModel getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public Single<List<ShareMusicInfo>> getShareMusicList(int pageNum) {
        // Delegates to the search call with an empty song name and the same page number.
        return searchShareMusicList("", pageNum);
    }

    @Override
    public Single<List<ShareMusicInfo>> searchShareMusicList(String songName, int pageNum) {
        // Page size is fixed at 20 for both listing and searching.
        return api.getMusicList(songName, pageNum, 20)
                .flatMap(new Function<ServiceResult<List<ShareMusicInfo>>, SingleSource<List<ShareMusicInfo>>>() {
                    @Override
                    public SingleSource<List<ShareMusicInfo>> apply(ServiceResult<List<ShareMusicInfo>> result) {
                        // A null reply errors with "error response", a failed one carries the
                        // server message, and a successful one with null data errors with "null
                        // data".
                        if (result != null) {
                            if (result.isSuccess()) {
                                return result.getData() != null ? Single.just(result.getData()) :
                                        Single.<List<ShareMusicInfo>>error(new Throwable("null data"));
                            } else {
                                return Single.error(new Throwable(result.getMessage()));
                            }
                        }
                        return Single.error(new Throwable("error response"));
                    }
                }).compose(RxHelper.<List<ShareMusicInfo>>handleSchedulers());
    }

    @Override
    public Single<String> addMusic(long musicId) {
        return api.addMusic(musicId)
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> stringService) {
                        if (stringService != null) {
                            if (stringService.isSuccess()) {
                                // Unlike the list call, missing data on success is turned into an
                                // empty string rather than an error.
                                return Single.just(stringService.getData() != null ? stringService.getData() : "");
                            } else {
                                return Single.error(new Throwable(stringService.getMessage()));
                            }
                        }
                        return Single.error(new Throwable("error response"));
                    }
                }).compose(RxHelper.<String>handleSchedulers());
    }

    /**
     * Runs inside Single.create, so the database work happens only on subscription and on whatever
     * thread the scheduler transformer picks.
     */
    public Single<LocalMusicBean> addToLocalMusic(final ShareMusicInfo shareMusicInfo) {
        return Single.create(new SingleOnSubscribe<LocalMusicBean>() {
            @Override
            public void subscribe(SingleEmitter<LocalMusicBean> emitter) throws Exception {
                AppDataBase db = AppDataBase.getInstance();
                LocalMusicBean localMusicBean = convertToLocalMusicBean(shareMusicInfo);
                db.beginTransaction();
                try {
                    //检测数据库中是否已存在该数据
                    List<LocalMusicBean> list = db.localMusicDao().checkExist(localMusicBean.getSongName(), localMusicBean.getLocalUri());
                    // A match on song name and local uri errors without inserting; the finally
                    // block still ends the transaction, unmarked.
                    if (!ListUtils.isListEmpty(list)) {
                        emitter.onError(new RuntimeException("该共享音乐应该在本地"));
                        return;
                    }
                    long localId = db.localMusicDao().insertLocalMusicBean(localMusicBean);
                    // The transaction is marked successful only for a positive row id; any other
                    // id ends it without that mark.
                    if (localId > 0) {
                        emitter.onSuccess(localMusicBean);
                        db.setTransactionSuccessful();
                    } else {
                        emitter.onError(new RuntimeException("数据库插入失败"));
                    }
                } finally {
                    // Runs on every path, including the early return for an existing row and any
                    // exception from the DAO.
                    db.endTransaction();
                }
            }
        }).compose(RxHelper.handleSchedulers());
    }

    /**
     * Performs network I/O on the calling thread, so it must not run on Android's main thread.
     */
    public boolean checkUrl(String strUrl) {
        URLConnection connection = null;
        try {
            URL url = new URL(strUrl);
            connection = url.openConnection();
            long length = connection.getContentLength();
            // getContentLength returns -1 when the length is unknown, so only a known positive
            // length with type "audio/mpeg" passes.
            if ("audio/mpeg".equals(connection.getContentType()) && length > 0) {
                return true;
            }
        } catch (Exception e) {
            // Any failure, such as a malformed url or a failed connection, is reported as false
            // instead of thrown.
            return false;
        } finally {
            // Only HTTP connections are disconnected; other connection types are left as they are.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
        return false;
    }

    private LocalMusicBean convertToLocalMusicBean(ShareMusicInfo shareMusicInfo) {
        LocalMusicBean bean = new LocalMusicBean();
        // The album field goes to albumName and author to artistName; no local id is set, so the
        // database assigns it on insert.
        bean.setLocalUri(shareMusicInfo.getLocalUri());
        bean.setSongName(shareMusicInfo.getSongName());
        bean.setAlbumName(shareMusicInfo.getAlbum());
        bean.setArtistName(shareMusicInfo.getAuthor());
        return bean;
    }

    /**
     * Both endpoints are form-encoded POSTs returning ServiceResult, unwrapped by the flatMap
     * steps above.
     */
    interface Api {
        @FormUrlEncoded
        @POST(value = "/api/music/list")
        Single<ServiceResult<List<ShareMusicInfo>>> getMusicList(
                @Field("songName") String songName,
                @Field("pageNum") int pageNum,
                @Field("pageSize") int pageSize);

        @FormUrlEncoded
        @POST(value = "/api/music/add")
        Single<ServiceResult<String>> addMusic(@Field("musicId") long musicId);
    }
}
