package com.dratavan.erban.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

/**
 * The "资料" tab of a user's page: it holds the user's UserInfoFragment and, each time the page
 * has (re)loaded the user, has it load and show him.
 */
public class UserInfoFrg extends BaseFragment {
    private static final String TAG_INFO = "userInfoFragment";

    private long userId;
    private UserInfo userInfo;
    /**
     * A user came while the info fragment had no view yet; it is shown at the next start.
     */
    private boolean pending;

    public static UserInfoFrg newInstance(long userId) {
        UserInfoFrg fragment = new UserInfoFrg();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitArguments(@Nullable Bundle arguments) {
        if (arguments != null) {
            userId = arguments.getLong("userId", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        frameLayout.setId(R.id.fl_user_info_container);
        mView = frameLayout;
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentByTag(TAG_INFO) == null) {
            UserInfoFragment fragment = new UserInfoFragment();
            Bundle args = new Bundle();
            args.putLong("userId", userId);
            args.putInt("from", 1);
            fragment.setArguments(args);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_user_info_container, fragment, TAG_INFO)
                    .commitNow();
        }
    }

    /**
     * The info fragment gets its view after this fragment's onActivityCreated, so a user that came
     * earlier is shown here.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (pending) {
            showUserInfo();
        }
    }

    /**
     * The page's user; null (not loaded) changes nothing.
     */
    public void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        this.userInfo = userInfo;
        pending = userInfo != null;
        showUserInfo();
    }

    private void showUserInfo() {
        if (userInfo == null || !isAdded()) {
            return;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_INFO);
        if (fragment instanceof UserInfoFragment && fragment.getView() != null) {
            pending = false;
            ((UserInfoFragment) fragment).loadUserInfo(null, 0);
        }
    }
}
