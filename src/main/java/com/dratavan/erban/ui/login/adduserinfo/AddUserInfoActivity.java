/*
 * Puts a new profile-step fragment into the container under the title bar. It is added only on a
 * fresh start, because after recreation the fragment manager restores the one it already holds.
 */
package com.dratavan.erban.ui.login.adduserinfo;

import android.os.Bundle;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;

/**
 * Holds the profile step (AddUserInfoFragment), which closes this screen once the login succeeds.
 */
public class AddUserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_info);
        initTitleBar(getString(R.string.add_user_info_title), false);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new AddUserInfoFragment())
                    .commit();
        }
    }
}
