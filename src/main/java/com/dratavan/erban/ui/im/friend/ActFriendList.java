/*
 * Hosts the contact list in a screen with a title bar: start launches it from any Context, and
 * onCreate places a ContactListFragment into the fl_friend_list container.
 */
package com.dratavan.erban.ui.im.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.fragment.ContactListFragment;
import com.dratavan.xchat_android_library.base.IMvpBaseView;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;

@PresenterBinding(BaseMvpPresenter.class)
public class ActFriendList extends BaseMvpActivity<IMvpBaseView, BaseMvpPresenter<IMvpBaseView>> implements IMvpBaseView {

    public static void start(Context context) {
        Intent intent = new Intent(context, ActFriendList.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
        // is not itself an Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_friend_list);
        initTitleBar(getString(R.string.message_contact));

        // On recreation the fragment manager restores the earlier fragment itself, so adding
        // another here would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = ContactListFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_friend_list, fragment)
                    .commit();
        }
    }
}
