package com.dratavan.erban.base;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * A paged list for a list layout: {@link #getSingle()} asks the server for page {@link #page} of
 * {@link #pageSize} items, and {@link #loadData(boolean)} keeps the fields the layout shows: all
 * items so far (data), the page that came in last (loadData), whether it was a load-more (isLode),
 * the last error (throwable) and whether a first page is loading (loading).
 */
public abstract class BaseListViewModel<T> extends BaseViewModel {

    public final ObservableArrayList<T> data = new ObservableArrayList<>();
    public final ObservableArrayList<T> loadData = new ObservableArrayList<>();
    public final ObservableBoolean isLode = new ObservableBoolean(false);
    public final ObservableBoolean loading = new ObservableBoolean(false);
    public final ObservableField<Throwable> throwable = new ObservableField<>();
    public int page = 1;
    public int pageSize = 20;

    /**
     * The request for page {@link #page}.
     */
    public abstract Single<ServiceResult<List<T>>> getSingle();

    /**
     * Loads the first page again, or with isLoadMore the page after the last one loaded, and
     * delivers it on the main thread. A first page replaces the items, a later one is added to
     * them; a failed load-more leaves the page number where it was.
     */
    public Single<List<T>> loadData(final boolean isLoadMore) {
        return Single.defer(new Callable<SingleSource<List<T>>>() {
            @Override
            public SingleSource<List<T>> call() {
                final int requested = isLoadMore ? page + 1 : 1;
                page = requested;
                if (!isLoadMore) {
                    loading.set(true);
                }
                return getSingle()
                        .compose(RxHelper.<List<T>>handleCommon(new Callable<List<T>>() {
                            @Override
                            public List<T> call() {
                                return new ArrayList<>();
                            }
                        }))
                        .doOnSuccess(new Consumer<List<T>>() {
                            @Override
                            public void accept(List<T> items) {
                                throwable.set(null);
                                isLode.set(isLoadMore);
                                if (!isLoadMore) {
                                    data.clear();
                                }
                                data.addAll(items);
                                loadData.clear();
                                loadData.addAll(items);
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) {
                                if (isLoadMore && page == requested) {
                                    page = requested - 1;
                                }
                                isLode.set(isLoadMore);
                                throwable.set(error);
                            }
                        })
                        .doFinally(new Action() {
                            @Override
                            public void run() {
                                loading.set(false);
                            }
                        });
            }
        });
    }
}
