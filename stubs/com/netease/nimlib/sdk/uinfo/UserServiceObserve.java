// Stand-in for the NetEase IM SDK: observes profile changes.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class UserServiceObserve {

    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        NimStore.get().userInfoUpdate.register(observer, register);
    }
}
