package com.dratavan.erban.ui.widget.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the {@link PasswordDialog} where there is no screen to hold it (a web page's script asks
 * for the payment password): the password goes out as a {@link GetPasswordEvent}, and the
 * activity ends with the dialog.
 */
public class PassWordActivityDialog extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PassWordActivityDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            PasswordDialog.newInstance().show(getSupportFragmentManager());
        }
    }
}
