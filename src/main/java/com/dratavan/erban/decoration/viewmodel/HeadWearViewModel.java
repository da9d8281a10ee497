package com.dratavan.erban.decoration.viewmodel;

import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.base.BaseListViewModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.decoration.headwear.HeadwearModel;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;

import java.util.List;

import io.reactivex.Single;

/**
 * Headwear page by page: the shop's (头饰商城), each with its status for the user uid, or with
 * {@link #setMine(boolean)} the ones uid owns or had (我的头饰); and wearing one.
 */
public class HeadWearViewModel extends BaseListViewModel<HeadWearInfo> {
    /**
     * The page showing the list; a failed load is told to it as a toast. The page clears it when
     * its view is destroyed, so failures arriving after that are not shown.
     */
    public BaseFragment view;
    private String uid;
    private boolean mine;

    public HeadWearViewModel(BaseFragment view) {
        this.view = view;
    }

    /**
     * The user the list is for; null lists for the current user.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * true lists the user's own headwear instead of the shop's.
     */
    public void setMine(boolean mine) {
        this.mine = mine;
    }

    @Override
    public Single<ServiceResult<List<HeadWearInfo>>> getSingle() {
        return mine ? HeadwearModel.get().getUserHeadWears(uid, page, pageSize)
                : HeadwearModel.get().getHeadWearShopList(uid, page, pageSize);
    }

    @Override
    public Single<List<HeadWearInfo>> loadData(boolean isLoadMore) {
        return super.loadData(isLoadMore).doOnError(throwable -> {
            if (view != null) {
                view.toast(RxHelper.getNotEmptyError(throwable));
            }
        });
    }

    /**
     * Wears the headwear of the id ("0" takes off the one worn); gives the server's message.
     */
    public Single<String> useHeadWear(String headwearId) {
        return HeadwearModel.get().useHeadWear(headwearId);
    }
}
