/*
 * Passes the keyword and filter to the room model's search and unwraps the list from the server's
 * reply with handleBeanData. It then hands either the list or the error message to the attached
 * view.
 */
package com.dratavan.erban.ui.search.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.ui.search.view.SearchView;
import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.utils.net.RxHelper;

import java.util.List;

import io.reactivex.functions.BiConsumer;

/**
 * Searches rooms (filter 1) or users (filter 2) by a keyword and hands the hits to the view.
 */
public class SearchPresenter extends BaseMvpPresenter<SearchView> {

    public void searchByKeyword(String keyword, int filterType) {
        // Each call starts a search of its own and an earlier one is not cancelled, so a slower
        // earlier result can reach the view after a later one.
        AvRoomModel.get().roomSearch(keyword, filterType)
                .compose(RxHelper.<List<SearchRoomInfo>>handleBeanData())
                .compose(bindToLifecycle())
                .subscribe(new BiConsumer<List<SearchRoomInfo>, Throwable>() {
                    @Override
                    public void accept(List<SearchRoomInfo> list, Throwable throwable) throws Exception {
                        // The view may have detached while the search ran; the result is then
                        // dropped.
                        if (getMvpView() == null) {
                            return;
                        }
                        if (throwable == null) {
                            getMvpView().showSearchResults(list);
                        } else {
                            getMvpView().showError(throwable.getMessage());
                        }
                    }
                });
    }
}
