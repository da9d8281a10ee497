package com.dratavan.xchat_android_core.utils.net;

import android.content.Context;
import android.text.TextUtils;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.patriarch.exception.PmRoomLimitException;
import com.dratavan.xchat_android_core.utils.OldHttpErrorHandleUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * Transformers over the server's answers: threads (network on io, results on the main thread),
 * unwrapping a ServiceResult into its data, and turning a ServiceResult whose code isn't success
 * into an error carrying the server's message and code.
 */
public class RxHelper {
    /** The server's code for a gold balance too low for the payment. */
    public static final int CODE_BALANCE_NOT_ENOUGH = 2103;
    /** The server's code for a radish balance too low for the payment. */
    public static final int CODE_RADISH_NOT_ENOUGH = 2104;
    /** The server's code for a frozen account. */
    public static final int CODE_ACCOUNT_FREEZE = 2105;
    /** The server's code for a room the patriarch (parent) mode keeps the user out of. */
    public static final int CODE_PM_ROOM_LIMIT = 30000;

    private static final String DEFAULT_ERROR = "未知错误";

    /**
     * Subscribes on io and delivers on the main thread; fits Single, Observable, Flowable and Maybe.
     */
    public static <T> RxTransformer<T> handleSchedulers() {
        return new RxTransformer<T>() {
            @Override
            public Single<T> apply(Single<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }

            @Override
            public Observable<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }

            @Override
            public Flowable<T> apply(Flowable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }

            @Override
            public Maybe<T> apply(Maybe<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Unwraps the data of a successful result on the thread it arrives on; a failing code becomes
     * the error of {@link #createThrowable}, and a success without data an error too.
     */
    public static <T> SingleTransformer<ServiceResult<T>, T> handleBeanData() {
        return upstream -> upstream.flatMap(result -> unwrap(result, null));
    }

    /**
     * Same as {@link #handleBeanData()}; its errors are ServerThrowables carrying the server's code.
     */
    public static <T> SingleTransformer<ServiceResult<T>, T> handleThrowableDate() {
        return handleBeanData();
    }

    /**
     * Unwraps the data as {@link #handleBeanData()} does, with the network on io and the data
     * delivered on the main thread.
     */
    public static <T> SingleTransformer<ServiceResult<T>, T> handleCommon() {
        return handleCommon(null);
    }

    /**
     * As {@link #handleCommon()}, but a success without data gives the value the supplier makes.
     */
    public static <T> SingleTransformer<ServiceResult<T>, T> handleCommon(Callable<T> whenNoData) {
        return upstream -> upstream.flatMap(result -> unwrap(result, whenNoData))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as {@link #handleCommon()}: the data of a successful result, delivered on the main thread.
     */
    public static <T> SingleTransformer<ServiceResult<T>, T> singleMainResult() {
        return handleCommon();
    }

    /**
     * For text results whose data the server may leave out: with messageWhenNoData, a success
     * without data gives the server's message ("" when it has none) instead of an error.
     */
    @SuppressWarnings("unchecked")
    public static <T> SingleTransformer<ServiceResult<T>, T> singleMainResult(boolean messageWhenNoData) {
        if (!messageWhenNoData) {
            return handleCommon();
        }
        return upstream -> upstream.flatMap(result -> {
            if (result.isSuccess() && result.getData() == null) {
                // Callers use this for String results only.
                return Single.just((T) (result.getMessage() == null ? "" : result.getMessage()));
            }
            return unwrap(result, null);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * For calls whose data doesn't matter: a success gives the server's message ("" when it has
     * none), a failing code an error; delivered on the main thread.
     */
    public static <T> SingleTransformer<ServiceResult<T>, String> handleIgnoreData() {
        return upstream -> upstream.flatMap(result -> result.isSuccess()
                ? Single.just(result.getMessage() == null ? "" : result.getMessage())
                : Single.<String>error(createThrowable(result)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A success gives its text data, or the server's message when the data is empty; a failing code
     * an error; delivered on the main thread.
     */
    public static SingleTransformer<ServiceResult<String>, String> handleStringData() {
        return upstream -> upstream.flatMap(result -> {
            if (!result.isSuccess()) {
                return Single.<String>error(createThrowable(result));
            }
            String data = result.getData();
            if (TextUtils.isEmpty(data)) {
                data = result.getMessage() == null ? "" : result.getMessage();
            }
            return Single.just(data);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A result with code 30000 (the room is closed to the user by the patriarch's limits) becomes a
     * PmRoomLimitException with the server's message; any other result passes unchanged.
     */
    public static <T> SingleTransformer<ServiceResult<T>, ServiceResult<T>> handleRoomPmLimit() {
        return upstream -> upstream.flatMap(result -> result.getCode() == CODE_PM_ROOM_LIMIT
                ? Single.<ServiceResult<T>>error(new PmRoomLimitException(getValidMessage(result)))
                : Single.just(result));
    }

    /**
     * Threads as {@link #handleSchedulers()}; a network failure (no connection, timeout, an HTTP
     * error status) becomes an error whose message the user can read, the HTTP status kept as the
     * code of a ServerException. The answer itself passes unchanged.
     */
    public static <T> SingleTransformer<T, T> handleSchAndExce() {
        return upstream -> upstream
                .onErrorResumeNext(throwable -> Single.error(mapNetworkError(throwable)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Ties the stream to the lifecycle of the screen the context belongs to, when it has one.
     */
    public static <T> RxTransformer<T> bindContext(Context context) {
        if (context instanceof LifecycleProvider) {
            return bindLifecycle((LifecycleProvider<?>) context);
        }
        return passThrough();
    }

    public static <T> RxTransformer<T> bindActivity(LifecycleProvider<?> activity) {
        return bindLifecycle(activity);
    }

    public static <T> RxTransformer<T> bindFragment(LifecycleProvider<?> fragment) {
        return bindLifecycle(fragment);
    }

    /**
     * The error for a result whose code isn't success: the server's balance, radish and freeze codes
     * give their own exceptions, every other code a ServerException; each carries the code and the
     * server's message.
     */
    public static Throwable createThrowable(ServiceResult<?> result) {
        int code = result.getCode();
        String message = getValidMessage(result);
        switch (code) {
            case CODE_BALANCE_NOT_ENOUGH:
                return new BalanceNotEnoughExeption(code, message);
            case CODE_RADISH_NOT_ENOUGH:
                return new RadishNotEnoughException(code, message);
            case CODE_ACCOUNT_FREEZE:
                return new FreezeException(code, message);
            default:
                return new ServerException(code, message);
        }
    }

    /**
     * The server's message, or a text naming the code when the server gave none.
     */
    public static String getValidMessage(ServiceResult<?> result) {
        if (result == null) {
            return DEFAULT_ERROR;
        }
        if (!TextUtils.isEmpty(result.getMessage())) {
            return result.getMessage();
        }
        return DEFAULT_ERROR + "(" + result.getCode() + ")";
    }

    /**
     * The error's message, or a default text when it has none.
     */
    public static String getNotEmptyError(Throwable throwable) {
        if (throwable == null || TextUtils.isEmpty(throwable.getMessage())) {
            return DEFAULT_ERROR;
        }
        return throwable.getMessage();
    }

    private static <T> Single<T> unwrap(ServiceResult<T> result, Callable<T> whenNoData) throws Exception {
        if (!result.isSuccess()) {
            return Single.error(createThrowable(result));
        }
        if (result.getData() != null) {
            return Single.just(result.getData());
        }
        if (whenNoData != null) {
            return Single.just(whenNoData.call());
        }
        return Single.error(new ServerException(result.getCode(), "数据异常"));
    }

    private static Throwable mapNetworkError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            return new ServerException(((HttpException) throwable).code(), OldHttpErrorHandleUtil.handle(throwable));
        }
        if (throwable instanceof IOException) {
            return new Throwable(OldHttpErrorHandleUtil.handle(throwable), throwable);
        }
        return throwable;
    }

    private static <T> RxTransformer<T> bindLifecycle(LifecycleProvider<?> provider) {
        final com.trello.rxlifecycle2.LifecycleTransformer<T> lifecycle = provider.bindToLifecycle();
        return new RxTransformer<T>() {
            @Override
            public Single<T> apply(Single<T> upstream) {
                return upstream.compose(lifecycle);
            }

            @Override
            public Observable<T> apply(Observable<T> upstream) {
                return upstream.compose(lifecycle);
            }

            @Override
            public Flowable<T> apply(Flowable<T> upstream) {
                return upstream.compose(lifecycle);
            }

            @Override
            public Maybe<T> apply(Maybe<T> upstream) {
                return upstream.compose(lifecycle);
            }
        };
    }

    private static <T> RxTransformer<T> passThrough() {
        return new RxTransformer<T>() {
            @Override
            public Single<T> apply(Single<T> upstream) {
                return upstream;
            }

            @Override
            public Observable<T> apply(Observable<T> upstream) {
                return upstream;
            }

            @Override
            public Flowable<T> apply(Flowable<T> upstream) {
                return upstream;
            }

            @Override
            public Maybe<T> apply(Maybe<T> upstream) {
                return upstream;
            }
        };
    }

    /**
     * A transformer that fits the compose of Single, Observable, Flowable and Maybe alike.
     */
    public interface RxTransformer<T> extends SingleTransformer<T, T>, ObservableTransformer<T, T>,
            FlowableTransformer<T, T>, MaybeTransformer<T, T> {
    }
}
