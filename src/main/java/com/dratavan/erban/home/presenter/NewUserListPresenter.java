/*
 * Pages the new-user list through ListLoadHelper, which calls back into loadPage with the page it
 * wants whenever refresh or loadMore is used. Each returned Single is composed to stop when the
 * presenter is destroyed.
 */
package com.dratavan.erban.home.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.helper.ListLoadHelper;
import com.dratavan.erban.home.view.NewUserListView;
import com.dratavan.xchat_android_core.home.model.HomeModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.base.PresenterEvent;

import io.reactivex.Single;

import java.util.List;

public class NewUserListPresenter extends BaseMvpPresenter<NewUserListView> implements ListLoadHelper.LoadCallback<List<UserInfo>> {

    ListLoadHelper<List<UserInfo>> listLoader = new ListLoadHelper<>(this);

    @Override
    public Single<List<UserInfo>> loadPage(int page) {
        // The page number and a fixed page size of 20 are both sent as strings.
        return HomeModel.get().loadNewUserList(String.valueOf(page), String.valueOf(20))
                .compose(bindUntilEvent(PresenterEvent.DESTROY));
    }

    public Single<List<UserInfo>> refresh(){
        return listLoader.refresh()
                .compose(bindUntilEvent(PresenterEvent.DESTROY));
    }

    public Single<List<UserInfo>> loadMore(){
        return listLoader.loadMore()
                .compose(bindUntilEvent(PresenterEvent.DESTROY));
    }

}
