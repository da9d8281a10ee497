/*
 * All three loaders share one shape: ask for page 1 with 20 items, bound to the presenter's
 * lifecycle, drop the answer if no view is attached, report errors, and otherwise wrap each
 * element in a HomeItem tagged with its type. Each loader calls its own view methods, so a
 * HomeTabView page only receives the calls it overrides. No page after the first is requested
 * here.
 */
package com.dratavan.erban.home.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.view.HomeTabView;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.square.SquareModel;
import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_core.home.model.HomeModel;
import com.dratavan.xchat_android_core.user.bean.HomeRoomListInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.BiConsumer;

/**
 * Loads the first page of a home tab: the mic chat rooms (items of type 1002), the recommended
 * dynamics (1001) or the new users (1003).
 */
public class HomeViewPagerTabPresenter extends BaseMvpPresenter<HomeTabView> {
    /**
     * Every loader asks for page 1 at this size.
     */
    private static final int PAGE_SIZE = 20;

    /** 连麦聊: the rooms with people on their mics. */
    public void loadData() {
        HomeModel.get().getMicRoomList(1, PAGE_SIZE)
                .compose(bindToLifecycle())
                .subscribe(new BiConsumer<List<HomeRoomListInfo>, Throwable>() {
                    @Override
                    public void accept(List<HomeRoomListInfo> rooms, Throwable throwable) throws Exception {
                        // If the view has gone, the answer is dropped.
                        if (getMvpView() == null) {
                            return;
                        }
                        if (throwable != null) {
                            // Room errors go to showError, while the other two loaders use
                            // showLoadError.
                            getMvpView().showError();
                            return;
                        }
                        List<HomeItem> items = new ArrayList<>();
                        // A null list reaches the view as an empty list, not as an error.
                        if (rooms != null) {
                            for (HomeRoomListInfo room : rooms) {
                                // Each room is wrapped with type tag 1002.
                                items.add(new HomeItem<>(1002, room));
                            }
                        }
                        getMvpView().showItems(items);
                    }
                });
    }

    /** 新鲜事: the recommended dynamics. */
    public void loadHomeItems() {
        SquareModel.get().getRecommendDynamics(1, PAGE_SIZE)
                .compose(bindToLifecycle())
                .subscribe(new BiConsumer<List<WorldDynamicBean>, Throwable>() {
                    @Override
                    public void accept(List<WorldDynamicBean> dynamics, Throwable throwable) throws Exception {
                        if (getMvpView() == null) {
                            return;
                        }
                        if (throwable != null) {
                            // A failure reaches the view only as a call, without the error
                            // message.
                            getMvpView().showLoadError();
                            return;
                        }
                        List<HomeItem> items = new ArrayList<>();
                        if (dynamics != null) {
                            for (WorldDynamicBean dynamic : dynamics) {
                                items.add(new HomeItem<>(1001, dynamic));
                            }
                        }
                        getMvpView().showHomeItems(items);
                    }
                });
    }

    /** 迎新人: the users who joined lately. */
    public void loadPendingItems() {
        // This request takes its page and size as strings, "1" and "20".
        HomeModel.get().loadNewUserList("1", String.valueOf(PAGE_SIZE))
                .compose(bindToLifecycle())
                .subscribe(new BiConsumer<List<UserInfo>, Throwable>() {
                    @Override
                    public void accept(List<UserInfo> users, Throwable throwable) throws Exception {
                        if (getMvpView() == null) {
                            return;
                        }
                        if (throwable != null) {
                            getMvpView().showLoadError();
                            return;
                        }
                        List<HomeItem> items = new ArrayList<>();
                        if (users != null) {
                            for (UserInfo user : users) {
                                // Each user is wrapped with type tag 1003 and given to
                                // showPendingItems.
                                items.add(new HomeItem<>(1003, user));
                            }
                        }
                        getMvpView().showPendingItems(items);
                    }
                });
    }
}
