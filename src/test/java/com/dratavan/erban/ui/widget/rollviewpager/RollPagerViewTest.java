/*
 * Checks that a three-page RollPagerView turns one page per play delay, wraps from the last page
 * back to the first, and that its BannerHintView marks the current page. The hint view is
 * subclassed to hand out two fixed drawable instances, so assertHintAt can compare by identity.
 * Time moves only through the shadow main looper, so each idleFor call stands for exactly that
 * many milliseconds of the pager's timer.
 */
package com.dratavan.erban.ui.widget.rollviewpager;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.ui.widget.rollviewpager.adapter.StaticPagerAdapter;
import com.dratavan.erban.ui.widget.rollviewpager.hintview.BannerHintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RollPagerViewTest {

    /**
     * Kept as fields so the drawables the hint hands out and the ones assertHintAt expects are the
     * same objects, checked with assertSame.
     */
    private final Drawable focus = new ColorDrawable(0xFFFFFFFF);
    private final Drawable normal = new ColorDrawable(0x66FFFFFF);

    @Test
    public void turnsPagesOnItsTimerWrapsFromTheLastToTheFirstAndTheHintFollows() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RollPagerView pager = new RollPagerView(activity);
        BannerHintView hint = new BannerHintView(activity, 0xFFFFFFFF, 0x66FFFFFF) {
            @Override
            public Drawable makeFocusDrawable() {
                return focus;
            }

            @Override
            public Drawable makeNormalDrawable() {
                return normal;
            }
        };
        pager.setHintView(hint);
        pager.setAdapter(new StaticPagerAdapter() {
            @Override
            public View getView(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                return page;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        pager.setPlayDelay(3000);
        pager.setAnimationDurtion(500);
        activity.setContentView(pager);
        ShadowLooper looper = shadowOf(getMainLooper());
        // Runs what is already due without moving the clock, so the hint has its three children
        // before timing starts.
        looper.idle();

        assertEquals(3, hint.getChildCount());
        // One millisecond short of the 3000 ms play delay, the pager is still on page 0.
        looper.idleFor(Duration.ofMillis(2999));
        assertEquals(0, pager.getViewPager().getCurrentItem());
        assertHintAt(hint, 0);

        // The last millisecond reaches 3000 ms and the timer moves to page 1; the hint moves with
        // it.
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(1, pager.getViewPager().getCurrentItem());
        assertHintAt(hint, 1);

        looper.idleFor(Duration.ofMillis(3000));
        assertEquals(2, pager.getViewPager().getCurrentItem());

        // At 9000 ms the third turn starts from page 2, the last of getCount's 3, and wraps to
        // page 0 rather than going on to an index 3.
        looper.idleFor(Duration.ofMillis(3000));
        assertEquals(0, pager.getViewPager().getCurrentItem());
        assertHintAt(hint, 0);
    }

    /**
     * Passes only if the child at position holds the focus drawable and every other child holds
     * the normal one; each hint child must be an ImageView or the cast fails.
     */
    private void assertHintAt(BannerHintView hint, int position) {
        for (int i = 0; i < hint.getChildCount(); i++) {
            assertSame(i == position ? focus : normal, ((ImageView) hint.getChildAt(i)).getDrawable());
        }
    }
}
