/*
 * Tests RecordingVoiceActivity as it is opened through UserNavigator.openVoiceRecord from a plain
 * host activity, for a fresh account with the audio permission granted. recordFor taps the center
 * icon twice around a simulated wait and places a small m4a file where the recorder would have
 * written one. The tests cover saving a 6 s voice, showing a saved voice on one's own
 * UserInfoActivity, and dropping a 2 s recording. tearDown finishes both screens and logs out.
 */
package com.dratavan.erban.audio;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.user.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingVoiceActivityTest {
    /**
     * JUnit creates a new instance for each test, so the counter is static. That way every test
     * registers an unused phone number.
     */
    private static long nextPhone = 13800074700L;

    private final Store store = AppServer.start().store;
    private Activity host;
    private RecordingVoiceActivity recording;

    /** A logged-in user opens the voice recording as the user pages do (a new voice, -1). */
    @Before
    public void setUp() throws Exception {
        String phone = String.valueOf(nextPhone++);
        Store.Account account = store.addAccount(phone, "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        Screens.login(phone);
        // The permission is granted before the screen opens, so recording starts without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        host = Robolectric.setupActivity(Activity.class);
        UserNavigator.openVoiceRecord(host, 7, -1L);
        recording = Screens.open(RecordingVoiceActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        recording.finish();
        host.finish();
        Screens.logout();
    }

    private void recordFor(int seconds) throws IOException {
        // start and started bracket the click, and the recording's file name takes the millisecond
        // in which recording began, which falls between them.
        long start = System.currentTimeMillis();
        recording.findViewById(R.id.iv_record_center_icon).performClick();
        long started = System.currentTimeMillis();
        // the host's recorder writes nothing: the device's would write the file named by the time
        // recording began, in the app's cache voice directory
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice");
        // Writes one candidate file for every millisecond from start to started inclusive. A click
        // spanning 3 ms, for example, writes 4 files, one of which carries the real name.
        for (long time = start; time <= started; time++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "voice-" + time + ".m4a"))) {
                out.write(new byte[]{0, 0, 0, 32, 'f', 't', 'y', 'p'});
            }
        }
        // idleFor advances the looper's clock by this many seconds, so the screen's timer counts
        // that long without any real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        recording.findViewById(R.id.iv_record_center_icon).performClick();
    }

    @Test
    public void aVoiceReadFromTheCardsIsRecordedAndSavedAsTheUsersVoice() throws Exception {
        RecyclerView cards = recording.findViewById(R.id.recycler_view_card);
        Screens.runUntil(() -> cards.getAdapter().getItemCount() >= 2);

        recordFor(6);
        // After a recording that was long enough, the right icon shows. The third tap on the
        // center icon then saves the voice.
        assertTrue(recording.findViewById(R.id.tv_record_right_icon).isShown());
        recording.findViewById(R.id.iv_record_center_icon).performClick();
        Screens.runUntil(recording::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recording).getResultCode());
        assertEquals(6, shadowOf(recording).getResultIntent().getIntExtra(RecordingVoiceActivity.AUDIO_DURA, 0));
        // The saved voice comes back as an http address, which shows the file was uploaded, not
        // just kept locally.
        assertTrue(shadowOf(recording).getResultIntent().getStringExtra(RecordingVoiceActivity.AUDIO_FILE).startsWith("http"));
    }

    @Test
    public void aVoiceSavedFromOnesOwnPageShowsOnIt() throws Exception {
        // The screen opened in setUp is finished first. recording is then reassigned, so tearDown
        // finishes the screen opened from the user page.
        recording.finish();
        UserInfoActivity.Launcher.start(host, UserModel.get().getCacheLoginUserInfo().getUid());
        UserInfoActivity page = Screens.open(UserInfoActivity.class);
        Screens.runUntil(() -> RoomUser.screenShows(page, "录制我的声音"));
        RoomUser.click(page.getWindow().getDecorView(), "录制我的声音");
        recording = Screens.open(RecordingVoiceActivity.class);
        recordFor(6);
        recording.findViewById(R.id.iv_record_center_icon).performClick();
        Screens.runUntil(recording::isFinishing);
        // the page takes no new user within 2 s of the last (a recording on a phone takes longer)
        Thread.sleep(2000);
        // Robolectric does not deliver activity results by itself. receiveResult hands the
        // recording's result to the page, as the system would on return.
        shadowOf(page).receiveResult(recording.getIntent(), Activity.RESULT_OK, shadowOf(recording).getResultIntent());
        // The page lists the saved voice by its 6 s length, and the record prompt disappears.
        Screens.runUntil(() -> RoomUser.screenShows(page, "6\""));
        assertFalse(RoomUser.screenShows(page, "录制我的声音"));
        page.finish();
    }

    @Test
    public void aRecordingUnderFiveSecondsIsDroppedAndTheRecorderIsIdleAgain() throws Exception {
        // Resetting the toasts makes sure the latest toast comes from this recording.
        ShadowToast.reset();
        recordFor(2);
        assertEquals("录音时间不能少于5秒", ShadowToast.getTextOfLatestToast());
        // The hint going back to its start text shows the recorder is idle again after the short
        // recording was dropped.
        assertEquals("按下录音", ((TextView) recording.findViewById(R.id.tv_record_hint)).getText().toString());
        assertTrue(!recording.isFinishing());
    }
}
