/*
 * Presenter behind AchievementView. loadGiftAchievement asks UserModel for a user's achievement
 * groups and stores the answer for getAchievementInfo. It then passes the groups or the error to
 * the view, if one is attached.
 */
package com.dratavan.erban.ui.user.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.ui.user.view.AchievementView;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.GiftAchievementInfo;
import com.dratavan.xchat_android_core.user.bean.UserDetailGiftAchievementInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a user's gift achievements and keeps the last answer (null until one came, and again
 * after a failure).
 */
public class UserGiftAchievementPresenter extends BaseMvpPresenter<AchievementView> {

    private UserDetailGiftAchievementInfo achievementInfo;

    public UserDetailGiftAchievementInfo getAchievementInfo() {
        return achievementInfo;
    }

    public void loadGiftAchievement(long userId) {
        // The request is tied to the presenter's lifecycle, so no callback arrives after it has
        // ended.
        UserModel.get().getAchievementList(userId)
                .compose(bindToLifecycle())
                .subscribe((info, throwable) -> {
                    if (throwable != null) {
                        // Clearing the field on failure keeps getAchievementInfo from returning an
                        // earlier answer.
                        achievementInfo = null;
                        // The view may already be detached when the answer arrives, so it is
                        // checked each time.
                        if (mMvpView != null) {
                            mMvpView.showError(throwable);
                        }
                        return;
                    }
                    achievementInfo = info;
                    // A null answer or null list becomes an empty list, so the view always gets a
                    // non-null list.
                    List<GiftAchievementInfo> list = info == null || info.getAchievementList() == null
                            ? new ArrayList<>() : info.getAchievementList();
                    if (mMvpView != null) {
                        mMvpView.showAchievements(list);
                    }
                });
    }
}
