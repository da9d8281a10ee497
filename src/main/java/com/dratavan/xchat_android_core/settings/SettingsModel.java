package com.dratavan.xchat_android_core.settings;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user's privacy settings, kept on the server in the user's expand info: whether the location,
 * the age and the match chat are shown.
 */
public class SettingsModel extends BaseModel {
    private static final SettingsModel INSTANCE = new SettingsModel();

    private final Api api = ApiServiceFactory.createLazily(Api.class);

    public static SettingsModel get() {
        return INSTANCE;
    }

    public Single<ServiceResult<String>> showLocation(boolean show) {
        return api.updateUserExpand(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket(), show, null, null);
    }

    public Single<ServiceResult<String>> showAge(boolean show) {
        return api.updateUserExpand(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket(), null, show, null);
    }

    public Single<ServiceResult<String>> showMatchChat(boolean show) {
        return api.updateUserExpand(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket(), null, null, show);
    }

    interface Api {
        /**
         * Sets the settings given; a null one is left out of the request and stays as it is.
         */
        @POST("/user/expand/update")
        Single<ServiceResult<String>> updateUserExpand(@Query("uid") long uid,
                                                       @Query("ticket") String ticket,
                                                       @Query("showLocation") Boolean showLocation,
                                                       @Query("showAge") Boolean showAge,
                                                       @Query("matchChat") Boolean matchChat);
    }
}
