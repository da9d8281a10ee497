/*
 * Builds a 100 by 40 MagicIndicator above a ten-page ViewPager in a vertical layout. Its
 * CommonNavigator makes ColorTitleView titles T0 to T9 in the NORMAL and SELECTED colours, plus a
 * LinePagerIndicator 10 wide and 4 high, and ViewPagerHelper binds it to the pager. setUp lays
 * everything out by idling the main looper, so title 0 starts selected. Tests then read title
 * colours, title positions and the listener's calls, and record where the line is drawn by drawing
 * the indicator into a LineCanvas. One test selects the last page outright; the other fakes half a
 * swipe.
 */
package com.dratavan.erban.ui.widget.magicindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.NavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.titles.ColorTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MagicIndicatorTest {
    /**
     * Both adapters report this count, so each page has exactly one title.
     */
    private static final int PAGES = 10;
    /**
     * Opaque ARGB colours, kept distinct from SELECTED so a title's colour shows its state and any
     * blend differs from both.
     */
    private static final int NORMAL = 0xFF000000;
    private static final int SELECTED = 0xFFFF0000;

    private ViewPager pager;
    private CommonNavigator navigator;
    private LinePagerIndicator indicator;
    /**
     * Indices reported by the navigator's selected listener, in order.
     */
    private final List<Integer> selected = new ArrayList<>();

    /**
     * Records where the indicator draws its line.
     */
    private static class LineCanvas extends Canvas {
        /**
         * Stays null until the indicator calls drawRoundRect.
         */
        RectF line;

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            // Copies the rect so the recorded line does not change if the caller reuses that
            // object.
            line = new RectF(rect);
        }
    }

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        MagicIndicator magicIndicator = new MagicIndicator(activity);
        // Narrower than the ten titles, so the row has to scroll.
        root.addView(magicIndicator, new LinearLayout.LayoutParams(100, 40));
        pager = new ViewPager(activity);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        // The listener is set before the adapter so no selection is missed.
        navigator = new CommonNavigator(activity);
        navigator.setmNavigatorSelectedListener(selected::add);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return PAGES;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTitleView title = new ColorTitleView(context);
                title.setText("T" + index);
                title.setNormalColor(NORMAL);
                title.setSelectedColor(SELECTED);
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Assigned when the navigator asks for its indicator, so the field is only usable
                // after setNavigator has built it.
                indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineWidth(10);
                indicator.setLineHeight(4);
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, pager);
        activity.setContentView(root);
        // Runs the posted layout and initial selection, which the tests' first assertions depend
        // on.
        ShadowLooper.idleMainLooper();
    }

    private ColorTitleView title(int index) {
        // The navigator builds each title through the adapter above, so the cast to ColorTitleView
        // holds.
        return (ColorTitleView) navigator.getPagerTitleView(index);
    }

    private RectF drawnLine() {
        // Returns null if the indicator draws no round rect.
        LineCanvas canvas = new LineCanvas();
        indicator.draw(canvas);
        return canvas.line;
    }

    private float centreOf(int index) {
        View title = title(index);
        // The horizontal centre in the title row's own coordinates, which is what the line's
        // centre is compared with.
        return (title.getLeft() + title.getRight()) / 2f;
    }

    @Test
    public void selectingAPageSelectsItsTitleMovesTheLineAndScrollsTheTitleIntoView() {
        assertEquals(SELECTED, title(0).getCurrentTextColor());
        assertEquals(NORMAL, title(9).getCurrentTextColor());
        // Half a pixel of tolerance allows for float rounding in the indicator.
        assertEquals(centreOf(0), drawnLine().centerX(), 0.5f);

        // Without smooth scrolling the page jumps straight to 9.
        pager.setCurrentItem(9, false);
        ShadowLooper.idleMainLooper();

        assertEquals(SELECTED, title(9).getCurrentTextColor());
        for (int i = 0; i < 9; i++) {
            assertEquals(NORMAL, title(i).getCurrentTextColor());
        }
        // Only the switch to 9 is reported; the selection made in setUp does not appear in the
        // list.
        assertEquals(Collections.singletonList(9), selected);
        RectF line = drawnLine();
        assertEquals(centreOf(9), line.centerX(), 0.5f);
        // With its bottom at the indicator's height, the line sits on the bottom edge.
        assertEquals(indicator.getHeight(), line.bottom, 0.5f);
        // The row is only 100 wide, so scrolling T9 into view takes T0 out of sight.
        assertTrue(title(9).getGlobalVisibleRect(new Rect()));
        assertFalse(title(0).getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void halfASwipeBlendsTheTwoTitlesAndPutsTheLineBetweenThem() {
        assertTrue(pager.beginFakeDrag());
        // A negative drag of half the pager's width moves halfway from page 0 toward page 1
        // without finishing the swipe.
        pager.fakeDragBy(-pager.getWidth() / 2f);

        // Halfway through, both titles are blended between the two colours and match neither end
        // colour.
        assertNotEquals(SELECTED, title(0).getCurrentTextColor());
        assertNotEquals(NORMAL, title(0).getCurrentTextColor());
        assertNotEquals(SELECTED, title(1).getCurrentTextColor());
        assertNotEquals(NORMAL, title(1).getCurrentTextColor());
        // The line centre sits halfway between the two titles' centres, within 1 pixel.
        assertEquals((centreOf(0) + centreOf(1)) / 2f, drawnLine().centerX(), 1f);
        // A drag that isn't finished selects nothing.
        assertTrue(selected.isEmpty());
    }
}
