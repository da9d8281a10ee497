/*
 * Builds and shows a new Dialog from dialog_contact_officer each call: three texts filled from
 * wechat, phone and account, and four click handlers. Copying and dialling leave the dialog open;
 * the chat and cancel buttons dismiss it, and chat then calls the listener. A null or finishing
 * activity gets no dialog.
 */
package com.dratavan.erban.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_library.utils.ToastUtils;

/**
 * The "contact the officials" dialog: the official WeChat account (tap copies it), the service
 * phone (tap dials it) and the official IM account, whose button hands over to the listener to open
 * the chat.
 */
public class ContactOfficerDialog {

    /**
     * Called only from the chat button, after the dialog is dismissed.
     */
    public interface OnContactListener {
        void onContactClick();
    }

    /**
     * wechat and phone are final because the click handlers capture them; account only fills its
     * text.
     */
    public static void showContactOfficerDialog(Activity activity, final String wechat, final String phone,
                                                String account, final OnContactListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Context context = activity;
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_contact_officer);
        ((TextView) dialog.findViewById(R.id.tv_contact_wechat)).setText(context.getString(R.string.contact_officer_wechat, wechat));
        ((TextView) dialog.findViewById(R.id.tv_contact_phone)).setText(context.getString(R.string.contact_officer_phone, phone));
        ((TextView) dialog.findViewById(R.id.tv_contact_account)).setText(context.getString(R.string.contact_officer_account, account));
        dialog.findViewById(R.id.tv_contact_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the clipboard service comes back null, neither the copy nor its toast
                // happens.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("wechat", wechat));
                    ToastUtils.show(context.getString(R.string.contact_officer_copied));
                }
            }
        });
        dialog.findViewById(R.id.tv_contact_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in, without calling. When no
                // app resolves the intent the tap does nothing, instead of startActivity throwing.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        });
        dialog.findViewById(R.id.btn_contact_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is gone before the listener runs.
                dialog.dismiss();
                if (listener != null) {
                    listener.onContactClick();
                }
            }
        });
        dialog.findViewById(R.id.btn_contact_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
