package com.dratavan.erban.home.model;

import com.dratavan.erban.base.BaseListViewModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.game.GameInfo;
import com.dratavan.xchat_android_core.room.game.GameModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * 全部游戏: the home games in one page, behind an empty first cell that the page shows as the
 * find-player entry. Later pages are empty.
 */
public class HomeGameModel extends BaseListViewModel<GameInfo> {

    @Override
    public Single<ServiceResult<List<GameInfo>>> getSingle() {
        if (page > 1) {
            return Single.just(result(new ArrayList<GameInfo>()));
        }
        return GameModel.get().getHomeGameList().map(games -> {
            List<GameInfo> list = new ArrayList<>();
            list.add(new GameInfo());
            list.addAll(games);
            return result(list);
        });
    }

    private static ServiceResult<List<GameInfo>> result(List<GameInfo> list) {
        ServiceResult<List<GameInfo>> result = new ServiceResult<>();
        result.setCode(ServiceResult.CODE_SUCCESS);
        result.setData(list);
        return result;
    }
}
