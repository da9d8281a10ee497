/*
 * Builds the world-square screen from the category list the presenter loads. onCreate shows a
 * loading state and asks for categories. Success or no categories lead to showTabs, while an error
 * leads to the network error view and onReloadDate asks again. showTabs turns each category into a
 * title in the indicator and a MiniWorldCategoryFrg, always with the user's own tab first. The
 * pager keeps every page alive. jumpRecommend lets other code switch to the second tab.
 */
package com.dratavan.erban.miniworld.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.home.adapter.HomeFragmentPagerAdapter;
import com.dratavan.erban.home.adapter.NavTitleAdapter;
import com.dratavan.erban.miniworld.fragment.MiniWorldCategoryFrg;
import com.dratavan.erban.miniworld.presenter.MiniWorldPresenter;
import com.dratavan.erban.miniworld.view.MiniWorldCategoryView2;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldCategoryInfo;
import com.dratavan.xchat_android_library.base.annotation.CreatePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 小世界广场: a tab of the user's own worlds ("-1") followed by one tab per world category.
 */
@CreatePresenter(MiniWorldPresenter.class)
public class MiniWorldActivity extends BaseMvpActivity<MiniWorldCategoryView2, MiniWorldPresenter>
        implements MiniWorldCategoryView2 {
    /** The tab of the user's own worlds. */
    public static final String MY_CATEGORY_ID = "-1";

    private MagicIndicator indicator;
    private ViewPager viewPager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MiniWorldActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_world);
        initTitleBar(getString(R.string.mini_world_square));
        indicator = findViewById(R.id.indicator_mini_world);
        viewPager = findViewById(R.id.vp_mini_world);
        showLoading();
        getMvpPresenter().loadCategories();
    }

    @Override
    public void getMiniWorldCategoryTabSuccess(List<MiniWorldCategoryInfo> categoryInfoList) {
        hideStatus();
        // Copied, so inserting the own tab leaves the presenter's list unchanged.
        List<MiniWorldCategoryInfo> tabs = new ArrayList<>(categoryInfoList);
        MiniWorldCategoryInfo mine = new MiniWorldCategoryInfo();
        // The own tab carries id -1, which String.valueOf turns back into "-1" for
        // MiniWorldCategoryFrg.
        mine.setId(Long.parseLong(MY_CATEGORY_ID));
        mine.setName(getString(R.string.mini_world_mine));
        tabs.add(0, mine);
        showTabs(tabs);
    }

    @Override
    public void showEmpty() {
        MiniWorldCategoryInfo mine = new MiniWorldCategoryInfo();
        mine.setId(Long.parseLong(MY_CATEGORY_ID));
        mine.setName(getString(R.string.mini_world_mine));
        List<MiniWorldCategoryInfo> tabs = new ArrayList<>();
        tabs.add(mine);
        hideStatus();
        showTabs(tabs);
    }

    @Override
    public void showError(Throwable throwable) {
        showNetworkErr();
    }

    @Override
    public void onReloadDate() {
        // Repeats the loading state and the category request of onCreate.
        showLoading();
        getMvpPresenter().loadCategories();
    }

    private void showTabs(List<MiniWorldCategoryInfo> tabs) {
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        for (MiniWorldCategoryInfo tab : tabs) {
            titles.add(tab.getName());
            fragments.add(MiniWorldCategoryFrg.newInstance(String.valueOf(tab.getId())));
        }
        CommonNavigator navigator = new CommonNavigator(this);
        NavTitleAdapter titleAdapter = new NavTitleAdapter(this, titles);
        // Tapping a title moves the pager to that page.
        titleAdapter.setOnItemClickListener(position -> viewPager.setCurrentItem(position));
        navigator.setAdapter(titleAdapter);
        indicator.setNavigator(navigator);
        viewPager.setAdapter(new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // Keeping every page in memory means a category fragment is not destroyed when the user
        // swipes away from it.
        viewPager.setOffscreenPageLimit(fragments.size());
        ViewPagerHelper.bind(indicator, viewPager);
        // With worlds of their own the user starts on the first category (the recommend page).
        if (fragments.size() > 1) {
            // With only the own tab the pager stays on page 0.
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Switches to the recommend page (the first category after the user's own tab); false when
     * there is none.
     */
    public boolean jumpRecommend() {
        // False before showTabs has set an adapter, and when only the own tab exists.
        if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() < 2) {
            return false;
        }
        viewPager.setCurrentItem(1);
        return true;
    }
}
