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

import io.reactivex.y;

import java.util.ArrayList;
import java.util.List;

import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

/**
 * Singleton over the voice endpoints declared in Api. Each method passes the raw call through an
 * RxHelper transformer before returning it.
 */
public class AudioModel extends BaseModel implements IAudioModel {
    private static volatile IAudioModel instance;
    /**
     * Created with the instance, so the singleton builds this proxy only once.
     */
    private Api api = ApiServiceFactory.create(Api.class);

    /**
     * The volatile field and the second null check inside the lock mean concurrent first calls
     * create a single AudioModel, and every thread sees it fully constructed.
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

    /**
     * Private so instances can come only from get().
     */
    private AudioModel() {

    }

    private interface Api {
        @o(a = "/voice/my")
        y<ServiceResult<List<UserVoiceInfo>>> getMyVoiceInfoList();

        /**
         * type is a boxed Integer, so callers may pass null.
         */
        @f(a = "/voice/pia/get")
        y<ServiceResult<List<VoiceCardInfo>>> getVoiceCardInfoList(@t(a = "type") Integer type, @t(a = "pageSize") int pageSize);

        /**
         * voiceId and piaId are boxed and may be null. voiceLength is long here while saveVoice
         * takes an int, which widens without loss.
         */
        @o(a = "/voice/save")
        y<ServiceResult<SaveVoiceSuccessResultInfo>> saveVoice(@t(a = "voiceUrl") String voiceUrl, @t(a = "voiceLength") long voiceLength, @t(a = "voiceId") Long voiceId, @t(a = "piaId") Long piaId, @t(a = "type") int type);

        @o(a = "/voice/list")
        y<ServiceResult<List<VoiceMatchInfo>>> apiVoiceMatchList(@t(a = "uid") long uid, @t(a = "gender") int gender, @t(a = "pageSize") int pageSize);

        @o(a = "/voice/history/sync")
        y<ServiceResult<JsonElement>> syncHistoryVoice(@t(a = "uid") long uid, @t(a = "voiceId") long voiceId);

        @o(a = "/voice/history/query")
        y<ServiceResult<HistoryVoiceInfo>> queryHistoryVoice(@t(a = "uid") long uid);

        @o(a = "/voice/like")
        y<ServiceResult<JsonElement>> likeOrUnlikeVoice(@t(a = "uid") long uid, @t(a = "voiceId") long voiceId, @t(a = "type") int type);

        //增加播放数
        @o(a = "/voice/add/play/count")
        y<ServiceResult<JsonElement>> addPlayCount(@t(a = "voiceId") Long voiceId,@t(a = "voiceUid") long voiceUid);
    }

    @Override
    public y<List<UserVoiceInfo>> getMyVoiceInfoList(){
        // ArrayList::new yields a fresh empty list on each use, so callers never share one default
        // list.
        return api.getMyVoiceInfoList().a(RxHelper.<List<UserVoiceInfo>>handleCommon(ArrayList::new));
    }

    @Override
    public y<List<VoiceCardInfo>> getVoiceCardInfoList(Integer type, int pageSize) {
        return api.getVoiceCardInfoList(type, pageSize).a(RxHelper.<List<VoiceCardInfo>>handleCommon(ArrayList::new));
    }

    @Override
    public y<SaveVoiceSuccessResultInfo> saveVoice(String voiceUrl, int voiceLength, Long voiceId, Long piaId, int type) {
        return api.saveVoice(voiceUrl, voiceLength, voiceId, piaId, type).a(RxHelper.<SaveVoiceSuccessResultInfo>handleCommon(SaveVoiceSuccessResultInfo::new));
    }

    @Override
    public y<List<VoiceMatchInfo>> getVoiceMatchList(int gender, int pageSize){
        // The uid sent is always the logged-in user's, read at call time, not a value from the
        // caller.
        long currentUid = AuthModel.get().getCurrentUid();
        return api.apiVoiceMatchList(currentUid,gender,pageSize).a(RxHelper.handleCommon(ArrayList::new));
    }

    @Override
    public y<String> likeOrUnlikeVoice(long uid, long voiceID,int type){
        // The Api declares JsonElement data, but this returns y<String>; the element is not mapped
        // to a model here.
        return api.likeOrUnlikeVoice(uid,voiceID,type).a(RxHelper.handleIgnoreData());
    }

    @Override
    public y<String> syncHistoryVoice(long uid,long voiceId){
        return api.syncHistoryVoice(uid, voiceId).a(RxHelper.<JsonElement>handleIgnoreData());
    }

    @Override
    public y<HistoryVoiceInfo> queryHistoryVoice(long uid){
        return api.queryHistoryVoice(uid).a(RxHelper.<HistoryVoiceInfo>handleCommon(HistoryVoiceInfo::new));
    }

    @Override
    public y<String> addPlayCount(Long voiceId,long voiceUid) {
        return api.addPlayCount(voiceId,voiceUid).a(RxHelper.<JsonElement>handleIgnoreData());
    }

}
