package com.dratavan.xchat_android_core.channel_page.model;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.channel_page.bean.ChannelPageInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The channel's landing page, jumped to once: after the splash or a deep link (mainJump) or on the
 * main screen's own start. It fails when the page was already jumped to or the channel has none,
 * and the caller then makes its own jump.
 */
public class ChannelPageModel extends BaseModel {
    private static final ChannelPageModel INSTANCE = new ChannelPageModel();

    private final Api api = ApiServiceFactory.createLazily(Api.class);
    private boolean hasJumpChannelPage;

    public static ChannelPageModel get() {
        return INSTANCE;
    }

    public Single<ChannelPageInfo> handleSplashOrLinkedmeJump(boolean mainJump) {
        if (hasJumpChannelPage) {
            return Single.error(new Throwable("channel page already shown"));
        }
        return api.getChannelPage(AuthModel.get().getCurrentUid(), BasicConfig.INSTANCE.getChannel(), mainJump)
                .compose(RxHelper.handleCommon());
    }

    public boolean isHasJumpChannelPage() {
        return hasJumpChannelPage;
    }

    public void setTureJumpChannelPage() {
        hasJumpChannelPage = true;
    }

    interface Api {
        @GET("/channel/page")
        Single<ServiceResult<ChannelPageInfo>> getChannelPage(@Query("uid") long uid,
                                                              @Query("channel") String channel,
                                                              @Query("mainJump") boolean mainJump);
    }
}
