package com.dratavan.erban.common.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import java.util.List;

/**
 * A screen's dialogs: confirm (ok / cancel), ok-only, progress and custom-view dialogs, one at a
 * time. Showing a dialog closes the one showing before. Ok and cancel buttons close the dialog
 * and report to the {@link DialogListener}; the listener hears onDismiss however the dialog
 * closes. Texts left out use "确定" and "取消".
 */
public class CommonDialog implements DialogManager {

    /**
     * What a confirm dialog reports. Only onOk must be written; onCancel and onDismiss do
     * nothing unless overridden (see {@link DialogHelper}).
     */
    public interface DialogListener {
        void onOk();

        default void onCancel() {
            DialogHelper.onCancel(this);
        }

        default void onDismiss() {
            DialogHelper.onDismiss(this);
        }
    }

    /**
     * A listener that is only interested in the ok button.
     */
    public interface DialogOkListener extends DialogListener {
    }

    /**
     * A listener that is only interested in the ok button.
     */
    public interface OkListener extends DialogListener {
    }

    private final Context context;
    private Dialog dialog;
    /** The dialog shown last, kept after it is dismissed. */
    private Dialog lastDialog;
    private boolean cancelable = true;

    public CommonDialog(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The dialog showing now, else the one shown last (callers set listeners on it before they
     * show the next), or null before any.
     */
    public Dialog getDialog() {
        return dialog != null ? dialog : lastDialog;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean isShowing() {
        return isDialogShowing();
    }

    @Override
    public void dismissDialog() {
        Dialog showing = dialog;
        dialog = null;
        if (showing != null && showing.isShowing()) {
            showing.dismiss();
        }
    }

    public void dismissWaitingDialog() {
        dismissDialog();
    }

    public void dismiss() {
        dismissDialog();
    }

    public void toast(String message) {
        ToastUtils.show(context, message);
    }

    /**
     * Whether the dialog that {@link #show(Context)} opens closes on back.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * A progress dialog that stays until dismissed, closing on back as {@link #setCancelable} says.
     */
    public void show(Context context) {
        showProgressDialog(context, null, cancelable);
    }

    /* ------------------------------ progress ------------------------------ */

    public void showProgressDialog(Context context) {
        showProgressDialog(context, null, true);
    }

    public void showProgressDialog(Context context, String message) {
        showProgressDialog(context, message, true);
    }

    public void showProgressDialog(Context context, boolean cancelable) {
        showProgressDialog(context, null, cancelable);
    }

    public void showProgressDialog(Context context, String message, boolean cancelable) {
        ProgressDialog progress = new ProgressDialog(context != null ? context : this.context);
        progress.setMessage(message);
        progress.setCancelable(cancelable);
        progress.setCanceledOnTouchOutside(false);
        showDialog(progress, null);
    }

    public void showWaitingDialog(Context context, String message) {
        showProgressDialog(context, message);
    }

    public void showProgressWithMessage(Context context, String message) {
        showProgressDialog(context, message);
    }

    public void showLoading(Context context) {
        showProgressDialog(context);
    }

    /* ------------------------------ ok / cancel ------------------------------ */

    public void showOkCancelDialog(CharSequence message, DialogListener listener) {
        showOkCancelDialog(null, message, null, null, true, listener);
    }

    public void showOkCancelDialog(CharSequence message, boolean cancelable, DialogListener listener) {
        showOkCancelDialog(null, message, null, null, cancelable, listener);
    }

    public void showOkCancelDialog(CharSequence message, CharSequence okText, DialogListener listener) {
        showOkCancelDialog(null, message, okText, null, true, listener);
    }

    @Override
    public void showOkCancelDialog(CharSequence message, CharSequence okText, CharSequence cancelText,
                                   DialogListener listener) {
        showOkCancelDialog(null, message, okText, cancelText, true, listener);
    }

    public void showOkCancelDialog(CharSequence message, CharSequence okText, CharSequence cancelText,
                                   boolean cancelable, DialogListener listener) {
        showOkCancelDialog(null, message, okText, cancelText, cancelable, listener);
    }

    public void showOkCancelDialog(CharSequence title, CharSequence message, CharSequence okText,
                                   CharSequence cancelText, DialogListener listener) {
        showOkCancelDialog(title, message, okText, cancelText, true, listener);
    }

    /**
     * The ok button reports to a click listener (with this dialog and the button) instead of a
     * DialogListener; cancel only closes the dialog.
     */
    public void showOkCancelDialog(CharSequence title, CharSequence message, CharSequence okText,
                                   boolean cancelable, DialogInterface.OnClickListener okListener) {
        AlertDialog alert = builder(title, message, null, cancelable)
                .setPositiveButton(text(okText, R.string.ok), okListener)
                .setNegativeButton(text(null, R.string.cancel), null)
                .create();
        showDialog(alert, null);
    }

    /**
     * The whole form of the confirm dialog: a title (none when null), the message, the two
     * button texts ("确定" / "取消" when null) and whether back closes it.
     */
    private void showOkCancelDialog(CharSequence title, CharSequence message, CharSequence okText,
                                    CharSequence cancelText, boolean cancelable, DialogListener listener) {
        showButtonsDialog(title, message, null, okText, text(cancelText, R.string.cancel), cancelable, listener);
    }

    public void showOkCancelWithTitleDialog(CharSequence title, CharSequence message, CharSequence okText,
                                            CharSequence cancelText, DialogListener listener) {
        showOkCancelDialog(title, message, okText, cancelText, true, listener);
    }

    /**
     * As the title form, with the cancel button shown only when showCancel is set.
     */
    public void showOkCancelWithTitleDialog(CharSequence title, CharSequence message, CharSequence okText,
                                            CharSequence cancelText, boolean cancelable, boolean showCancel,
                                            DialogListener listener) {
        showButtonsDialog(title, message, null, okText,
                showCancel ? text(cancelText, R.string.cancel) : null, cancelable, listener);
    }

    public void showTitleOkCancelDialog(CharSequence title, CharSequence message, CharSequence okText,
                                        CharSequence cancelText, DialogListener listener) {
        showOkCancelDialog(title, message, okText, cancelText, true, listener);
    }

    public void showOkCancelDialogWithButtonText(CharSequence message, CharSequence okText,
                                                 CharSequence cancelText, DialogListener listener) {
        showOkCancelDialog(message, okText, cancelText, listener);
    }

    public void showOkCancelDialogWithText(CharSequence message, CharSequence okText, DialogListener listener) {
        showOkCancelDialog(message, okText, listener);
    }

    public void showOkCancelSpanDialog(CharSequence message, CharSequence okText, CharSequence cancelText,
                                       boolean cancelable, DialogListener listener) {
        showOkCancelDialog(message, okText, cancelText, cancelable, listener);
    }

    public void showTipOkCancelDialog(CharSequence message, CharSequence okText, DialogListener listener) {
        showOkCancelDialog(message, okText, listener);
    }

    public void showConfirmDialog(CharSequence message, DialogListener listener) {
        showOkCancelDialog(message, listener);
    }

    public void showConfirmDialog(CharSequence message, boolean cancelable, DialogListener listener) {
        showOkCancelDialog(message, cancelable, listener);
    }

    public void showConfirmDialog(CharSequence message, CharSequence okText, DialogListener listener) {
        showOkCancelDialog(message, okText, listener);
    }

    public void showConfirmDialog(CharSequence message, CharSequence okText, CharSequence cancelText,
                                  DialogListener listener) {
        showOkCancelDialog(message, okText, cancelText, listener);
    }

    public void showConfirm(CharSequence message, boolean cancelable, DialogListener listener) {
        showOkCancelDialog(message, cancelable, listener);
    }

    public void show(CharSequence message, DialogListener listener) {
        showOkCancelDialog(message, listener);
    }

    public void show(CharSequence message, CharSequence okText, CharSequence cancelText, DialogListener listener) {
        showOkCancelDialog(message, okText, cancelText, listener);
    }

    /**
     * The same confirm as {@link #showSendConfirmDialog}.
     */
    public void show(String avatar, String nick, String content, DialogListener listener) {
        showSendConfirmDialog(avatar, nick, content, listener);
    }

    /**
     * Confirms sending to a user: the user's avatar and nick, an optional line of text, ok and
     * cancel.
     */
    public void showSendConfirmDialog(String avatar, String nick, String content, DialogListener listener) {
        int padding = dp(20);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setPadding(padding, padding, padding, 0);
        ImageView avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        panel.addView(avatarView, new LinearLayout.LayoutParams(dp(60), dp(60)));
        Glide.with(context).load(avatar).into(avatarView);
        TextView nickView = new TextView(context);
        nickView.setText(nick);
        nickView.setGravity(Gravity.CENTER);
        nickView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        panel.addView(nickView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = new TextView(context);
            contentView.setText(content);
            contentView.setGravity(Gravity.CENTER);
            panel.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        showButtonsDialog(null, null, panel, null, text(null, R.string.cancel), true, listener);
    }

    /* ------------------------------ ok only ------------------------------ */

    public void showOkDialog(CharSequence message, CharSequence okText, DialogListener listener) {
        showButtonsDialog(null, message, null, okText, null, true, listener);
    }

    public void showOkDialog(CharSequence message, DialogListener listener) {
        showOkDialog(message, null, listener);
    }

    public void showOkDialogWithButton(CharSequence message, CharSequence okText, DialogListener listener) {
        showOkDialog(message, okText, listener);
    }

    public void showTipOkDialog(CharSequence message, CharSequence okText, DialogListener listener) {
        showOkDialog(message, okText, listener);
    }

    /**
     * A message with an ok button that only closes it.
     */
    public void showTipsDialog(CharSequence message, boolean cancelable) {
        showButtonsDialog(null, message, null, null, null, cancelable, null);
    }

    /* ------------------------------ custom view ------------------------------ */

    /**
     * Shows the view alone; its own controls close the dialog through {@link #dismissDialog()}.
     */
    public void showCustomViewDialog(View view) {
        showDialog(builder(null, null, view, true).create(), null);
    }

    public void showCustomViewDialog(View view, CharSequence okText, CharSequence cancelText,
                                     boolean cancelable, DialogListener listener) {
        showButtonsDialog(null, null, view, okText, text(cancelText, R.string.cancel), cancelable, listener);
    }

    /* ------------------------------ action sheet ------------------------------ */

    public void showActionSheet(List<ActionSheetItem> items) {
        showActionSheet(items, null, true);
    }

    public void showActionSheet(List<ActionSheetItem> items, String cancelText) {
        showActionSheet(items, cancelText, true);
    }

    /**
     * The items as a list at the bottom ({@link ListDialog}), with a cancel row when cancelText is
     * not null.
     */
    public void showActionSheet(List<ActionSheetItem> items, String cancelText, boolean cancelable) {
        showDialog(new ListDialog(context, null, items, cancelText, cancelable), null);
    }

    public void showCommonPopupDialog(List<ActionSheetItem> items, String cancelText) {
        showCommonPopupDialog(null, items, cancelText, true);
    }

    public void showCommonPopupDialog(List<ActionSheetItem> items, String cancelText, boolean cancelable) {
        showCommonPopupDialog(null, items, cancelText, cancelable);
    }

    /**
     * As the action sheet, with a title above the items when it is not empty.
     */
    public void showCommonPopupDialog(String title, List<ActionSheetItem> items, String cancelText,
                                      boolean cancelable) {
        showDialog(new ListDialog(context, title, items, cancelText, cancelable), null);
    }

    /* ------------------------------ the dialog ------------------------------ */

    /**
     * An alert with an ok button and, when cancelText is not null, a cancel button.
     */
    private void showButtonsDialog(CharSequence title, CharSequence message, View view, CharSequence okText,
                                   CharSequence cancelText, boolean cancelable, final DialogListener listener) {
        AlertDialog.Builder builder = builder(title, message, view, cancelable)
                .setPositiveButton(text(okText, R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                });
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
        showDialog(builder.create(), listener);
    }

    private AlertDialog.Builder builder(CharSequence title, CharSequence message, View view, boolean cancelable) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(view)
                .setCancelable(cancelable);
    }

    private void showDialog(final Dialog next, final DialogListener listener) {
        dismissDialog();
        dialog = next;
        lastDialog = next;
        next.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog == d) {
                    dialog = null;
                }
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        next.show();
    }

    private CharSequence text(CharSequence text, int defaultRes) {
        return text != null ? text : context.getString(defaultRes);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
