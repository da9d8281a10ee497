/*
 * A room user with nothing queued opens the more sheet in their own room. Playing there gives the
 * empty-list toast, and the more button closes the sheet without starting MusicListActivity.
 * tearDown finishes the room and closes the user, so the test must have set both fields.
 */
package com.dratavan.tutu.music.widget;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.dialog.RoomOperationDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room's music player, in the bottom bar's more sheet of a user on a seat: nothing to play, and its more button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MusicPlayerViewTest {
    private RoomUser user;
    private AVRoomActivity room;

    @After
    public void tearDown() throws Exception {
        room.finish();
        user.close();
    }

    @Test
    public void anEmptyPlaylistIsToldAndMoreClosesTheSheet() throws Exception {
        user = new RoomUser(100);
        room = user.enterOwnRoom();
        room.findViewById(R.id.bottom_more).performClick();
        // The sheet appears after the click rather than during it, so the test waits for it before
        // using it.
        Screens.runUntil(() -> RoomUser.shown(RoomOperationDialog.class) != null);
        RoomOperationDialog sheet = RoomUser.shown(RoomOperationDialog.class);
        assertTrue(RoomUser.dialogShows("暂无播放的音乐"));

        sheet.findViewById(R.id.iv_music_play).performClick();
        // Polls until this exact text is the latest toast, since right after the click there may
        // be no toast or another one.
        Screens.runUntil(() -> "播放列表中还没有歌曲".equals(ShadowToast.getTextOfLatestToast()));

        sheet.findViewById(R.id.iv_music_more).performClick();
        Screens.runUntil(() -> !sheet.isShowing());
        android.content.Intent started;
        // Drains every activity start the application has recorded so far and fails if any of them
        // names MusicListActivity.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(String.valueOf(started.getComponent()).contains("MusicListActivity"));
        }
        // The empty-player message went away with the sheet.
        assertFalse(RoomUser.dialogShows("暂无播放的音乐"));
    }
}
