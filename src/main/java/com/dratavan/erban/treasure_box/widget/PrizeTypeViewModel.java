/*
 * Loads one of two fixed prize lists, chosen by the type given at construction, with schedulers
 * applied through RxHelper.
 */
package com.dratavan.erban.treasure_box.widget;

import com.dratavan.erban.base.BaseListViewModel;
import com.dratavan.treasure_box.bean.PrizeInfo;
import com.dratavan.treasure_box.model.BoxApi;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;

import io.reactivex.Single;

import java.util.List;

public class PrizeTypeViewModel extends BaseListViewModel<PrizeInfo> {

    private int type;

    public PrizeTypeViewModel(int type) {
        this.type = type;
    }

    @Override
    public Single<ServiceResult<List<PrizeInfo>>> getSingle() {

        if (type == 1) {
            return BoxApi.get().getPrizesOfFirstType().compose(RxHelper.handleSchedulers());
        } else if (type == 2) {
            return BoxApi.get().getPrizesOfSecondType().compose(RxHelper.handleSchedulers());
        }
        // Any type other than 1 or 2 yields a Single that never emits, so the load neither
        // completes nor reports an error.
        return Single.never();
    }
}
