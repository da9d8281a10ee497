/*
 * Keeps the lucky bag list read from the server and sends lucky bags to room members, then adjusts
 * the local wallet. getLuckybagList replaces the kept list on each success. sendLuckybag looks up
 * the sent bag in that list to deduct its price locally; a send made before any list load instead
 * re-reads the whole wallet from the server. The model is a lazy holder singleton, and sending
 * takes the current uid and ticket from AuthModel.
 */
package com.dratavan.xchat_android_core.luckybag;

import android.text.TextUtils;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Lucky bags: gifts (giftType 6) bought with gold whose prize the server draws for each receiver and
 * announces in the room. Sending costs the lucky bag's price times the count times the receivers.
 */
public class LuckybagModel extends BaseModel {

    private final Api api = ApiServiceFactory.createLazily(Api.class);

    /**
     * Volatile so that a list swapped in on a network thread is seen by find on another thread; it
     * starts empty, so find returns null until the first load.
     */
    private volatile List<GiftInfo> luckybagList = new ArrayList<>();

    public static LuckybagModel get() {
        return Holder.INSTANCE;
    }

    private LuckybagModel() {
    }

    /**
     * Reads the lucky bags on offer and keeps them.
     */
    public Single<List<GiftInfo>> getLuckybagList() {
        return api.getLuckybagList()
                .compose(RxHelper.<List<GiftInfo>>handleCommon(ArrayList::new))
                .doOnSuccess(list -> luckybagList = list);
    }

    /**
     * Sends number of the lucky bag to each receiver in the room roomId; succeeds with the server's
     * message. A short balance fails with BalanceNotEnoughExeption.
     */
    public Single<String> sendLuckybag(long[] targetUids, long roomId, int luckybagId, int number) {
        // The receivers go to the server as one comma-joined string: {12, 34} becomes "12,34".
        List<String> uids = new ArrayList<>();
        for (long uid : targetUids) {
            uids.add(String.valueOf(uid));
        }
        return api.sendLuckybag(AuthModel.get().getCurrentUid(), luckybagId, TextUtils.join(",", uids), roomId, number,
                AuthModel.get().getTicket())
                .compose(RxHelper.handleIgnoreData())
                .doOnSuccess(message -> {
                    GiftInfo luckybag = find(luckybagId);
                    if (luckybag != null) {
                        // Casting the price first makes the whole product double arithmetic; price
                        // 100, number 10 and 3 receivers deduct 3000 gold.
                        PayModel.get().consumeGold((double) luckybag.getGoldPrice() * number * targetUids.length);
                    } else {
                        // The bag's price is unknown here, so the wallet is read again from the
                        // server; its result is dropped.
                        PayModel.get().getWalletInfo().subscribe((walletInfo, throwable) -> {
                        });
                    }
                });
    }

    /**
     * Linear search by gift id; the first match wins, and null means the bag is not in the kept
     * list.
     */
    private GiftInfo find(int luckybagId) {
        for (GiftInfo gift : luckybagList) {
            if (gift.getGiftId() == luckybagId) {
                return gift;
            }
        }
        return null;
    }

    public interface Api {
        @GET("/luckybag/list")
        Single<ServiceResult<List<GiftInfo>>> getLuckybagList();

        @POST("/luckybag/send")
        Single<ServiceResult<JsonElement>> sendLuckybag(@Query("uid") long uid,
                                                        @Query("luckybagId") int luckybagId,
                                                        @Query("targetUids") String targetUids,
                                                        @Query("roomId") long roomId,
                                                        @Query("number") int number,
                                                        @Query("ticket") String ticket);
    }

    private static class Holder {
        private static final LuckybagModel INSTANCE = new LuckybagModel();
    }
}
