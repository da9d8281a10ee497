package com.dratavan.xchat_android_core.base;

import android.content.Context;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.utils.OldHttpErrorHandleUtil;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * The base of the models: the app context, and requests answered through an HttpCallback.
 */
public class BaseModel implements IModel {

    protected Context getContext() {
        return BasicConfig.INSTANCE.getAppContext();
    }

    /**
     * Runs the request: a successful result hands its data to onSuccess, a failing code its code and
     * message to onFail, and a failed request -1 and the reason.
     */
    protected <T> void execute(Single<? extends ServiceResult<T>> request, HttpCallback<T> callback) {
        execute(request.toObservable(), callback);
    }

    protected <T> void execute(Observable<? extends ServiceResult<T>> request, final HttpCallback<T> callback) {
        request.subscribe(new Observer<ServiceResult<T>>() {
            @Override
            public void onSubscribe(Disposable d) {
                callback.onSubscribe(d);
            }

            @Override
            public void onNext(ServiceResult<T> result) {
                if (result.isSuccess()) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onFail(result.getCode(), RxHelper.getValidMessage(result));
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onFail(-1, OldHttpErrorHandleUtil.handle(e));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Runs a request on io and hands its answer to the main thread, unchanged.
     */
    public static class Transformer<T> implements SingleTransformer<T, T> {
        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            return RxHelper.<T>handleSchedulers().apply(upstream);
        }
    }

    /**
     * For a request's errors: a failed request becomes an error whose message the user can read.
     */
    protected <T> Function<Throwable, ObservableSource<ServiceResult<T>>> getCommonExceptionFunction() {
        return throwable -> Observable.error(new Throwable(OldHttpErrorHandleUtil.handle(throwable), throwable));
    }
}
