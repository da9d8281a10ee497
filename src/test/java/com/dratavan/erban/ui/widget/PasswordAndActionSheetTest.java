/*
 * Registers the test itself on the default EventBus so onGetPassword collects every
 * GetPasswordEvent into posted. The first test types digits into a PasswordDialog to check that
 * the password goes out at the sixth digit, exactly once, and that the dialog then leaves. It then
 * checks that a dialog given a callback sends the password there instead of onto the bus. The
 * second test checks that an action sheet item closes the sheet while the ok/cancel dialog its
 * action opens stays up. open and findText are helpers the tests share.
 */
package com.dratavan.erban.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.ui.widget.password.GetPasswordEvent;
import com.dratavan.erban.ui.widget.password.PasswordDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordAndActionSheetTest {

    /**
     * Every password posted on the bus while this instance is registered.
     */
    private final List<String> posted = new ArrayList<>();
    private AppCompatActivity activity;

    /**
     * EventBus finds handlers by this annotation; without it register would find no handler and
     * throw.
     */
    @Subscribe
    public void onGetPassword(GetPasswordEvent event) {
        posted.add(event.getPassword());
    }

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(AppCompatActivity.class);
        // Registered per test and unregistered in tearDown, so instances from earlier tests don't
        // keep hearing the global bus.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void thePasswordGoesOutAtTheSixthDigitAndOnlyOnce() {
        PasswordDialog dialog = PasswordDialog.newInstance();
        EditText field = open(dialog);
        field.append("12345");
        // Five digits post nothing and keep the dialog open.
        assertTrue(posted.isEmpty());
        assertTrue(dialog.getDialog().isShowing());

        field.append("6");
        // A singleton list proves the password was posted once, in full.
        assertEquals(Collections.singletonList("123456"), posted);
        // Applies the dismissal's pending fragment transaction so isAdded reflects it.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(dialog.isAdded());

        // With a callback (withdrawal) the password goes to it and not onto the bus, where a
        // charge screen still open behind would pay with it.
        posted.clear();
        List<String> heard = new ArrayList<>();
        PasswordDialog withCallback = PasswordDialog.newInstance(0L);
        withCallback.show(activity.getSupportFragmentManager(), heard::add);
        activity.getSupportFragmentManager().executePendingTransactions();
        ((EditText) withCallback.getDialog().findViewById(R.id.et_password)).append("654321");
        assertEquals(Collections.singletonList("654321"), heard);
        assertTrue(posted.isEmpty());
    }

    @Test
    public void anActionSheetItemClosesTheSheetAndADialogItsActionOpensStays() {
        CommonDialog dialogs = new CommonDialog(activity);
        List<String> picked = new ArrayList<>();
        dialogs.showActionSheet(Collections.singletonList(new ActionSheetItem("拉黑", () -> {
            picked.add("拉黑");
            dialogs.showOkCancelDialog("加入黑名单,你将不再收到对方的信息", () -> { });
        })), "取消");
        Dialog sheet = dialogs.getDialog();

        View item = findText(sheet.getWindow().getDecorView(), "拉黑");
        assertNotNull(item);
        item.performClick();
        // Runs work the click posted to the main looper before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList("拉黑"), picked);
        assertFalse(sheet.isShowing());
        // The dialog CommonDialog holds is now the AlertDialog from showOkCancelDialog, not the
        // sheet.
        assertTrue(dialogs.getDialog() instanceof AlertDialog);
        assertTrue(dialogs.isDialogShowing());
    }

    /**
     * Shows the dialog and runs its transaction at once, so getDialog is non-null when the field
     * is looked up.
     */
    private EditText open(PasswordDialog dialog) {
        dialog.show(activity.getSupportFragmentManager());
        activity.getSupportFragmentManager().executePendingTransactions();
        return dialog.getDialog().findViewById(R.id.et_password);
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given text, or null
     * when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
