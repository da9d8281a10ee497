/*
 * Tests PublishActivity, opened from the 动态 tab's publish button. A text with two picked pictures
 * must reach the top of the square with server URLs. Empty or blank text must not be sendable, and
 * unsent text must be kept as a draft when leaving. setUp makes sure the account exists, logs in
 * and grants storage permissions. picture writes small PNG files to the cache directory, and their
 * paths are handed back as the picker's result.
 */
package com.dratavan.erban.community.publish.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.zhihu.matisse.MatisseActivity;
import com.zhihu.matisse.internal.entity.CustomItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static com.dratavan.erban.community.square.SquareDynamicFragmentTest.clickText;
import static com.dratavan.erban.community.square.SquareDynamicFragmentTest.items;
import static com.dratavan.erban.community.square.SquareDynamicFragmentTest.openDynamicTab;
import static com.dratavan.erban.community.square.SquareDynamicFragmentTest.openSquare;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    private final Store store = AppServer.start().store;

    @Before
    public void setUp() throws Exception {
        Store.Account me = store.accountByPhone("13800272001") != null ? store.accountByPhone("13800272001")
                : store.addAccount("13800272001", "secret");
        store.user(me.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        Screens.login("13800272001");
        // Both storage permissions are granted on the application before any test reaches the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    /** The 动态 tab's publish button opens the publish screen. */
    private PublishActivity openPublish() throws Exception {
        MainActivity main = openDynamicTab();
        main.findViewById(R.id.tv_square_publish).performClick();
        return Screens.open(PublishActivity.class);
    }

    /** A picture on the device, as the picker hands its path back. */
    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40x30 bitmap written as PNG; the quality argument of 100 has no effect for PNG.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void aDynamicWithTextAndPicturesPickedIsUploadedAndPublishedToTheSquare() throws Exception {
        PublishActivity publish = openPublish();
        // the add tile opens the picker, which hands back the two pictures ticked
        RecyclerView images = publish.findViewById(R.id.rv_images);
        // With nothing picked yet, the only child is the add tile.
        images.getChildAt(0).performClick();
        // peek waits without consuming; the get below then takes the intent off the queue.
        Screens.runUntil(() -> shadowOf(publish).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<CustomItem> chosen = new ArrayList<>();
        chosen.add(new CustomItem(picture("a.png"), 0, "png"));
        chosen.add(new CustomItem(picture("b.png"), 0, "png"));
        // The picker's result is returned under these extras: the chosen items and the image type.
        Intent result = new Intent().putParcelableArrayListExtra("matisse_result_custom_items", chosen)
                .putExtra("matisse_result_type", "image");
        shadowOf(publish).receiveResult(picker.intent, Activity.RESULT_OK, result);
        // Two chosen pictures plus the add tile make 3 items.
        assertEquals(3, images.getAdapter().getItemCount());

        ((EditText) publish.findViewById(R.id.et_content)).setText("今天的晚霞");
        publish.findViewById(R.id.tv_publish).performClick();
        // it closes a moment after the server took it
        Screens.runUntil(() -> {
            // Each check advances the main looper by 100 ms, so a finish posted with a delay gets
            // to run.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return publish.isFinishing();
        });

        // The square lists newest first, so the dynamic just published is at index 0.
        WorldDynamicBean shown = items(openSquare()).get(0);
        assertEquals("今天的晚霞", shown.getContent());
        assertEquals(2, shown.getDynamicResList().size());
        // An http URL shows the pictures were uploaded, rather than left as local file paths.
        assertTrue(shown.getDynamicResList().get(0).getResUrl().startsWith("http"));
    }

    @Test
    public void anEmptyDynamicCannotBeSentAndAnUnsentOneIsKeptAsADraft() throws Exception {
        PublishActivity publish = openPublish();
        EditText content = publish.findViewById(R.id.et_content);
        // Send is disabled while the text is empty, and also when it is only spaces.
        assertFalse(publish.findViewById(R.id.tv_publish).isEnabled());
        content.setText("   ");
        assertFalse(publish.findViewById(R.id.tv_publish).isEnabled());

        // leaving with text offers to keep it
        content.setText("写到一半的动态");
        publish.onBackPressed();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存草稿"));
        // Checked right after the click, so choosing 保存草稿 is expected to finish the screen at
        // once.
        assertTrue(publish.isFinishing());

        PublishActivity again = openPublish();
        // The next publish screen must restore the draft text and enable send.
        assertEquals("写到一半的动态", ((EditText) again.findViewById(R.id.et_content)).getText().toString());
        assertTrue(again.findViewById(R.id.tv_publish).isEnabled());
    }
}
