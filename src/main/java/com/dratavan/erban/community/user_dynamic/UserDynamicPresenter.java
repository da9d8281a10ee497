/*
 * Loads a user's dynamics page by page from UserDynamicModel and passes the results to
 * UserDynamicView. refreshDynamics restarts at page 1 and records the server total.
 * loadMoreDynamics asks for the next page and steps the page back if the request fails. Both send
 * the same user id, type filter, page size and viewer id, so setUserId and setViewerUid must be
 * called before the first request. buildItems turns beans into adapter rows, with an extra header
 * row for the logged-in user's own profile.
 */
package com.dratavan.erban.community.user_dynamic;

import android.annotation.SuppressLint;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.community.bean.UserDynamicItem;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.user.UserDynamicModel;
import com.dratavan.xchat_android_core.user.bean.UserinfoDynamicInfo;
import com.dratavan.xchat_android_core.utils.Logger;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.List;

public class UserDynamicPresenter extends BaseMvpPresenter<UserDynamicView> {

    /**
     * Pages start at 1. Refresh resets the number, and load-more raises it before each request.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * Sent unchanged as the type filter in every request.
     */
    private String types = "0,2";

    private long userId;
    private long viewerUid;
    private UserDynamicModel model = new UserDynamicModel();

    /**
     * Set from the first-page response, set to 0 on an empty or failed refresh, and lowered by the
     * fragment after a successful delete.
     */
    int total = 0;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @SuppressLint("CheckResult")
    public void refreshDynamics() {
        page = 1;
        Logger.info("UserDynamic", userId + ";" + viewerUid);
        // bindToLifecycle ties the subscription to the presenter's lifecycle. mMvpView is still
        // checked because the view can detach before the response arrives.
        model.getMyDynamic(userId, types, page, pageSize, viewerUid)
                .compose(bindToLifecycle())
                    .subscribe(new BiConsumer<UserinfoDynamicInfo,Throwable>() {
                        public void handleDynamicResponse(UserinfoDynamicInfo data, Throwable error) throws Exception {
                            if(error == null) {
                                if(null != data && null != data.getMyDynamicInfoVoList()
                                        && data.getMyDynamicInfoVoList().size() > 0) {
                                    if(mMvpView != null ) {
                                        // total is only updated while a view is attached, so a
                                        // response that arrives after detach leaves the old value.
                                        total = data.getTotal();
                                        mMvpView.showDynamics(data.getMyDynamicInfoVoList());
                                    }
                                } else {
                                    // An empty first page counts as no data. The view gets
                                    // showError, which shows the empty view.
                                    total = 0;
                                    if (mMvpView != null) {
                                        mMvpView.showError("无数据");
                                    }
                                }
                            } else {
                                total = 0;
                                if (mMvpView != null) {
                                    mMvpView.showError(error.getMessage());
                                }
                            }
                        }

                        @Override
                        public void accept(UserinfoDynamicInfo userinfoDynamicInfo, Throwable throwable) throws Exception {
                            handleDynamicResponse(userinfoDynamicInfo, throwable);
                        }
                    });

    }

    @SuppressLint("CheckResult")
    public void loadMoreDynamics() {
        // Example: after a refresh page is 1, so this requests page 2. If that fails, page goes
        // back to 1, and the next load-more asks for page 2 again.
        page++;
        model.getMyDynamic(userId, types, page, pageSize, viewerUid)
                .compose(bindToLifecycle())
                    .subscribe(new BiConsumer<UserinfoDynamicInfo, Throwable>() {
                        public void handleDynamicResponse(UserinfoDynamicInfo data, Throwable error) throws Exception {
                            if (error == null) {
                                if (null != data && null != data.getMyDynamicInfoVoList()
                                        && data.getMyDynamicInfoVoList().size() > 0) {
                                    if (mMvpView != null) {
                                        mMvpView.appendDynamics(data.getMyDynamicInfoVoList());
                                    }
                                }else {
                                    // An empty page leaves page raised, and the view stops paging
                                    // with the end footer.
                                    if(mMvpView != null) {
                                        mMvpView.showLoadMoreEnd("无数据");
                                    }
                                }
                            } else {
                                page--;
                                if (mMvpView != null) {
                                    mMvpView.showLoadMoreEnd(error.getMessage());
                                }
                            }
                        }

                        @Override
                        public void accept(UserinfoDynamicInfo userinfoDynamicInfo, Throwable throwable) throws Exception {
                            handleDynamicResponse(userinfoDynamicInfo, throwable);
                        }
                    });
    }

    /**
     * Example: on the logged-in user's own profile, three beans give four rows, a type-0 header at
     * index 0 and then three type-1 rows. For any other user the same input gives three rows. The
     * header is added whenever the ids match, whatever isRefresh is.
     */
    public List<UserDynamicItem> buildItems(List<WorldDynamicBean> data, boolean isRefresh) {
        List<UserDynamicItem> list = new ArrayList<>();
        if(getUserId() == AuthModel.get().getCurrentUid()) {
            list.add(new UserDynamicItem((byte) 0));
        }
        for (WorldDynamicBean item : data) {
            list.add(new UserDynamicItem((byte) 1, item));
        }
        return list;
    }


    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Sent as the last argument of every dynamics request.
     */
    public void setViewerUid(long viewerUid) {
        this.viewerUid = viewerUid;
    }



}
