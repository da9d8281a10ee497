/*
 * Loads data for the recommend page and hands it to MoreRecommendView. Two banner loaders fetch
 * from different HomeModel endpoints and both deliver through initSuccess, dropping null banners
 * and errors. Four room loaders differ only in their endpoint: each maps the returned rooms one to
 * one into HomeItem entries of type 25, then reports onSuccess or onFail with the caller's refresh
 * flag, followed by onComplete. Every method composes bindToLifecycle and returns its Disposable,
 * so a caller can also cancel early.
 */
package com.dratavan.erban.home.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.view.MoreRecommendView;
import com.dratavan.xchat_android_core.family.bean.HomeBannerInfo;
import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.home.model.HomeModel;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class MoreRecommendPresenter extends BaseMvpPresenter<MoreRecommendView> {

    /**
     * The room list page's tabs and rolling banners, handed to initSuccess; a failure leaves the
     * page as it is.
     */
    public Disposable loadData() {
        return HomeModel.get().getQxBannerInfo()
                .compose(bindToLifecycle())
                .subscribe(new BiConsumer<HomeBannerInfo, Throwable>() {
                    @Override
                    public void accept(HomeBannerInfo homeBannerInfo, Throwable throwable) throws Exception {
                        // Only a non-null banner with an attached view gets through; the throwable
                        // is never read.
                        if (homeBannerInfo != null && getMvpView() != null) {
                            getMvpView().initSuccess(homeBannerInfo);
                        }
                    }
                });
    }

    /**
     * Same delivery as loadData, but from the make-friend page's banner endpoint, with separate
     * success and error consumers instead of one BiConsumer.
     */
    public Disposable loadMakeFriendBanner() {
        return HomeModel.get().getMakeFriendPageBanner()
                .compose(bindToLifecycle())
                .subscribe(new Consumer<HomeBannerInfo>() {
                    @Override
                    public void accept(HomeBannerInfo homeBannerInfo) throws Exception {
                        onBannerLoaded(homeBannerInfo);
                    }

                    public void onBannerLoaded(HomeBannerInfo homeBannerInfo) throws Exception {
                        if (homeBannerInfo != null && getMvpView() != null) {
                            getMvpView().initSuccess(homeBannerInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure leaves the page as it is.
                    }
                });
    }

    /**
     * isRefresh is not sent to the server; it is only passed back to the view with the result.
     * page, index and tabId go to getTabRoomList as given.
     */
    public Disposable loadTabRooms(
            final boolean isRefresh,
            String tabId,
            int page,
            int index) {
        return HomeModel.get().getTabRoomList(page, index, tabId)
                .map(new Function<List<HomeRoom>, List<HomeItem>>() {
                    @Override
                    public List<HomeItem> apply(List<HomeRoom> homeRoomList) throws Exception {
                        return toHomeItems(homeRoomList);
                    }

                    public List<HomeItem> toHomeItems(List<HomeRoom> homeRooms) throws Exception {
                        // A null or empty reply becomes an empty list rather than null. Example:
                        // three rooms give three HomeItem entries in the same order.
                        if (ListUtils.isEmpty(homeRooms)) return new ArrayList<>();
                        List<HomeItem> homeItems = new ArrayList<>(homeRooms.size());
                        for (HomeRoom room : homeRooms) {
                            HomeItem homeItem = new HomeItem(25, room);
                            homeItems.add(homeItem);
                        }
                        return homeItems;
                    }
                })
                .compose(bindToLifecycle())
                .subscribe(new BiConsumer<List<HomeItem>, Throwable>() {
                    @Override
                    public void accept(List<HomeItem> homeItemList, Throwable throwable) throws Exception {
                        onRoomsLoaded(homeItemList, throwable);
                    }

                    // With a view attached, onComplete follows both success and failure. On
                    // failure, the list handed to onFail is whatever this callback received, which
                    // for a failed Single is null.
                    public void onRoomsLoaded(List<HomeItem> homeItemList, Throwable throwable) throws Exception {
                        if (getMvpView() != null) {
                            if (throwable == null) {
                                getMvpView().onSuccess(homeItemList, isRefresh);
                            } else {
                                getMvpView().onFail(homeItemList, isRefresh);
                            }
                            getMvpView().onComplete();
                        }
                    }
                });
    }

    //-----------关注房间
    public Disposable loadAttentionRooms(final boolean refresh, int page, int index) {
        // Followed users' rooms: same mapping and reporting as loadTabRooms, but no tab id is
        // sent.
        return HomeModel.get().getAttentionUserRooms(page, index)
                .map(new Function<List<HomeRoom>, List<HomeItem>>() {
                    @Override
                    public List<HomeItem> apply(List<HomeRoom> homeRoomList) throws Exception {
                        return toHomeItems(homeRoomList);
                    }

                    public List<HomeItem> toHomeItems(List<HomeRoom> homeRooms) throws Exception {
                        if (ListUtils.isEmpty(homeRooms)) return new ArrayList<>();
                        List<HomeItem> homeItems = new ArrayList<>(homeRooms.size());
                        for (HomeRoom room : homeRooms) {
                            HomeItem homeItem = new HomeItem(25, room);
                            homeItems.add(homeItem);
                        }
                        return homeItems;
                    }
                })
                .compose(bindToLifecycle())
                .subscribe(new BiConsumer<List<HomeItem>, Throwable>() {
                    @Override
                    public void accept(List<HomeItem> homeItemList, Throwable throwable) throws Exception {
                        onRoomsLoaded(homeItemList, throwable);
                    }

                    public void onRoomsLoaded(List<HomeItem> homeItemList, Throwable throwable) throws Exception {
                        // The view check covers all three calls, so a detached view gets neither a
                        // result nor onComplete.
                        if (getMvpView() != null) {
                            if (throwable == null) {
                                getMvpView().onSuccess(homeItemList, refresh);
                            } else {
                                getMvpView().onFail(homeItemList, refresh);
                            }
                            getMvpView().onComplete();
                        }
                    }
                });
    }

    //--------个人开播
    public Disposable loadPersonRooms(final boolean refresh, int page, int index) {
        // Same flow as loadAttentionRooms, with getPersonRooms as the source.
        return HomeModel.get().getPersonRooms(page, index)
                .map(new Function<List<HomeRoom>, List<HomeItem>>() {
                    @Override
                    public List<HomeItem> apply(List<HomeRoom> homeRoomList) throws Exception {
                        return toHomeItems(homeRoomList);
                    }

                    public List<HomeItem> toHomeItems(List<HomeRoom> homeRooms) throws Exception {
                        if (ListUtils.isEmpty(homeRooms)) return new ArrayList<>();
                        List<HomeItem> homeItems = new ArrayList<>(homeRooms.size());
                        for (HomeRoom room : homeRooms) {
                            HomeItem homeItem = new HomeItem(25, room);
                            homeItems.add(homeItem);
                        }
                        return homeItems;
                    }
                })
                .compose(bindToLifecycle())
                .subscribe(new BiConsumer<List<HomeItem>, Throwable>() {
                    @Override
                    public void accept(List<HomeItem> homeItemList, Throwable throwable) throws Exception {
                        onRoomsLoaded(homeItemList, throwable);
                    }

                    public void onRoomsLoaded(List<HomeItem> homeItemList, Throwable throwable) throws Exception {
                        if (getMvpView() != null) {
                            if (throwable == null) {
                                getMvpView().onSuccess(homeItemList, refresh);
                            } else {
                                getMvpView().onFail(homeItemList, refresh);
                            }
                            getMvpView().onComplete();
                        }
                    }
                });
    }

    //----------热门房间
    public Disposable loadHotRooms(final boolean refresh, int page, int index) {
        // Same flow again, with getHotAndRecommendRoomList as the source. A change to the mapping
        // or reporting has to be made in all four copies.
        return HomeModel.get().getHotAndRecommendRoomList(page, index)
                .map(new Function<List<HomeRoom>, List<HomeItem>>() {
                    @Override
                    public List<HomeItem> apply(List<HomeRoom> homeRoomList) throws Exception {
                        return toHomeItems(homeRoomList);
                    }

                    public List<HomeItem> toHomeItems(List<HomeRoom> homeRooms) throws Exception {
                        if (ListUtils.isEmpty(homeRooms)) return new ArrayList<>();
                        List<HomeItem> homeItems = new ArrayList<>(homeRooms.size());
                        for (HomeRoom room : homeRooms) {
                            HomeItem homeItem = new HomeItem(25, room);
                            homeItems.add(homeItem);
                        }
                        return homeItems;
                    }
                })
                .compose(bindToLifecycle())
                .subscribe(new BiConsumer<List<HomeItem>, Throwable>() {
                    @Override
                    public void accept(List<HomeItem> homeItemList, Throwable throwable) throws Exception {
                        onRoomsLoaded(homeItemList, throwable);
                    }

                    public void onRoomsLoaded(List<HomeItem> homeItemList, Throwable throwable) throws Exception {
                        if (getMvpView() != null) {
                            if (throwable == null) {
                                getMvpView().onSuccess(homeItemList, refresh);
                            } else {
                                getMvpView().onFail(homeItemList, refresh);
                            }
                            getMvpView().onComplete();
                        }
                    }
                });
    }
}
