package com.dratavan.erban.decoration.viewmodel;

import com.dratavan.erban.base.BaseListViewModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.decoration.car.CarModel;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;

import java.util.List;

import io.reactivex.Single;

/**
 * 豪车商行列表: the shop's cars, page by page, each with its status (owned, expired, driven) for
 * the user whose store it is.
 */
public class CarShopViewModel extends BaseListViewModel<CarInfo> {
    private String nick;

    /**
     * The store's user as the store hands it over (the digits of its uid); null or empty asks for
     * the current user's statuses.
     */
    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public Single<ServiceResult<List<CarInfo>>> getSingle() {
        return CarModel.get().getCarShopList(nick, page, pageSize);
    }
}
