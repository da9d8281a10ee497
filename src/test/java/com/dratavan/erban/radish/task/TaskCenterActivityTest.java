/*
 * Follows a user short of radish from the not-enough dialog into TaskCenterActivity and checks
 * both kinds of task row there. statusOf finds a task's status button by searching the window for
 * the task list that is shown, then matching the row by its task name. A task that is not done
 * only shows a hint toast, while a done one pays 10 once and then reads as completed.
 */
package com.dratavan.erban.radish.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.InsufficientFundsDialogs;
import com.dratavan.erban.radish.task.activity.TaskCenterActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterActivityTest {
    private final Store store = AppServer.start().store;
    private Activity host;
    /**
     * Both fields are set in the test and finished in tearDown, so tearDown depends on the test
     * getting as far as opening the task center.
     */
    private TaskCenterActivity tasks;

    @After
    public void tearDown() throws Exception {
        tasks.finish();
        host.finish();
        Screens.logout();
    }

    /** The status button of the task named name on the shown tab. */
    private TextView statusOf(String name) {
        // Only rows already laid out as children are scanned, so a task scrolled out of view is
        // reported as not listed.
        RecyclerView list = find(tasks.getWindow().getDecorView(), name);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_task_name)).getText())) {
                return row.findViewById(R.id.tv_operation_status);
            }
        }
        // Thrown rather than returning null, so a missing task fails with its name instead of a
        // NullPointerException.
        throw new AssertionError(name + " not listed");
    }

    private static RecyclerView find(View view, String name) {
        // Matches on the rv_task id and visibility, so with several tabs the list of the tab on
        // screen is the one returned; the search is depth-first and returns the first match.
        if (view instanceof RecyclerView && view.getId() == R.id.rv_task && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((android.view.ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void shortOfRadishTheUserGoesToTheTaskCenterAndReceivesTheDoneTasksPrizeOnce() throws Exception {
        Store.Account account = store.addAccount("13800074600", "secret");
        // With an avatar already set, the upload-avatar task counts as done and can be claimed.
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        Screens.login("13800074600");

        host = Robolectric.setupActivity(Activity.class);
        InsufficientFundsDialogs.showRadishNotEnoughDialog(host, new CommonDialog(host));
        // The dialog's positive button is what leads to TaskCenterActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tasks = Screens.open(TaskCenterActivity.class);
        // Waits for the list and at least three rows; find is called again because the first call
        // returns null until the list is shown.
        Screens.runUntil(() -> find(tasks.getWindow().getDecorView(), "上传头像") != null
                && find(tasks.getWindow().getDecorView(), "上传头像").getChildCount() >= 3);

        assertEquals("去完成", statusOf("关注好友").getText().toString());
        ShadowToast.reset();
        // A task that is still to do shows its hint as a toast and pays nothing.
        statusOf("关注好友").performClick();
        assertEquals("关注一位好友", ShadowToast.getTextOfLatestToast());

        assertEquals("领取", statusOf("上传头像").getText().toString());
        statusOf("上传头像").performClick();
        Screens.runUntil(() -> "已完成".contentEquals(statusOf("上传头像").getText()));
        // The claim credits 10 and switches the button to its completed state.
        assertEquals(Long.valueOf(10), store.radish.get(account.uid));
        statusOf("上传头像").performClick();
        // A second click on the completed task leaves the balance at 10, so the prize is paid only
        // once.
        assertEquals(Long.valueOf(10), store.radish.get(account.uid));
    }
}
