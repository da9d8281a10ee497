/*
 * Loads the world category list from MiniWorldModel and passes the result to the attached
 * MiniWorldCategoryView2. A non-empty list goes to getMiniWorldCategoryTabSuccess. An empty list,
 * or a ServerException whose code is 404, shows the empty state instead. Any other error goes to
 * showError. The request is composed with RxHelper.handleSchAndExce and bound to the presenter's
 * DESTROY event.
 */
package com.dratavan.erban.miniworld.presenter;

import android.annotation.SuppressLint;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.miniworld.view.MiniWorldCategoryView2;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldCategoryInfo;
import com.dratavan.xchat_android_core.miniworld.model.MiniWorldModel;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_core.utils.net.ServerException;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.List;

import io.reactivex.functions.BiConsumer;

public class MiniWorldPresenter extends BaseMvpPresenter<MiniWorldCategoryView2> {

    /**
     * 获取世界的分类
     */
    @SuppressLint("CheckResult")
    public void loadCategories() {
        MiniWorldModel.getInstance().getCategoryList()
                .compose(RxHelper.handleSchAndExce())
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new BiConsumer<List<MiniWorldCategoryInfo>, Throwable>() {
                    @Override
                    public void accept(List<MiniWorldCategoryInfo> categoryInfoList, Throwable throwable) throws Exception {
                        // The view can be detached before the reply arrives, and then the result
                        // is dropped without touching any view method.
                        if (getMvpView() == null) {
                            return;
                        }
                        if (throwable == null) {
                            if (ListUtils.isListEmpty(categoryInfoList)) {
                                getMvpView().showEmpty();
                                return;
                            }
                            getMvpView().getMiniWorldCategoryTabSuccess(categoryInfoList);
                        } else {
                            if (throwable instanceof ServerException) {
                                int code = ((ServerException) throwable).code;
                                // A 404 from the server is treated like an empty list, not as an
                                // error, so the screen shows the empty state.
                                if (code == 404) {
                                    getMvpView().showEmpty();
                                    return;
                                }
                            }
                            getMvpView().showError(throwable);
                        }
                    }
                });
    }

}
