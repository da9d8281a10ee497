/*
 * Checks CommonDialog's OK/cancel dialog. Each button press must reach the listener, be followed
 * by a dismiss callback, and close the dialog. A dialog opened from the OK callback must still be
 * showing afterwards. Each test gets a fresh CommonDialog on a Robolectric activity. The shared
 * listener records callback names in order in `heard`, and `press` clicks a button on the current
 * AlertDialog between two main-looper idles.
 */
package com.dratavan.erban.common.widget.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    private CommonDialog dialogs;
    /**
     * Holds callback names in call order, so one list assertion checks both which callbacks ran
     * and that dismiss came last. It is cleared between the two halves of the first test.
     */
    private final List<String> heard = new ArrayList<>();
    private final CommonDialog.DialogListener listener = new CommonDialog.DialogListener() {
        @Override
        public void onOk() {
            heard.add("ok");
        }

        @Override
        public void onCancel() {
            heard.add("cancel");
        }

        @Override
        public void onDismiss() {
            heard.add("dismiss");
        }
    };

    @Before
    public void setUp() {
        dialogs = new CommonDialog(Robolectric.setupActivity(AppCompatActivity.class));
    }

    @Test
    public void okAndCancelEachReachTheListenerAndCloseTheDialog() {
        dialogs.showOkCancelDialog("确认删除吗？", listener);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("ok", "dismiss"), heard);
        assertFalse(dialogs.isDialogShowing());

        heard.clear();
        dialogs.showOkCancelDialog("确认删除吗？", "删除", listener);
        // This overload takes an extra label, yet its negative button is still expected to read
        // 取消.
        assertEquals("取消", button(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("cancel", "dismiss"), heard);
        assertFalse(dialogs.isDialogShowing());
    }

    @Test
    public void aDialogOpenedFromOkStaysOpen() {
        // The OK callback opens a progress dialog on the same CommonDialog, so the closing of the
        // confirm dialog must not close this new one too.
        dialogs.showOkCancelDialog("匹配玩家将关闭当前房间", true,
                (CommonDialog.DialogListener) () -> dialogs.showProgressDialog(dialogs.getContext(), "请稍后..."));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialogs.isDialogShowing());
        assertTrue(dialogs.getDialog() instanceof ProgressDialog);
    }

    private Button button(int which) {
        return ((AlertDialog) dialogs.getDialog()).getButton(which);
    }

    private void press(int which) {
        // Idling first lets queued main-thread work finish before the button is looked up; idling
        // after lets posted callbacks and dismissal run before the assertions.
        ShadowLooper.idleMainLooper();
        button(which).performClick();
        ShadowLooper.idleMainLooper();
    }
}
