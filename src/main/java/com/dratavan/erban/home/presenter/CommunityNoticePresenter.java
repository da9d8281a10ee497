/*
 * Both refreshData and loadMoreData go through load, which sends each answer to the attached view.
 * currentPage moves only on success, so after a failed or empty later page the next loadMoreData
 * asks for the same page again.
 */
package com.dratavan.erban.home.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.view.CommunityNoticeView;
import com.dratavan.xchat_android_core.community.bean.CommunityNoticeInfo;
import com.dratavan.xchat_android_core.home.model.HomeModel;

import java.util.List;

import io.reactivex.functions.BiConsumer;

/**
 * Loads the community notices page by page (20 a page, from 1). currentPage is the page of the
 * last answer; a later page that comes back empty is reported as "无数据".
 */
public class CommunityNoticePresenter extends BaseMvpPresenter<CommunityNoticeView> {
    private static final int PAGE_SIZE = 20;
    private int currentPage = 1;

    public int getCurrentPage() {
        return currentPage;
    }

    public void refreshData() {
        load(1);
    }

    /**
     * The page asked for is one past the last successful one, for example 3 after pages 1 and 2
     * have loaded.
     */
    public void loadMoreData() {
        load(currentPage + 1);
    }

    private void load(final int page) {
        HomeModel.get().getCommunityNotices(page, PAGE_SIZE)
                .compose(bindToLifecycle())
                .subscribe(new BiConsumer<List<CommunityNoticeInfo>, Throwable>() {
                    @Override
                    public void accept(List<CommunityNoticeInfo> list, Throwable throwable) throws Exception {
                        // With no view attached, the answer is dropped and currentPage stays where
                        // it was.
                        if (getMvpView() == null) {
                            return;
                        }
                        if (throwable != null) {
                            getMvpView().getMsgListFail(throwable.getMessage());
                        } else if (page > 1 && (list == null || list.isEmpty())) {
                            getMvpView().getMsgListFail("无数据");
                        } else {
                            currentPage = page;
                            getMvpView().getMsgListSuccess(list);
                        }
                    }
                });
    }
}
