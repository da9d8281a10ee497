/*
 * Wraps the withdrawal endpoints as RxJava Singles for the signed-in user. Every call except
 * getBindBankCardTips sends the current uid and ticket from AuthModel. RxHelper's transformers
 * then turn each ServiceResult into its data or an error. requestExchange maps the not-real-name
 * code to its own exception before the common handling and posts its result on EventBus after it.
 * getTaxInfo returns nothing and keeps its answer in taxInfo instead.
 */
package com.dratavan.xchat_android_core.withdraw;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.pay.bean.NotRealNameYetException;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_core.withdraw.bean.ExchangerInfo;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrawInfo;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrwaListInfo;
import com.dratavan.xchat_android_core.withdraw.event.ExchangeInfoEvent;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.google.gson.JsonElement;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Withdrawing diamonds into money: the user's withdraw info, the products, the withdrawal itself (refused
 * with NotRealNameYetException until the user verified a real name) and the bank card or Alipay
 * account to pay into.
 */
public class WithdrawModel extends BaseModel {

    /**
     * createLazily builds the real Retrofit service on the first request, so it uses the base URL
     * of that moment rather than the one current when this singleton was made.
     */
    private final Api api = ApiServiceFactory.createLazily(Api.class);

    /**
     * Null until a tax request succeeds; a failed request leaves the previous value. Volatile so a
     * value written from the callback's thread is seen by other threads.
     */
    private volatile JsonElement taxInfo;

    public static WithdrawModel get() {
        return Holder.INSTANCE;
    }

    private WithdrawModel() {
    }

    /**
     * The uid and ticket are read when this method is called, not when the Single is subscribed,
     * so a Single kept across a logout still carries the old user.
     */
    public Single<WithdrawInfo> getWithdrawUserInfo() {
        return api.getWithdrawUserInfo(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket())
                .compose(RxHelper.<WithdrawInfo>handleCommon());
    }

    public Single<List<WithdrwaListInfo>> getWithdrawList() {
        return api.getWithdrawList(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket())
                .compose(RxHelper.<List<WithdrwaListInfo>>handleCommon());
    }

    /**
     * Reads the tax rules of withdrawing and keeps them.
     */
    public void getTaxInfo() {
        // The empty error handler keeps a failed request from reaching RxJava's global error
        // handler and leaves taxInfo unchanged. The disposable is not kept, so this request cannot
        // be cancelled.
        api.getTaxInfo(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket())
                .compose(RxHelper.<JsonElement>handleCommon())
                .subscribe(info -> taxInfo = info, throwable -> {
                });
    }

    /**
     * Withdraws the product cashProdId into the account of accountType, checked by the (encrypted)
     * payment password; posts ExchangeInfoEvent with what is left.
     */
    public Single<ExchangerInfo> requestExchange(int cashProdId, String paymentPwd, int accountType) {
        // paymentPwd goes into the query exactly as the caller passes it; this method does not
        // transform it. doOnSuccess runs only after handleCommon accepts the result, so
        // ExchangeInfoEvent is never posted for a failure.
        return api.requestExchange(AuthModel.get().getCurrentUid(), cashProdId, paymentPwd, accountType,
                AuthModel.get().getTicket())
                .flatMap(result -> {
                    // Checked before handleCommon so this code reaches the caller as
                    // NotRealNameYetException rather than the error handleCommon makes of other
                    // failing codes.
                    if (result.getCode() == NotRealNameYetException.CODE) {
                        return Single.<ServiceResult<ExchangerInfo>>error(new NotRealNameYetException(RxHelper.getValidMessage(result)));
                    }
                    // Every other result, successful or not, goes on unchanged to handleCommon.
                    return Single.just(result);
                })
                .compose(RxHelper.<ExchangerInfo>handleCommon())
                .doOnSuccess(info -> EventBus.getDefault().post(new ExchangeInfoEvent(info)));
    }

    /**
     * The text shown above the bank card form.
     */
    public Single<String> getBindBankCardTips() {
        // Sent without uid or ticket, unlike the other requests.
        return api.getBindBankCardTips()
                .compose(RxHelper.handleStringData());
    }

    /**
     * Binds the bank card withdrawals are paid into; succeeds with the server's message.
     */
    public Single<String> bindBankCard(String bankCardNum, String bankCardName, String smsCode) {
        // handleIgnoreData discards the JsonElement data. The card number, name and SMS code all
        // travel as query parameters.
        return api.bindBankCard(AuthModel.get().getCurrentUid(), bankCardNum, bankCardName, smsCode,
                AuthModel.get().getTicket())
                .compose(RxHelper.handleIgnoreData());
    }

    /**
     * Binds the Alipay account withdrawals are paid into (the account and its holder's real name),
     * checked by the code sent to the bound phone; succeeds with the server's message.
     */
    public Single<String> bindAlipay(String alipayAccount, String alipayAccountName, String smsCode) {
        return api.bindAlipay(AuthModel.get().getCurrentUid(), alipayAccount, alipayAccountName, smsCode,
                AuthModel.get().getTicket())
                .compose(RxHelper.handleIgnoreData());
    }

    /**
     * Every path starts with "/", so Retrofit resolves it against the host of the base URL and
     * drops any path the base URL has.
     */
    public interface Api {
        @GET("/withDraw/exchange")
        Single<ServiceResult<WithdrawInfo>> getWithdrawUserInfo(@Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/withDraw/findList")
        Single<ServiceResult<List<WithdrwaListInfo>>> getWithdrawList(@Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/withDraw/tax")
        Single<ServiceResult<JsonElement>> getTaxInfo(@Query("uid") long uid, @Query("ticket") String ticket);

        /**
         * Although this is a POST, every field goes in the URL query and no body is sent.
         */
        @POST("/withDraw/withDrawCash")
        Single<ServiceResult<ExchangerInfo>> requestExchange(@Query("uid") long uid,
                                                             @Query("cashProdId") int cashProdId,
                                                             @Query("paymentPwd") String paymentPwd,
                                                             @Query("accountType") int accountType,
                                                             @Query("ticket") String ticket);

        @GET("/withDraw/bankCard/tips")
        Single<ServiceResult<String>> getBindBankCardTips();

        /**
         * Alipay binding uses the path "/withDraw/bound", not a path under bankCard; like the
         * other POSTs, it sends its fields as query parameters.
         */
        @POST("/withDraw/bound")
        Single<ServiceResult<JsonElement>> bindAlipay(@Query("uid") long uid,
                                                      @Query("aliPayAccount") String alipayAccount,
                                                      @Query("aliPayAccountName") String alipayAccountName,
                                                      @Query("code") String smsCode,
                                                      @Query("ticket") String ticket);

        @POST("/withDraw/bankCard/bind")
        Single<ServiceResult<JsonElement>> bindBankCard(@Query("uid") long uid,
                                                        @Query("bankCardNum") String bankCardNum,
                                                        @Query("bankCardName") String bankCardName,
                                                        @Query("code") String smsCode,
                                                        @Query("ticket") String ticket);
    }

    /**
     * Holder is loaded only on the first get(), and the JVM's class initialisation makes creating
     * INSTANCE thread-safe without locking.
     */
    private static class Holder {
        private static final WithdrawModel INSTANCE = new WithdrawModel();
    }
}
