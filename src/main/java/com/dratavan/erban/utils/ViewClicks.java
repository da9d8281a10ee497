/*
 * Turns a view's clicks into an RxJava Observable and lets through only the first click in each
 * time window. ClickOnSubscribe installs a listener when subscribed and clears it when the
 * subscription is disposed. It holds the view only through a weak reference.
 */
package com.dratavan.erban.utils;

import android.support.annotation.NonNull;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

public class ViewClicks {

    /**
     * Returns an observable which emits on clicks of the view
     */
    public static Observable<Integer> throttleClicks(@NonNull View view, long timeout) {
        checkNotNull(view);
        return Observable.create(new ClickOnSubscribe(view))
                .throttleFirst(timeout, TimeUnit.MILLISECONDS);
    }

    private static <T> void checkNotNull(T t) {
        if (t == null)
            throw new NullPointerException("generic value here is null");
    }

    /**
     * Each subscription calls setOnClickListener, replacing the view's existing listener, so only
     * the most recent listener set on the view receives clicks.
     */
    private static class ClickOnSubscribe implements ObservableOnSubscribe<Integer> {
        private WeakReference<View> viewRef;

        public ClickOnSubscribe(View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!emitter.isDisposed()) {
                        // Always emits 1, so subscribers learn only that a click happened.
                        emitter.onNext(1);

                    }
                }
            };
            // If the view has already been collected, nothing is installed and the observable
            // never emits or completes.
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().setOnClickListener(listener);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        // The listener is cleared only if the view still exists, because the weak
                        // reference may have been cleared by then.
                        View view = viewRef.get();
                        if (view != null) {
                            view.setOnClickListener(null);
                        }
                    }
                });
            }
        }
    }

}
