package com.dratavan.erban.radish.wallet;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Looper;

import com.dratavan.xchat_android_core.radish.RadishModel;
import com.dratavan.xchat_android_core.radish.RadishWalletInfo;
import com.dratavan.xchat_android_core.radish.event.RadishWalletInfoUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The radish (D豆) wallet for the screens to observe: the wallet RadishModel read last (null before
 * the first read), given anew each time RadishModel reads it.
 */
public class RadishWalletManager {
    private final MutableLiveData<RadishWalletInfo> walletLiveData = new MutableLiveData<>();

    public static RadishWalletManager get() {
        return Helper.INSTANCE;
    }

    private RadishWalletManager() {
        RadishWalletInfo last = RadishModel.get().getRadishWalletInfo();
        if (last != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                walletLiveData.setValue(last);
            } else {
                walletLiveData.postValue(last);
            }
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Observed on the main thread; an observer added gets the last wallet at once.
     */
    public LiveData<RadishWalletInfo> getWalletLiveData() {
        return walletLiveData;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadishWalletInfoUpdate(RadishWalletInfoUpdateEvent event) {
        walletLiveData.setValue(RadishModel.get().getRadishWalletInfo());
    }

    private static final class Helper {
        private static final RadishWalletManager INSTANCE = new RadishWalletManager();
    }
}
