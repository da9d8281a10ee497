package com.dratavan.xchat_android_core.pay;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LoginEvent;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.pay.bean.ChargeBean;
import com.dratavan.xchat_android_core.pay.bean.ExchangeParam;
import com.dratavan.xchat_android_core.pay.bean.FirstChargePackageBean;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.pay.event.GetWalletInfoEvent;
import com.dratavan.xchat_android_core.pay.event.UpdateWalletInfoEvent;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The current user's wallet (gold and diamonds): read from the server and kept, lowered locally after a
 * spend; the charge products, redeem codes, diamond-to-gold exchange and the phone binding that
 * payments need.
 */
public class PayModel extends BaseModel {

    private final Api api = ApiServiceFactory.createLazily(Api.class);

    private volatile WalletInfo currentWalletInfo;

    public static PayModel get() {
        return Holder.INSTANCE;
    }

    private PayModel() {
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the wallet at each login: the me tab shows it as kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        getWalletInfo().subscribe((walletInfo, throwable) -> {
        });
    }

    /**
     * The wallet last read or set, or null before the first read.
     */
    public WalletInfo getCurrentWalletInfo() {
        return currentWalletInfo;
    }

    public void setCurrentWalletInfo(WalletInfo walletInfo) {
        currentWalletInfo = walletInfo;
    }

    /**
     * Reads the wallet from the server, keeps it and posts GetWalletInfoEvent; the result comes on the
     * main thread.
     */
    public Single<WalletInfo> getWalletInfo() {
        return api.getWallet(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket())
                .compose(RxHelper.<WalletInfo>handleCommon())
                .doOnSuccess(walletInfo -> {
                    currentWalletInfo = walletInfo;
                    EventBus.getDefault().post(new GetWalletInfoEvent());
                });
    }

    /**
     * The wallet as the server has it now (read and kept as {@link #getWalletInfo()} does).
     */
    public Single<WalletInfo> getMyRemoteWalletInfo() {
        return getWalletInfo();
    }

    /**
     * Lowers the kept gold by what a spend the server accepted cost, and posts UpdateWalletInfoEvent.
     */
    public void consumeGold(double amount) {
        WalletInfo walletInfo = currentWalletInfo;
        if (walletInfo == null) {
            return;
        }
        walletInfo.setGoldNum(walletInfo.getGoldNum() - amount);
        EventBus.getDefault().post(new UpdateWalletInfoEvent());
    }

    /**
     * The gold products on sale for a channel type (1: the app's own charge screen).
     */
    public Single<List<ChargeBean>> getChargeList(int channelType) {
        return api.getChargeList(channelType)
                .compose(RxHelper.<List<ChargeBean>>handleCommon());
    }

    /**
     * The first-charge package offered to the current user.
     */
    public Single<FirstChargePackageBean> getFirstChargePackage() {
        return api.getFirstChargePackage(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket())
                .compose(RxHelper.<FirstChargePackageBean>handleCommon());
    }

    /**
     * Exchanges diamonds into gold, checked by the (encrypted) payment password; the answer is the
     * wallet after the exchange, which is kept and announced with GetWalletInfoEvent.
     */
    public Single<WalletInfo> exchangeGold(int diamondNum, int type, String paymentPwd) {
        return api.exchangeGold(AuthModel.get().getCurrentUid(), diamondNum, type, paymentPwd, AuthModel.get().getTicket())
                .compose(RxHelper.<WalletInfo>handleCommon())
                .doOnSuccess(walletInfo -> {
                    currentWalletInfo = walletInfo;
                    EventBus.getDefault().post(new GetWalletInfoEvent());
                });
    }

    /**
     * The rate and multiple of the diamond-to-gold exchange.
     */
    public Single<ExchangeParam> getChangeParam() {
        return api.getExchangeParam(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket())
                .compose(RxHelper.<ExchangeParam>handleCommon());
    }

    /**
     * Binds a phone with its code; the caller reads the result's code.
     */
    public Single<ServiceResult> bindPhone(String phone, String code, String ticket) {
        return api.bindPhone(phone, code, ticket)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Checks the code sent to the bound phone; succeeds with the server's message.
     */
    public Single<String> verifyCode(String phone, String code) {
        return api.verifyCode(AuthModel.get().getCurrentUid(), phone, code, AuthModel.get().getTicket())
                .compose(RxHelper.handleIgnoreData());
    }

    /**
     * Redeems a code for the gold it holds; the answer is the wallet after it, kept and announced
     * with GetWalletInfoEvent.
     */
    public Single<WalletInfo> redeemCode(String code) {
        return api.redeemCode(AuthModel.get().getCurrentUid(), code, AuthModel.get().getTicket())
                .compose(RxHelper.<WalletInfo>handleCommon())
                .doOnSuccess(walletInfo -> {
                    currentWalletInfo = walletInfo;
                    EventBus.getDefault().post(new GetWalletInfoEvent());
                });
    }

    public interface Api {
        @GET("/wallet/get")
        Single<ServiceResult<WalletInfo>> getWallet(@Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/charge/list")
        Single<ServiceResult<List<ChargeBean>>> getChargeList(@Query("channelType") int channelType);

        @GET("/charge/firstPackage")
        Single<ServiceResult<FirstChargePackageBean>> getFirstChargePackage(@Query("uid") long uid,
                                                                            @Query("ticket") String ticket);

        @POST("/wallet/exchange/gold")
        Single<ServiceResult<WalletInfo>> exchangeGold(@Query("uid") long uid,
                                                       @Query("diamondNum") int diamondNum,
                                                       @Query("type") int type,
                                                       @Query("paymentPwd") String paymentPwd,
                                                       @Query("ticket") String ticket);

        @POST("/redeemcode/use")
        Single<ServiceResult<WalletInfo>> redeemCode(@Query("uid") long uid,
                                                     @Query("code") String code,
                                                     @Query("ticket") String ticket);

        @GET("/wallet/exchange/param")
        Single<ServiceResult<ExchangeParam>> getExchangeParam(@Query("uid") long uid, @Query("ticket") String ticket);

        @POST("/withDraw/phone")
        Single<ServiceResult> bindPhone(@Query("phone") String phone,
                                        @Query("code") String code,
                                        @Query("ticket") String ticket);

        @POST("/withDraw/phone/verify")
        Single<ServiceResult<Object>> verifyCode(@Query("uid") long uid,
                                                 @Query("phone") String phone,
                                                 @Query("code") String code,
                                                 @Query("ticket") String ticket);
    }

    private static class Holder {
        private static final PayModel INSTANCE = new PayModel();
    }
}
