package com.dratavan.erban;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.evveza.im.server.ChatRoomServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens in Robolectric as the system would: opens the activity the app started
 * last, runs the main looper while the server stand-in answers, and reads what a screen shows.
 */
public final class Screens {
    private Screens() {
    }

    /** The main screens opened through these helpers: left alive, they would hear the later tests' logins. */
    private static final List<ActivityController<?>> mains = new ArrayList<>();

    /** Keeps a main screen to be destroyed at the logout that ends the test. */
    public static <T extends Activity> T keep(ActivityController<T> controller) {
        if (controller.get() instanceof MainActivity) {
            mains.add(controller);
        }
        return controller.get();
    }

    /**
     * Opens (creates, starts, resumes) the activity that the app asked to start last and not opened yet, or null.
     * The system's permission requests are passed over (the host shows them, not the app).
     */
    public static Activity openNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return keep(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the app asks to start an activity of the given type, passes over the
     * others it asked for meanwhile, and opens that one.
     */
    public static <T extends Activity> T open(Class<T> type) throws Exception {
        List<Intent> found = new ArrayList<>();
        runUntil(() -> {
            Intent intent;
            while (found.isEmpty() && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found.add(intent);
                }
            }
            return !found.isEmpty();
        });
        return keep(Robolectric.buildActivity(type, found.get(0)).setup());
    }

    /**
     * Runs the main looper until the app asks to start a service of the given type, passes over the
     * others it asked for meanwhile, and creates and starts that one (the test destroys it at its end).
     */
    public static <T extends android.app.Service> org.robolectric.android.controller.ServiceController<T> startService(Class<T> type) throws Exception {
        List<Intent> found = new ArrayList<>();
        runUntil(() -> {
            Intent intent;
            while (found.isEmpty() && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found.add(intent);
                }
            }
            return !found.isEmpty();
        });
        return Robolectric.buildService(type, found.get(0)).create().startCommand(0, 1);
    }

    /** Runs the main looper until the condition holds (answers come from other threads), at most 10 s. */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Logs in the account of this phone (password "secret") and waits until its user is cached: a late answer
     * of an earlier test's login may cache another user meanwhile.
     */
    public static void login(String phone) throws Exception {
        AuthModel.get().login(phone, "secret", null, null).subscribe((message, e) -> { });
        runUntil(() -> UserModel.get().getCacheLoginUserInfo() != null
                && phone.equals(UserModel.get().getCacheLoginUserInfo().getPhone()));
        settle();
    }

    /** Destroys the main screens kept, logs the account out and waits until the logout has ended. */
    public static void logout() throws Exception {
        for (ActivityController<?> main : mains) {
            if (!main.get().isDestroyed()) {
                main.destroy();
            }
        }
        mains.clear();
        AtomicBoolean done = new AtomicBoolean();
        AuthModel.get().logout().subscribe((message, e) -> done.set(true));
        runUntil(done::get);
        settle();
    }

    /** Runs the main looper for a while, so that the answers still on their way land now and not later over newer ones. */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Closes the owner's room on the server stand-in if it is still open, as its /room/close does, so
     * that a test leaves no open room to the next ones (the home tab's lists and timers count them).
     */
    public static void closeRoom(Store store, long ownerUid) throws Exception {
        RoomInfo room = store.rooms.get(ownerUid);
        if (room != null && room.isValid()) {
            room.setValid(false);
            ChatRoomServer.get().closeRoom(room.getRoomId());
        }
        runUntil(() -> true);
    }

    /** The first view of this type under root, depth first, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, it -> true);
    }

    /** The first view of this type under root that passes the check, depth first, or null. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> check) {
        if (type.isInstance(root) && check.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, check);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the screen's shown text views, in layout order (an empty field gives its hint). */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void writePng(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
