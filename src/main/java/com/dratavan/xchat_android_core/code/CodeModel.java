package com.dratavan.xchat_android_core.code;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.google.gson.JsonElement;

import io.reactivex.Single;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Sends verification codes to a phone; the type names what the code is for (13 register or login,
 * 6 forgotten password, 11 binding a bank card, ...).
 */
public class CodeModel extends BaseModel {
    private static final CodeModel INSTANCE = new CodeModel();

    private final Api api = ApiServiceFactory.create(Api.class);

    public static CodeModel get() {
        return INSTANCE;
    }

    /**
     * Succeeds with the text shown to the user once the server has sent the code; fails with the
     * server's message.
     */
    public Single<String> sendCode(String phone, int type) {
        return api.sendCode(phone, type)
                .compose(RxHelper.handleIgnoreData())
                .map(message -> "验证码已发送");
    }

    interface Api {
        @POST("/acc/verification/code")
        Single<ServiceResult<JsonElement>> sendCode(@Query("phone") String phone, @Query("type") int type);
    }
}
