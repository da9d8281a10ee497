package com.dratavan.erban.decoration.viewmodel;

import com.dratavan.erban.base.BaseListViewModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.decoration.car.CarModel;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;

import java.util.List;

import io.reactivex.Single;

/**
 * 我的座驾: the cars a user owns or had (expired ones too), page by page, the driven one marked
 * as using.
 */
public class CarViewModel extends BaseListViewModel<CarInfo> {
    private String uid;

    /**
     * Whose cars are listed; null (the start) lists the current user's.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public Single<ServiceResult<List<CarInfo>>> getSingle() {
        return CarModel.get().getUserCars(uid, page, pageSize);
    }
}
