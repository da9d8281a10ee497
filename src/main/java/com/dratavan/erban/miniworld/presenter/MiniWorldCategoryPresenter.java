/*
 * Requests one page of a category's worlds from MiniWorldModel and reports exactly one outcome to
 * the view. The outcome is a failure, an empty first page, an empty later page, or a page of
 * worlds with a flag for whether more may follow. Results that arrive after the view is gone are
 * dropped.
 */
package com.dratavan.erban.miniworld.presenter;

import android.annotation.SuppressLint;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.miniworld.view.MiniWorldCategoryView;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldInfo;
import com.dratavan.xchat_android_core.miniworld.model.MiniWorldModel;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.List;

import io.reactivex.functions.BiConsumer;

/**
 * Loads the worlds of a category page by page ("-1" is the user's own worlds).
 */
public class MiniWorldCategoryPresenter extends BaseMvpPresenter<MiniWorldCategoryView> {
    /**
     * A page that comes back with at least this many worlds is taken to have a next page.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * @param page 1-based; page 1 replaces the list
     */
    @SuppressLint("CheckResult")
    public void loadWorldList(String categoryId, int page) {
        MiniWorldModel.getInstance().getWorldList(categoryId, page, PAGE_SIZE)
                .compose(RxHelper.handleSchAndExce())
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new BiConsumer<List<MiniWorldInfo>, Throwable>() {
                    @Override
                    public void accept(List<MiniWorldInfo> worlds, Throwable throwable) throws Exception {
                        // The view may have been detached while the request was in flight.
                        if (getMvpView() == null) {
                            return;
                        }
                        if (throwable != null) {
                            getMvpView().loadWorldListFail();
                            return;
                        }
                        boolean refresh = page == 1;
                        if (ListUtils.isListEmpty(worlds)) {
                            if (refresh) {
                                getMvpView().showNoData();
                            } else {
                                getMvpView().onNoMoreData();
                            }
                            return;
                        }
                        // haveMore is judged by size alone: a page of 20 says more may come, and a
                        // page of 13 says it is the last. When the last page holds exactly 20, the
                        // next request comes back empty and onNoMoreData ends the paging.
                        getMvpView().loadWorldListSuccess(worlds, refresh, worlds.size() >= PAGE_SIZE);
                    }
                });
    }
}
