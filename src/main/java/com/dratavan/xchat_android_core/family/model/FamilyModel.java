/*
 * Reads a family's short info from the server through one shared instance: loadFamilySimpleInfo
 * sends the family id with the current user's uid and turns the server's result into a FamilyInfo,
 * while getMyFamily returns the user's own family held in a field.
 */
package com.dratavan.xchat_android_core.family.model;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Families: a family's short info; the current user's family (null when the user has none).
 */
public class FamilyModel extends BaseModel {
    private static final FamilyModel INSTANCE = new FamilyModel();

    private final Api api = ApiServiceFactory.createLazily(Api.class);
    private FamilyInfo myFamily;

    public static FamilyModel Instance() {
        return INSTANCE;
    }

    public FamilyInfo getMyFamily() {
        return myFamily;
    }

    public Single<FamilyInfo> loadFamilySimpleInfo(String familyId) {
        // The uid is read when this method is called, so the request carries the user logged in at
        // that moment; handleCommon turns the ServiceResult into its FamilyInfo.
        return api.loadFamilySimpleInfo(familyId, AuthModel.get().getCurrentUid())
                .compose(RxHelper.handleCommon());
    }

    interface Api {
        @GET("/family/simple")
        Single<ServiceResult<FamilyInfo>> loadFamilySimpleInfo(@Query("familyId") String familyId, @Query("uid") long uid);
    }
}
