package com.dratavan.erban.avroom.game;

import android.databinding.ObservableField;

import com.dratavan.xchat_android_core.room.game.GameInfo;
import com.dratavan.xchat_android_core.room.game.GameMatchInfo;
import com.dratavan.xchat_android_core.room.game.GameModel;
import com.dratavan.xchat_android_core.super_admin.model.exception.SAdminCannotGameException;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import io.reactivex.Single;

/**
 * The matching screen's state: the game being matched for, the user and, once matched, the
 * opponent. Matching is waiting in the game's pool until the server pairs the user with someone.
 */
public class GameMatchItem {

    public final GameInfo gameInfo;
    /** The game the matched room is opened for (the same game). */
    public final GameInfo mode;
    public final ObservableField<UserInfo> user = new ObservableField<>();
    /** The matched player; empty while matching. */
    public final ObservableField<GameMatchInfo.DataBean.PlayerBean> player = new ObservableField<>();
    /** The opponent is the matched player. */
    public final ObservableField<GameMatchInfo.DataBean.PlayerBean> opponent = player;

    public GameMatchItem(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
        this.mode = gameInfo;
        user.set(UserModel.get().getCacheLoginUserInfo());
    }

    /** Joins the game's match pool; a super admin may not play and gets SAdminCannotGameException. */
    public Single<String> startMatch() {
        if (SuperAdminUtil.isSuperAdmin()) {
            return Single.error(new SAdminCannotGameException("超管不能参与游戏匹配"));
        }
        return GameModel.get().addPool(gameInfo.getGameId());
    }

    /** Leaves the game's match pool. */
    public Single<String> cancelMatch() {
        return GameModel.get().removePool(gameInfo.getGameId());
    }
}
