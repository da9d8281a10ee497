/*
 * Joins a hall's group chat through one POST endpoint, sending the current uid and ticket read
 * from AuthModel at call time. The single instance is built once through the holder class, and its
 * service through the factory's lazy creator.
 */
package com.dratavan.xchat_android_core.module_hall.team;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.module_hall.team.event.HteamListChangeEvent;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Hall groups (the hall's public group chats).
 */
public class HTeamModel extends BaseModel {

    private final Api api = ApiServiceFactory.createLazily(Api.class);

    public static HTeamModel get() {
        return Holder.INSTANCE;
    }

    private HTeamModel() {
    }

    /**
     * Joins the hall group chat; success gives the server's message and posts
     * HteamListChangeEvent.
     */
    public Single<String> joinHteam(long chatId) {
        // doOnSuccess sits after the result composer, so the event goes out only for a result that
        // passed it; a failed join posts nothing and the error reaches the subscriber.
        return api.joinHteam(chatId, AuthModel.get().getCurrentUid(), AuthModel.get().getTicket())
                .compose(RxHelper.<String>singleMainResult(true))
                .doOnSuccess(s -> EventBus.getDefault().post(new HteamListChangeEvent()));
    }

    private interface Api {
        @POST("/hall/group/join")
        Single<ServiceResult<String>> joinHteam(@Query("chatId") long chatId,
                                                @Query("uid") long uid,
                                                @Query("ticket") String ticket);
    }

    private static class Holder {
        private static final HTeamModel INSTANCE = new HTeamModel();
    }
}
