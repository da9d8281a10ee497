/*
 * Hosts a gift-wall child fragment in a FrameLayout and attaches it when this tab is visible.
 * initiate creates the child, gives it this fragment as its achievement listener plus the adapter
 * field, and attaches it at once if the tab is already visible. Later visible hints from
 * setUserVisibleHint attach it again, but only once initiate has created it. Each attach replaces
 * whatever the container holds with the same child, under a fixed tag.
 */
package com.dratavan.erban.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.ui.user.adapter.AchievementAdapter;

/**
 * <p> 礼物墙</p>
 *
 */

public class UserInfoGiftGroupFrg extends BaseFragment implements UserGiftAchievementFrg
        .Callback {
    @BindView(R.id.fl_gift_container)
    FrameLayout flGiftContainer;

    private Unbinder unbinder;

    private UserGiftAchievementFrg achievementFrg;

    private AchievementAdapter giftAdapter;
    /**
     * Set to 1 once initiate has created the child fragment.
     */
    private byte loadState;//加载的状态

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visible hint once initiate has made the child. Each run replaces whatever
        // the container already holds.
        if (isVisibleToUser && achievementFrg != null) {
            attachAchievementFrg();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.frg_gift_group;
    }

    @Override
    public void initiate() {
        achievementFrg = UserGiftAchievementFrg.newInstance(0);
        achievementFrg.setAchievementListener(this);
        achievementFrg.setAchievementAdapter(giftAdapter);
        loadState = 1;
        // a tab already visible before its view was made is attached now
        if (getUserVisibleHint()) {
            attachAchievementFrg();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds only when onCreateView actually bound the views.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void attachAchievementFrg() {
        // commit schedules the replace on the child fragment manager instead of running it
        // immediately.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_gift_container, achievementFrg, "userGiftAchievementFrg").commit();
    }
}
