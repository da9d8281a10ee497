/*
 * Client for the voice-clip backend, reached through a lazily created singleton. Each public
 * method makes one call on a Retrofit-style Api interface built by ApiServiceFactory and returns
 * the resulting Single. Before returning, it composes the Single with an RxHelper transformer.
 * handleCommon is given a supplier of a fresh result object (ArrayList::new for list results),
 * while handleIgnoreData yields a Single<String> and discards the JsonElement payload. The
 * match-list call reads the current user id from AuthModel, and every other method takes its ids
 * from the caller.
 */
package com.dratavan.xchat_android_core.audio;

import com.google.gson.JsonElement;
import com.dratavan.xchat_android_core.audio.bean.HistoryVoiceInfo;
import com.dratavan.xchat_android_core.audio.bean.SaveVoiceSuccessResultInfo;
import com.dratavan.xchat_android_core.audio.bean.UserVoiceInfo;
import com.dratavan.xchat_android_core.audio.bean.VoiceCardInfo;
import com.dratavan.xchat_android_core.audio.bean.VoiceMatchInfo;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class AudioModel extends BaseModel implements IAudioModel {
    /**
     * volatile is what makes the double-checked locking in get() correct, since another thread can
     * never see a reference to a partly constructed AudioModel.
     */
    private static volatile IAudioModel instance;
    /**
     * Created once per instance during construction, so the singleton shares a single Api proxy
     * across all calls.
     */
    private Api api = ApiServiceFactory.create(Api.class);

    /**
     * The first null check skips locking on the common path. The second check inside the lock
     * stops two racing threads from each creating an instance.
     */
    public static IAudioModel get() {
        if (instance == null) {
            synchronized (AudioModel.class) {
                if (instance == null) {
                    instance = new AudioModel();
                }
            }
        }
        return instance;
    }

    private AudioModel() {

    }

    /**
     * Every argument is sent as a URL query parameter, including on the POST endpoints. A null
     * boxed value such as type, voiceId or piaId is left out of the request by Retrofit rather
     * than sent empty.
     */
    private interface Api {
        @POST("/voice/my")
        Single<ServiceResult<List<UserVoiceInfo>>> getMyVoiceInfoList();

        @GET("/voice/pia/get")
        Single<ServiceResult<List<VoiceCardInfo>>> getVoiceCardInfoList(@Query("type") Integer type, @Query("pageSize") int pageSize);

        @POST("/voice/save")
        Single<ServiceResult<SaveVoiceSuccessResultInfo>> saveVoice(@Query("voiceUrl") String voiceUrl, @Query("voiceLength") long voiceLength, @Query("voiceId") Long voiceId, @Query("piaId") Long piaId, @Query("type") int type);

        @POST("/voice/list")
        Single<ServiceResult<List<VoiceMatchInfo>>> apiVoiceMatchList(@Query("uid") long uid, @Query("gender") int gender, @Query("pageSize") int pageSize);

        @POST("/voice/history/sync")
        Single<ServiceResult<JsonElement>> syncHistoryVoice(@Query("uid") long uid, @Query("voiceId") long voiceId);

        @POST("/voice/history/query")
        Single<ServiceResult<HistoryVoiceInfo>> queryHistoryVoice(@Query("uid") long uid);

        @POST("/voice/like")
        Single<ServiceResult<JsonElement>> likeOrUnlikeVoice(@Query("uid") long uid, @Query("voiceId") long voiceId, @Query("type") int type);

        //增加播放数
        @POST("/voice/add/play/count")
        Single<ServiceResult<JsonElement>> addPlayCount(@Query("voiceId") Long voiceId,@Query("voiceUid") long voiceUid);
    }

    @Override
    public Single<List<UserVoiceInfo>> getMyVoiceInfoList(){
        return api.getMyVoiceInfoList().compose(RxHelper.<List<UserVoiceInfo>>handleCommon(ArrayList::new));
    }

    @Override
    public Single<List<VoiceCardInfo>> getVoiceCardInfoList(Integer type, int pageSize) {
        return api.getVoiceCardInfoList(type, pageSize).compose(RxHelper.<List<VoiceCardInfo>>handleCommon(ArrayList::new));
    }

    /**
     * The int voiceLength is widened to long for the Api call. voiceId and piaId may be null, and
     * then those parameters are omitted.
     */
    @Override
    public Single<SaveVoiceSuccessResultInfo> saveVoice(String voiceUrl, int voiceLength, Long voiceId, Long piaId, int type) {
        return api.saveVoice(voiceUrl, voiceLength, voiceId, piaId, type).compose(RxHelper.<SaveVoiceSuccessResultInfo>handleCommon(SaveVoiceSuccessResultInfo::new));
    }

    /**
     * The uid sent is always the logged-in user's id from AuthModel, read at call time, so callers
     * choose only gender and page size.
     */
    @Override
    public Single<List<VoiceMatchInfo>> getVoiceMatchList(int gender, int pageSize){
        long currentUid = AuthModel.get().getCurrentUid();
        return api.apiVoiceMatchList(currentUid,gender,pageSize).compose(RxHelper.handleCommon(ArrayList::new));
    }

    @Override
    public Single<String> likeOrUnlikeVoice(long uid, long voiceID,int type){
        // The Api declares JsonElement data, but this returns Single<String>; the element is not mapped
        // to a model here.
        return api.likeOrUnlikeVoice(uid,voiceID,type).compose(RxHelper.handleIgnoreData());
    }

    @Override
    public Single<String> syncHistoryVoice(long uid,long voiceId){
        // The server's JsonElement data is dropped; subscribers get only the String the
        // transformer emits.
        return api.syncHistoryVoice(uid, voiceId).compose(RxHelper.<JsonElement>handleIgnoreData());
    }

    @Override
    public Single<HistoryVoiceInfo> queryHistoryVoice(long uid){
        return api.queryHistoryVoice(uid).compose(RxHelper.<HistoryVoiceInfo>handleCommon(HistoryVoiceInfo::new));
    }

    /**
     * A null voiceId leaves the parameter out of the query, while voiceUid is a primitive and is
     * always sent.
     */
    @Override
    public Single<String> addPlayCount(Long voiceId,long voiceUid) {
        return api.addPlayCount(voiceId,voiceUid).compose(RxHelper.<JsonElement>handleIgnoreData());
    }

}
