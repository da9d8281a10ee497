/*
 * Pages through the room's online members for HomePartyUserListView and, on page 1, also fetches
 * the noble users with a separate request. The two page-1 requests run in parallel, and
 * nobleUsersLoaded together with nobleRequestSeq tells the member callback whether the noble list
 * has already arrived; if it has not, four empty placeholder members are put in front. Mic up/down
 * and manager changes go through the model and come back as an updated list, which is sent to the
 * view as the page the caller names. Every subscription is held in compositeDisposable until
 * onDestroyPresenter, which also resets the model's data.
 */
package com.dratavan.erban.avroom.presenter;

import com.orhanobut.logger.Logger;
import com.dratavan.erban.avroom.view.HomePartyUserListView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.room.bean.OnlineChatMember;
import com.dratavan.xchat_android_core.room.model.HomePartyUserListModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class HomePartyUserListPresenter extends BaseMvpPresenter<HomePartyUserListView> {

    // region 成员变量 入口
    //  Model
    private final HomePartyUserListModel model;
    private CompositeDisposable compositeDisposable;
    /**
     * True only after the noble result for the latest page-1 load has arrived; cleared at the
     * start of each page-1 load and on destroy.
     */
    private boolean nobleUsersLoaded;
    /**
     * Raised once per page-1 load; each noble callback compares its captured id with it, so a late
     * response from an older load cannot set the flag for a newer one.
     */
    private int nobleRequestSeq;
    // endregion

    public HomePartyUserListPresenter() {
        model = new HomePartyUserListModel();
        compositeDisposable = new CompositeDisposable();
    }

    public void loadChatMembersByPage(int page, final List<OnlineChatMember> list) {
        final boolean firstPage = page == 1;
        if (firstPage) {
            nobleUsersLoaded = false;
            // Example: two quick page-1 loads capture ids 1 and 2; if the first noble response
            // arrives after the second load began, 1 does not equal 2 and the flag stays false,
            // though that list is still passed to the view.
            final int nobleRequestId = ++nobleRequestSeq;
            Disposable disposable = model
                    .getRoomNobleUsers()
                    .subscribe(new Consumer<List<OnlineChatMember>>() {
                        @Override
                        public void accept(List<OnlineChatMember> list) throws Exception {
                            if (nobleRequestId == nobleRequestSeq) {
                                nobleUsersLoaded = true;
                            }
                            Logger.i("getRoomNobleUsers success, memberSize=%d", list.size());
                            if (getMvpView() != null) {
                                getMvpView().onRequestNobleMemberSuccess(list);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failure is only logged, so the flag stays false and page 1 keeps
                            // its placeholders.
                            Logger.i("getRoomNobleUsers fail, error=%s", throwable.getMessage());
                        }
                    });
            if (compositeDisposable != null) {
                compositeDisposable.add(disposable);
            }
        }

        Disposable disposable = model
                .getOnLinePageMembers(page, list, true)
                .subscribe(new Consumer<List<OnlineChatMember>>() {
                    @Override
                    public void accept(List<OnlineChatMember> list) throws Exception {
                        Logger.i("getOnLinePageMembers success, page=%1d memberSize=%2d", page, list.size());
                        // This depends on arrival order: if the member page returns before the
                        // noble list, four empty members go in at index 0 of the returned list; if
                        // the noble list came first, nothing is added. Pages after 1 never get
                        // placeholders.
                        if (firstPage && !nobleUsersLoaded) {
                            list.addAll(0, OnlineChatMember.newEmptyList(4));
                        }
                        if (getMvpView() != null) {
                            getMvpView().onRequestChatMemberByPageSuccess(list, page);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Logger.i("getOnLinePageMembers fail, page=%1d error=%s", page, throwable.getMessage());
                        if (getMvpView() != null) {
                            getMvpView().onRequestChatMemberByPageFail(throwable.getMessage(), page);
                        }
                    }
                });
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // The model is reset before the container is disposed; once it is null, new requests still
        // run but are not tracked.
        nobleUsersLoaded = false;
        model.resetData();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    /**
     * The model's updated list is reported through the same page-success callback, using the page
     * the caller passes; failures are only logged and the view is not told.
     */
    public void requestMemberDownUpMic(String uid, boolean isUp,
                                       final List<OnlineChatMember> list, final int page) {
        Disposable downUpMicMember = model.onMemberDownUpMic(uid, isUp, list).subscribe(
                new Consumer<List<OnlineChatMember>>() {
                    @Override
                    public void accept(List<OnlineChatMember> list) throws Exception {
                        if (getMvpView() != null) {
                            getMvpView().onRequestChatMemberByPageSuccess(list, page);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("onMemberDownUpMic fail, error=%s", throwable.getMessage());
                    }
                });
        if (compositeDisposable != null) {
            compositeDisposable.add(downUpMicMember);
        }
    }


    /**
     * Same pattern as requestMemberDownUpMic, but the argument order differs: here list comes
     * before isUp, while the model call takes isUp before list.
     */
    public void requestUpdateMemberManager(String uid, final List<OnlineChatMember> list, boolean isUp, final int page) {
        Disposable disposable = model.onUpdateMemberManager(uid, isUp, list).subscribe(new Consumer<List<OnlineChatMember>>() {
            @Override
            public void accept(List<OnlineChatMember> membersResult) throws Exception {
                if (getMvpView() != null) {
                    getMvpView().onRequestChatMemberByPageSuccess(membersResult, page);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("onUpdateMemberManager fail, error=%s", throwable.getMessage());
            }
        });
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }


}
