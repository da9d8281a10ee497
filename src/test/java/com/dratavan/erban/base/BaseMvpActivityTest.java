/*
 * Checks that BaseMvpActivity builds the presenter named by @PresenterBinding and binds the
 * activity as its view. ListeningPresenter subscribes to its own PublishSubject until the
 * presenter's DESTROY event and records both the values and the completion. The test pushes values
 * around the activity lifecycle: pause and stop keep the subscription, while destroy completes it,
 * drops the subscriber and detaches the view.
 */
package com.dratavan.erban.base;

import android.os.Bundle;

import com.dratavan.xchat_android_library.base.MvpView;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseMvpActivityTest {

    public static class ListeningPresenter extends BaseMvpPresenter<MvpView> {
        final PublishSubject<Integer> updates = PublishSubject.create();
        final List<Integer> heard = new ArrayList<>();
        boolean ended;

        @Override
        public void onCreatePresenter(Bundle savedState) {
            super.onCreatePresenter(savedState);
            // bindUntilEvent(DESTROY) completes the stream at destroy; the onComplete callback
            // records this in ended, and errors are ignored.
            updates.compose(this.<Integer>bindUntilEvent(PresenterEvent.DESTROY))
                    .subscribe(heard::add, error -> { }, () -> ended = true);
        }
    }

    @PresenterBinding(ListeningPresenter.class)
    public static class ListeningActivity extends BaseMvpActivity<MvpView, ListeningPresenter> implements MvpView {
    }

    @Test
    public void thePresenterNamedByTheScreenHearsUntilTheScreenIsDestroyed() {
        ActivityController<ListeningActivity> controller = Robolectric.buildActivity(ListeningActivity.class).setup();
        ListeningActivity activity = controller.get();
        ListeningPresenter presenter = activity.getMvpPresenter();
        // The view attached to the presenter is the activity itself.
        assertSame(activity, presenter.getMvpView());

        presenter.updates.onNext(1);
        // Pausing and stopping do not end the binding, so 2 is still heard and ended stays false.
        controller.pause().stop();
        presenter.updates.onNext(2);
        assertFalse(presenter.ended);

        controller.destroy();
        presenter.updates.onNext(3);
        // 3 was sent after destroy and is not heard, so the list stops at 1 and 2.
        assertEquals(Arrays.asList(1, 2), presenter.heard);
        assertTrue(presenter.ended);
        assertFalse(presenter.updates.hasObservers());
        assertNull(presenter.getMvpView());
    }
}
