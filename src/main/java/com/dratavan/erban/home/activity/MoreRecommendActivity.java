/*
 * Shows the more-recommend screen: a tab strip above a ViewPager that has one
 * MoreRecommendFragment2 per tab. onCreate binds views with ButterKnife, starts the presenter's
 * loadMakeFriendBanner and tracks its Disposable in mCompositeDisposable. Tab data arrive through
 * the initSuccess view callback, which passes titles and top banners to setupTabs. setupTabs fills
 * the parallel fragments and tabTitles lists and picks the initial tab, then setupNavigator wires
 * the indicator, the pager adapter and the listeners; the list callbacks are left empty.
 */
package com.dratavan.erban.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.nim.uikit.StatusBarUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.avroom.adapter.BillPagerAdapter;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.home.fragment.MoreRecommendFragment2;
import com.dratavan.erban.home.presenter.MoreRecommendPresenter;
import com.dratavan.erban.home.view.MoreRecommendView;
import com.dratavan.erban.ui.widget.PageChangeListener;
import com.dratavan.erban.ui.widget.pagertitle.ColorScaleTitleView;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dratavan.xchat_android_core.family.bean.HomeBannerInfo;
import com.dratavan.xchat_android_core.family.bean.HomeTitleInfo;
import com.dratavan.xchat_android_core.home.bean.BannerInfo;
import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 文件描述：更多推荐的activity
 */
@PresenterBinding(presenter = MoreRecommendPresenter.class)
public class MoreRecommendActivity extends BaseMvpActivity<MoreRecommendView, MoreRecommendPresenter> implements MoreRecommendView {

    /**
     * These fields are filled by MoreRecommendActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate, and they are null before that.
     */
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.img_search)
    View imgSearch;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * tab列表
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Indexed in step with tabTitles: entry i is the page for title i, which the tab click
     * listener and the pager adapter both rely on.
     */
    private List<Fragment> fragments;
    /**
     * Added to mCompositeDisposable in onCreate when both exist.
     */
    private Disposable presenterDisposable;
    /**
     * Pager position of the tab with id 99 within the filtered list; it stays 0 on a first load
     * without such a tab.
     */
    private int selectedTabIndex;

    @Override
    public void initSuccess(HomeBannerInfo homeBannerInfo) {
        // Uses getAllVo as the tab list; when that list is empty, setupTabs returns and no tabs
        // are built.
        setupTabs(homeBannerInfo.getAllVo(), homeBannerInfo.getTopBanners());
    }

    @Override
    public void onSuccess(List<HomeItem> homeItems, boolean isEnd) {

    }

    @Override
    public void onFail(List<HomeItem> homeItems, boolean isEnd) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_recommend);
        // Views are bound before the load starts, so initSuccess can use viewPager and
        // magicIndicator.
        ButterKnife.bind(this);

        presenterDisposable = getMvpPresenter().loadMakeFriendBanner();

        // The disposable is tracked only when both it and the composite exist.
        if (mCompositeDisposable != null && presenterDisposable != null) {
            mCompositeDisposable.add(presenterDisposable);
        }
    }

    /**
     * 初始化tab
     * @param homeTitles
     * @param topBanners
     */
    private void setupTabs(List<HomeTitleInfo> homeTitles, List<BannerInfo> topBanners) {
        if (ListUtils.isListEmpty(homeTitles)) {
            return;
        }
        if (!ListUtils.isListEmpty(fragments)) {
            fragments.clear();
        }
        fragments = new ArrayList<>();
        // Entries that are null or have an empty name are skipped, so an entry's index in
        // fragments can be lower than its index in homeTitles.
        for (int i = 0; i < homeTitles.size(); i++) {
            if (homeTitles.get(i) == null || TextUtils.isEmpty(homeTitles.get(i).getName()))
                continue;
            // the tab with id 99 is selected initially
            if (homeTitles.get(i).getTabId() == 99) {
                // The count taken before adding is the pager position. Example: titles [A id 1,
                // null, B id 99] give A index 0; the null is skipped; fragments.size() is 1 when B
                // is reached, so selectedTabIndex = 1.
                selectedTabIndex = fragments.size();
            }
            // Every fragment receives the same topBanners list along with its own tab id.
            fragments.add(MoreRecommendFragment2.newInstance(homeTitles.get(i).getTabId(), topBanners));
            tabTitles.add(homeTitles.get(i).getName().trim());
        }

        // The navigator is set up only when at least one tab was built.
        if (tabTitles.size() > 0 && fragments.size() > 0) {
            setupNavigator(tabTitles);
        }

    }

    private void setupNavigator(List<String> tabTitles) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorScaleTitleView simplePagerTitleView = new ColorScaleTitleView(context);
                simplePagerTitleView.setText(tabTitles.get(i));

                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_717171));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_333333));
                int padding = UIUtil.dip2px(context, 10);
                simplePagerTitleView.setPadding(padding, 0, padding, 0);
                simplePagerTitleView.setFakeBoldState(true);
                simplePagerTitleView.setMinScale(0.88f);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment fragment;
                        // fragments is read when the tab is clicked, not when the view is made,
                        // and the pager moves only if a fragment exists at index i; the event
                        // label carries the index, e.g. suffix 2 for the third tab.
                        if (fragments == null) return;
                        if (fragments.isEmpty()) return;
                        fragment = fragments.get(i);
                        if (fragment == null) return;
                        viewPager.setCurrentItem(i);
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_LIST_TAB, "房间列表_tab_" + i);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 12));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(getResources().getColor(R.color.color_FD8399));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // A limit equal to the tab count keeps every page's fragment alive on either side of the
        // current one, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        viewPager.setAdapter(new BillPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new PageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_LIST_TAB, "房间列表_tab_" + position);
            }
        });
        // The indicator is bound before the initial setCurrentItem, so it follows the jump to
        // selectedTabIndex.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(selectedTabIndex);
    }

    @OnClick({R.id.img_back, R.id.img_search})
    public void onClick(View view) {
        // Back closes the activity; search opens the search screen through UserNavigator and logs
        // an event.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                UserNavigator.openSearchActivity(this);
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_LIST_SEARCH, "房间列表_搜索");
                break;
            default:
                break;
        }
    }

    /**
     * 设置状态栏字色为黑色
     */
    @Override
    protected void setStatusBar() {
        // The base status-bar setup runs first, then the bar is made transparent and switched to
        // light mode.
        super.setStatusBar();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }
}
