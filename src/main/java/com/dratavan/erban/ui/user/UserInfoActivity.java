/*
 * Opens a user's profile page: Launcher builds the intent with the user id, a "from" code and a
 * search flag, and init places a UserProfileFragment for that id into fl_container.
 */
package com.dratavan.erban.ui.user;

import android.content.Context;
import android.content.Intent;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.ActivityUserInfoBinding;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.family.view.activity.FamilyMemberListActivity;
import com.dratavan.erban.family.view.activity.FamilyMemberSearchActivity;
import com.dratavan.erban.home.fragment.UserProfileFragment;
import com.dratavan.erban.utils.StatusBarHelper;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

@ContentLayout(value = R.layout.activity_user_info)
public class UserInfoActivity extends BaseBindingActivity<ActivityUserInfoBinding> {
    private long userId;

    public static final class Launcher {
        public static final String TAG = UserInfoActivity.class.getSimpleName();

        public static void start(Context context, long userId) {
            // Plain starts are never marked as coming from a search.
            startWithSearch(context, userId, false);
        }

        public static void startWithSearch(Context context, long userId, boolean isSearch) {
            Intent intent = new Intent(context, UserInfoActivity.class);
            intent.putExtra("userId", userId);
            // Code 2 marks a launch from one of the three family screens; any other context gives
            // 1.
            intent.putExtra("from", (context instanceof FamilyHomeActivity ||
                    context instanceof FamilyMemberListActivity ||
                    context instanceof FamilyMemberSearchActivity) ? 2 : 1);
            intent.putExtra("is_search", isSearch);
            // No new-task flag is added, so the context passed in should be an Activity.
            context.startActivity(intent);
        }
    }

    @Override
    protected void init() {
        StatusBarHelper.setLightStatusBar(this, false);
        // A missing extra yields user id 0, which is handed on unchanged to the fragment.
        userId = getIntent().getLongExtra("userId", 0L);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, UserProfileFragment.newInstance(userId, true, getIntent().getBooleanExtra("is_search", false)))
                .commit();
    }
}
