/*
 * Runs a paged world search with 20 results per page and reports the outcome to
 * MiniWorldSearchView. Any error shows the retry state. A non-empty page goes to
 * onGetMiniWorldList, where the second argument is true only for page 1 and the third is true when
 * the page came back full. An empty first page shows no data, and an empty later page shows that
 * nothing more is left. The caller tracks the page number, because the presenter keeps no paging
 * state.
 */
package com.dratavan.erban.miniworld.presenter;

import android.annotation.SuppressLint;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.miniworld.view.MiniWorldSearchView;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldInfo;
import com.dratavan.xchat_android_core.miniworld.model.MiniWorldModel;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.List;

import io.reactivex.functions.BiConsumer;

public class MiniWorldSearchPresenter extends BaseMvpPresenter<MiniWorldSearchView> {

    @SuppressLint("CheckResult")
    public void searchWorldList(String word, int page) {
        // The page size of 20 must match the size >= 20 checks below, which decide whether another
        // page may exist.
        MiniWorldModel.getInstance().searchMiniWorldList( word, page, 20)
                .compose(RxHelper.handleSchAndExce())
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new BiConsumer<List<MiniWorldInfo>, Throwable>() {
                    @Override
                    public void accept(List<MiniWorldInfo> result, Throwable throwable) throws Exception {

                        // If the view is gone when the reply arrives, the reply is dropped.
                        if (getMvpView() == null) {
                            return;
                        }
                        if (throwable != null) {
                            getMvpView().showRetry();
                        } else {
                            if (page == 1) {
                                if (!ListUtils.isListEmpty(result)) {
                                    // For example, 20 results mark that more may follow, while 13
                                    // results mark this as the last page.
                                    getMvpView().onGetMiniWorldList(result, true, result.size() >= 20);
                                } else {

                                    getMvpView().showNoData();
                                }
                            } else {
                                if (!ListUtils.isListEmpty(result)) {

                                    getMvpView().onGetMiniWorldList(result, false, result.size() >= 20);
                                } else {
                                    getMvpView().showNoMoreData();
                                }
                            }
                        }
                    }
                });
    }


}
