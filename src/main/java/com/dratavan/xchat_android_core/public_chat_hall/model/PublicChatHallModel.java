package com.dratavan.xchat_android_core.public_chat_hall.model;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The public chat hall: its admins keep a user from speaking there for some minutes (-1 for good).
 */
public class PublicChatHallModel extends BaseModel {
    private final Api api = ApiServiceFactory.createLazily(Api.class);

    public static PublicChatHallModel get() {
        return Holder.INSTANCE;
    }

    private PublicChatHallModel() {
    }

    /** Bans targetUid from speaking in the hall; the server's message on success. */
    public Single<String> banWord(long targetUid, int minutes) {
        return api.banWord(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket(), targetUid, minutes)
                .compose(RxHelper.<String>singleMainResult(true));
    }

    private interface Api {
        @POST("/public/chat/ban")
        Single<ServiceResult<String>> banWord(@Query("uid") long uid, @Query("ticket") String ticket,
                                              @Query("targetUid") long targetUid, @Query("minutes") int minutes);
    }

    private static class Holder {
        private static final PublicChatHallModel INSTANCE = new PublicChatHallModel();
    }
}
