/*
 * Decides whether the current user may use the treasure box. It first fetches the box settings
 * from InitialModel, then checks them against the cached login user, market-check state and room
 * mode; super admins get true without further checks.
 */
package com.dratavan.erban.treasure_box.widget;

import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.initial.bean.BoxInfo;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import io.reactivex.Single;

public class BoxAvailability {

    /**
     * 当前用户是否可用
     *
     * @return true 可用 / false 不可用
     */
    public static Single<Boolean> isAvailable() {
        return InitialModel.get().getBoxInfo()
                .flatMap(boxInfo -> {
                    if (SuperAdminUtil.isSuperAdmin()) return Single.just(true);
                    UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
                    UserLevelVo userLevelVo = null;
                    if (userInfo != null) {
                        userLevelVo = userInfo.getUserLevelVo();
                    }
                    // Any blocking condition makes result true, and the returned value is its
                    // negation. Blocking conditions are: no cached user, no level info, market
                    // checking on, the box switch off, level below the configured minimum, or pure
                    // mode. For example, experience level 4 against a required level 5 blocks the
                    // user and yields false.
                    boolean result =
                            userInfo == null ||
                                    userLevelVo == null ||
                                    MarketVerifyModel.get().isMarketChecking() ||
                                    !boxInfo.isOpenBoxSwitch() ||
                                    userLevelVo.getExperLevelSeq() < boxInfo.getOpenBoxSwitchLevelNo() ||
                                    AvRoomDataManager.get().isOpenPureMode();
                    return Single.just(!result);
                });
    }

}
