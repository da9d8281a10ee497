/*
 * Tests the search screen opened from the home screen's search field. A keyword finds rooms and
 * users on two result pages and is kept in the history; blank input is refused; and a cleared
 * history stays empty after reopening. setUp seeds rooms and users through HomeRooms, logs in and
 * builds the main screen. openSearch catches the intent the search field starts and builds
 * SearchActivity from it. closeSearch runs that screen down its lifecycle, so the history is kept
 * before the next openSearch.
 */
package com.dratavan.erban.ui.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.home.HomeRooms;
import com.dratavan.erban.ui.search.fragment.SearchResultFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Built in setUp and destroyed in tearDown.
     */
    private ActivityController<MainActivity> main;
    /**
     * Replaced on each openSearch, so tearDown closes only the latest search screen, and only if
     * it is still alive.
     */
    private ActivityController<SearchActivity> searchScreen;

    /** Two rooms whose titles hold 星空 and a user named 星空迷 without a room; the user logs in. */
    @Before
    public void setUp() throws Exception {
        HomeRooms.openRoom("星空电台");
        HomeRooms.openRoom("星空夜话");
        HomeRooms.user("星空迷");
        HomeRooms.login(HomeRooms.user("小鹿"));
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // A test that ends with the search screen open gets it closed here; a screen that is
        // already destroyed is skipped.
        if (searchScreen != null && !searchScreen.get().isDestroyed()) {
            closeSearch();
        }
        main.destroy();
        Screens.logout();
    }

    /** The home screen's search field opens the search screen. */
    private SearchActivity openSearch() throws Exception {
        main.get().findViewById(R.id.tv_search_room).performClick();
        Intent intent;
        // Other started activities may come first, so intents are taken one by one until one names
        // SearchActivity.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent.getComponent() == null || !SearchActivity.class.getName().equals(intent.getComponent().getClassName()));
        searchScreen = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        return searchScreen.get();
    }

    /** The user leaves the search screen (which keeps its history then). */
    private void closeSearch() {
        // Pause, stop and destroy run in that order, as when the user leaves the screen.
        searchScreen.pause().stop().destroy();
    }

    private static void search(SearchActivity search, String text) {
        EditText field = search.findViewById(R.id.search_edit);
        field.setText(text);
        // The search runs from the keyboard's search action, not from a button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The names a result page shows, once it shows at least the given count. */
    private static List<String> results(SearchActivity search, int page, int count) throws Exception {
        // The fragment index is the page: the test reads 0 as the rooms page and 1 as the users
        // page.
        SearchResultFragment fragment = (SearchResultFragment) search.getSupportFragmentManager().getFragments().get(page);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // With a count of 0 this returns at once and reads only what the page already shows.
        Screens.runUntil(() -> list.getAdapter().getItemCount() >= count);
        list.measure(0, 0);
        // A 1080 by 20000 layout gives the list room to create a child view for every item, so
        // names past the first screenful are read too.
        list.layout(0, 0, 1080, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.user_name);
            // Children without a user_name view are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void aSearchFindsTheRoomsAndTheUsersAndIsKeptInTheHistory() throws Exception {
        SearchActivity search = openSearch();
        search(search, "星空");
        // Both rooms whose titles contain 星空 must appear on the first page.
        List<String> rooms = results(search, 0, 2);
        assertTrue(rooms.toString(), rooms.containsAll(Arrays.asList("星空电台", "星空夜话")));

        ((android.support.v4.view.ViewPager) search.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The users page must show three names: the two rooms' owners and 星空迷, who has no room.
        List<String> users = results(search, 1, 3);
        assertTrue(users.toString(), users.containsAll(Arrays.asList("星空电台的主人", "星空夜话的主人", "星空迷")));

        // the keyword is shown again the next time the search opens
        closeSearch();
        // Closing first lets the screen keep its history. The reopened screen must then show the
        // history block with 星空 in it.
        search = openSearch();
        assertEquals(View.VISIBLE, search.findViewById(R.id.cl_search_history_container).getVisibility());
        assertTrue(Screens.texts(search).contains("星空"));
    }

    @Test
    public void anEmptySearchIsRefusedAndTheClearedHistoryStaysEmpty() throws Exception {
        SearchActivity search = openSearch();
        // Input of only spaces counts as empty: a toast asks for input and the result pager stays
        // hidden.
        search(search, "   ");
        assertTrue(ShadowToast.showedToast("请输入搜索内容!"));
        assertEquals(View.GONE, search.findViewById(R.id.view_pager).getVisibility());

        search(search, "小鹿");
        // Waits for nothing; it only reads the rooms page once the search for 小鹿 has been made.
        results(search, 0, 0);
        // Clearing the text brings the history back into view.
        search.findViewById(R.id.iv_clear_text).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.cl_search_history_container).getVisibility());
        search.findViewById(R.id.fl_clear_search_history).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm dialog's positive button has been clicked. Idling the main looper lets the
        // clearing finish before the block is checked as hidden.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, search.findViewById(R.id.cl_search_history_container).getVisibility());

        closeSearch();
        search = openSearch();
        // After a close and reopen, the history must still be empty, so the clearing is kept too.
        assertEquals(View.GONE, search.findViewById(R.id.cl_search_history_container).getVisibility());
    }
}
