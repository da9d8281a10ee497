/*
 * Declares the voice requests of the model layer: listing the user's own voices, the cards to read
 * while recording, saving a recording, fetching voices to match by gender, liking, the voice
 * history and play counts. Each method returns an RxJava Single that delivers one result or an
 * error.
 */
package com.dratavan.xchat_android_core.audio;

import com.dratavan.xchat_android_core.audio.bean.HistoryVoiceInfo;
import com.dratavan.xchat_android_core.audio.bean.SaveVoiceSuccessResultInfo;
import com.dratavan.xchat_android_core.audio.bean.UserVoiceInfo;
import com.dratavan.xchat_android_core.audio.bean.VoiceCardInfo;
import com.dratavan.xchat_android_core.audio.bean.VoiceMatchInfo;
import com.dratavan.xchat_android_core.base.IModel;

import io.reactivex.Single;

import java.util.List;

public interface IAudioModel extends IModel {

    Single<List<UserVoiceInfo>> getMyVoiceInfoList();

    Single<List<VoiceCardInfo>> getVoiceCardInfoList(Integer type, int pageSize);

    /**
     * The boxed Long ids may be passed as null.
     */
    Single<SaveVoiceSuccessResultInfo> saveVoice(String voiceUrl, int voiceLength, Long voiceId, Long piaId, int type);

    Single<List<VoiceMatchInfo>> getVoiceMatchList(int gender, int pageSize);

    Single<String> likeOrUnlikeVoice(long uid, long voiceID, int type);

    Single<String> syncHistoryVoice(long uid, long voiceId);

    Single<HistoryVoiceInfo> queryHistoryVoice(long uid);

    Single<String> addPlayCount(Long voiceId, long voiceUid);
}
