package com.dratavan.erban.ui.user.view;

import com.dratavan.xchat_android_core.user.bean.GiftAchievementInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * A user's gift achievements (the gift wall tab) as UserGiftAchievementPresenter loads them.
 */
public interface AchievementView extends MvpView {

    /**
     * The achievement groups; empty when the user has none.
     */
    void showAchievements(List<GiftAchievementInfo> itemInfos);

    void showError(Throwable ex);
}
