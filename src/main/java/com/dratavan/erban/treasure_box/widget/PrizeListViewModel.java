/*
 * Pages through the prize list from BoxApi for a list of prize item rows. It passes the base
 * class's page and pageSize, the filter key and common query parameters.
 */
package com.dratavan.erban.treasure_box.widget;

import com.dratavan.erban.base.BaseMsListViewModel;
import com.dratavan.erban.databinding.ItemPrizeBinding;
import com.dratavan.treasure_box.bean.PrizeInfo;
import com.dratavan.treasure_box.model.BoxApi;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

import io.reactivex.Single;

import java.util.List;

public class PrizeListViewModel extends BaseMsListViewModel<ItemPrizeBinding, PrizeInfo> {

    private String filterKey;


    protected PrizeListViewModel() {
        super(null);
    }

    @Override
    public Single<ServiceResult<List<PrizeInfo>>> getSingle() {
        return BoxApi.get().getPrizeList(page, pageSize, filterKey, com.dratavan.erban.utils.QueryParamUtils.getQueryParam());
    }

}
