/*
 * Gives presenters a reference to their view and an RxLifecycle provider fed by a BehaviorSubject.
 * Each onXxxPresenter call pushes its event. Transformers from bindUntilEvent or bindToLifecycle
 * end a stream when the chosen or corresponding event arrives. onDestroyPresenter pushes DESTROY
 * and then drops the view, so code running after it gets null from getMvpView.
 */
package com.dratavan.xchat_android_library.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.OutsideLifecycleException;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of the presenters. Its view calls the lifecycle methods as it goes through its own life;
 * streams composed with {@link #bindToLifecycle()} or {@link #bindUntilEvent(PresenterEvent)} end
 * at the matching event.
 */
public abstract class AbstractMvpPresenter<V extends MvpView> implements LifecycleProvider<PresenterEvent> {

    /**
     * A BehaviorSubject hands its latest event to each new subscriber, which is how
     * bindToLifecycle learns the current phase when a stream is composed. Before onCreatePresenter
     * it holds no event.
     */
    private final BehaviorSubject<PresenterEvent> lifecycleSubject = BehaviorSubject.create();

    protected V mMvpView;

    public V getMvpView() {
        return mMvpView;
    }

    /**
     * Returns the same field as getMvpView.
     */
    public V getView() {
        return mMvpView;
    }

    public void attachMvpView(V mvpView) {
        this.mMvpView = mvpView;
    }

    public void detachMvpView() {
        this.mMvpView = null;
    }

    @CallSuper
    public void onCreatePresenter(@Nullable Bundle savedState) {
        lifecycleSubject.onNext(PresenterEvent.CREATE);
    }

    @CallSuper
    public void onStartPresenter() {
        lifecycleSubject.onNext(PresenterEvent.START);
    }

    @CallSuper
    public void onResumePresenter() {
        lifecycleSubject.onNext(PresenterEvent.RESUME);
    }

    @CallSuper
    public void onPausePresenter() {
        lifecycleSubject.onNext(PresenterEvent.PAUSE);
    }

    @CallSuper
    public void onStopPresenter() {
        lifecycleSubject.onNext(PresenterEvent.STOP);
    }

    @CallSuper
    public void onDestroyPresenter() {
        // DESTROY is pushed before the view is detached, so streams bound to it are disposed while
        // the view is still set.
        lifecycleSubject.onNext(PresenterEvent.DESTROY);
        detachMvpView();
    }

    @Override
    public Observable<PresenterEvent> lifecycle() {
        // hide() keeps callers from casting back to the subject and pushing events themselves.
        return lifecycleSubject.hide();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(PresenterEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    /**
     * Ends the stream at the event that closes the phase it was composed in: DESTROY for CREATE
     * and STOP, STOP for START and PAUSE, PAUSE for RESUME.
     */
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bind(lifecycleSubject, CORRESPONDING_EVENTS);
    }

    /**
     * For example, a stream composed after onResumePresenter sees RESUME and ends at the next
     * PAUSE, while one composed after onPausePresenter ends at STOP.
     */
    private static final Function<PresenterEvent, PresenterEvent> CORRESPONDING_EVENTS = new Function<PresenterEvent, PresenterEvent>() {
        @Override
        public PresenterEvent apply(PresenterEvent event) {
            switch (event) {
                case CREATE:
                    return PresenterEvent.DESTROY;
                case START:
                    return PresenterEvent.STOP;
                case RESUME:
                    return PresenterEvent.PAUSE;
                case PAUSE:
                    return PresenterEvent.STOP;
                case STOP:
                    return PresenterEvent.DESTROY;
                default:
                    // Only DESTROY reaches here, since every other value has a case, so composing
                    // with bindToLifecycle after destroy fails with this exception.
                    throw new OutsideLifecycleException("Cannot bind to presenter lifecycle after destroy.");
            }
        }
    };
}
