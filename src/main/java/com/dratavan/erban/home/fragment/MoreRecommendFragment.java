/*
 * Builds a tabbed list screen with a tab strip over a ViewPager of MoreRecommendFragment2 pages,
 * an auto-scrolling top banner carousel, and a row of up to three image banners that open web
 * pages. initiate starts two independent loads. The first is the presenter's loadData, whose
 * result arrives in initSuccess and drives both the tabs and the carousel. The second is
 * loadBanners, which fetches banner info directly from HomeModel for the image row. Tab names and
 * their page fragments are kept in two parallel lists that the indicator adapter, the tab click
 * handler and the pager adapter all index by the same position.
 */
package com.dratavan.erban.home.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.avroom.adapter.BillPagerAdapter;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.home.adapter.BannerPageAdapter;
import com.dratavan.erban.home.presenter.MoreRecommendPresenter;
import com.dratavan.erban.home.view.MoreRecommendView;
import com.dratavan.erban.ui.imageloader.AvatarLoader;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.PageChangeListener;
import com.dratavan.erban.ui.widget.pagertitle.ColorScaleTitleView;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicatorHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.NavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.erban.ui.widget.rollviewpager.RollPagerView;
import com.dratavan.erban.ui.widget.rollviewpager.hintview.BannerHintView;
import com.dratavan.xchat_android_core.family.bean.HomeBannerInfo;
import com.dratavan.xchat_android_core.family.bean.HomeTitleInfo;
import com.dratavan.xchat_android_core.home.bean.BannerInfo;
import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_core.home.model.HomeModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_library.base.annotation.CreatePresenter;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(MoreRecommendPresenter.class)
public class MoreRecommendFragment extends BaseMvpFragment<MoreRecommendView, MoreRecommendPresenter> implements MoreRecommendView {

    public static final String TAG = "MoreRecommendFragment";
    @BindView(R.id.ll_root)
    LinearLayout LayoutTop;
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
    @BindView(R.id.roll_view)
    RollPagerView rollView;
    @BindView(R.id.ll_banner)
    LinearLayout ll_banner;
    @BindView(R.id.banner1)
    ImageView view_banner1;
    @BindView(R.id.banner2)
    ImageView view_banner2;
    @BindView(R.id.banner3)
    ImageView view_banner3;

    /**
     * Page fragments, one per valid tab, at the same positions as their titles.
     */
    private List<Fragment> fragments;
    /**
     * Tab labels shown by the indicator, filled by initTabs alongside fragments.
     */
    private List<String> titles = new ArrayList<>();
    Unbinder unbinder;

    /**
     * Position within fragments of the tab whose id is 99. It stays 0 if no such tab is seen, so
     * the first page opens.
     */
    private int defaultTabIndex;

    /**
     * Root view from the base class, kept so onFindViews can pad it for the status bar.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding against the inflated root ties the bound fields to this fragment's view
        // lifetime.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Fields bound here become null after unbind, so callbacks that arrive later must
        // null-check them.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void initTabs(List<HomeTitleInfo> allVo, List<BannerInfo> topBanners) {
        // A null or empty tab list leaves any previous tabs untouched.
        if (ListUtils.isListEmpty(allVo)) return;
        if (!ListUtils.isListEmpty(fragments)) {
            fragments.clear();
        }
        fragments = new ArrayList<>();
        for (int i = 0; i < allVo.size(); i++) {
            // Entries that are null or have a blank name are skipped, so indexes here can differ
            // from those in allVo.
            if (allVo.get(i) != null && !TextUtils.isEmpty(allVo.get(i).getName())) {
                // Recorded before the add, so fragments.size() is the index this page is about to
                // take. For example, allVo [tab 1, null, tab 99] gives two fragments and
                // defaultTabIndex 1.
                if (allVo.get(i).getTabId() == 99) {
                    defaultTabIndex = fragments.size();
                }
                fragments.add(MoreRecommendFragment2.newInstance(allVo.get(i).getTabId(), topBanners));
                titles.add(allVo.get(i).getName().trim());
            }
        }
        // The indicator and pager are built only when at least one tab survived the filter.
        if (titles.size() > 0 && fragments.size() > 0) {
            initMagicIndicator(titles);
        }
    }

    private void initMagicIndicator(List<String> tabNames) {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX((float) 0.8);
        commonNavigator.setAdapter(new NavigatorAdapter() {

            @Override
            public int getCount() {
                return tabNames == null ? 0 : tabNames.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorScaleTitleView colorTitleView = new ColorScaleTitleView(context);
                colorTitleView.setText(tabNames.get(index));
                colorTitleView.setNormalColor(getResources().getColor(R.color.color_717171));/*未选中时文字颜色*/
                colorTitleView.setSelectedColor(getResources().getColor(R.color.color_333333));// 选中时文字颜色
                int padding = UIUtil.dip2px(context, 10);
                colorTitleView.setPadding(padding, 0, padding, 0);
                colorTitleView.setFakeBoldState(true);/*字体加粗*/
                colorTitleView.setMinScale((float) 0.88);/*缩放倍数*/
                colorTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                colorTitleView.setOnClickListener(v -> {
                    // Taps are ignored until initTabs has built the page list.
                    if (fragments == null || fragments.isEmpty())
                        return;
                    final Fragment fragment = fragments.get(index);
                    if (fragment == null) return;
                    // ViewPager reports onPageSelected only when the page actually changes, so a
                    // tap on the current tab is logged here. A tap on another tab is logged by the
                    // page listener below, which gives one event per tap either way.
                    if (viewPager.getCurrentItem() == index) {
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_LIST_TAB,
                                "房间列表_tab_" + index);
                    }
                    viewPager.setCurrentItem(index);
                });
                return colorTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 4));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 12));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(getResources().getColor(R.color.color_FD8399));
                return linePagerIndicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // A limit equal to the tab count keeps every page alive once it is created, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(tabNames.size());
        BillPagerAdapter viewPagerAdapter = new BillPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_LIST_TAB,
                        "房间列表_tab_" + position);
            }
        });
        // Connects the indicator to the pager so that swipes move the selected title and line.
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
        // Selected last, once the adapter is set, so the default tab is what opens. When it is 0
        // the page does not change, so no tab event is logged.
        viewPager.setCurrentItem(defaultTabIndex);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_more_recommend;
    }

    @Override
    public void onFindViews() {
        // On API 23 and above, the whole root is pushed below the status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            rootView.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        }
    }

    private Disposable disposable;

    @Override
    public void initiate() {
        // The top bar also gets the status bar height as top padding, on every API level.
        LayoutTop.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        // The presenter's result reaches initSuccess. Its disposable is added to the base class's
        // composite so it can be disposed with the others held there.
        disposable = getMvpPresenter().loadData();
        if (mCompositeDisposable != null && disposable != null) {
            this.mCompositeDisposable.add(disposable);
        }
        // Runs alongside the presenter load; the two results fill different parts of the screen.
        loadBanners();

    }

    @OnClick({R.id.img_back, R.id.img_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_search:
                UserNavigator.openSearch(mContext);
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_LIST_SEARCH,
                        "房间列表_搜索");
                break;
        }
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initSuccess(HomeBannerInfo homeBannerInfo) {
        // The result may arrive after the view was unbound, in which case the pager is null and
        // nothing is built.
        if (viewPager == null) return;
        initTabs(homeBannerInfo.getAllVo(), homeBannerInfo.getTopBanners());
        initRollView(homeBannerInfo.getTopBanners());
    }

    private void initRollView(List<BannerInfo> topBanners) {
        // An empty banner list hides the carousel, but the hint view and adapter are still
        // installed.
        if (topBanners.size() == 0) {
            rollView.setVisibility(View.GONE);
        } else {
            rollView.setVisibility(View.VISIBLE);
        }
        // The selected dot is a white 10 by 4 dp bar with 2 dp corners, and the others are 4 by 4
        // dp in translucent white, so the focused position reads wider.
        BannerHintView bhv = new BannerHintView(getActivity(), -1, getResources().getColor(R.color.color_99FFFFFF)) {
            @Override
            public Drawable makeFocusDrawable() {
                GradientDrawable gd = new GradientDrawable();
                // -1 is the ARGB int for opaque white.
                gd.setColor(-1);
                gd.setCornerRadius(DensityUtils.dip2px(getContext(), 2));
                gd.setSize(DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 4));
                return gd;
            }

            @Override
            public Drawable makeNormalDrawable() {
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(getResources().getColor(R.color.color_99FFFFFF));
                gd.setCornerRadius(DensityUtils.dip2px(getContext(), 3));
                gd.setSize(DensityUtils.dip2px(getContext(), 4), DensityUtils.dip2px(getContext(), 4));
                return gd;
            }
        };
        rollView.setHintView(bhv);
        BannerPageAdapter adapter = new BannerPageAdapter(topBanners, getActivity());
        // Corner radius for the banner images: 16 dp converted to pixels.
        int height = ScreenUtil.dip2px(16);
        adapter.setRadius(height);
        rollView.setAdapter(adapter);
        // Slides advance every 3000 ms with a 500 ms transition.
        rollView.setPlayDelay(3000);
        rollView.setAnimationDurtion(500);
        adapter.notifyDataSetChanged();
    }

    public void loadBanners() {
        // bindUntilEvent(DESTROY) drops the result once the fragment is destroyed, but the view is
        // released earlier, in onDestroyView, so ll_banner is null-checked below.
        HomeModel.get().getHomeBannerInfo()
                .compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new SingleObserver<HomeBannerInfo>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(HomeBannerInfo bannerInfo) {
                onBannerInfo(bannerInfo);
            }

            @Override
            public void onError(Throwable e) {
                // A failed request hides the banner row; nothing retries it.
                if (ll_banner != null) {
                    ll_banner.setVisibility(View.GONE);
                }
            }

            public void onBannerInfo(HomeBannerInfo bannerInfo) {
                // A null or empty banner list hides the row. Otherwise the row is filled only if
                // its view is still bound.
                if (bannerInfo.getFirstPageBannerVos() == null || bannerInfo.getFirstPageBannerVos().size() <= 0) {
                    if (ll_banner != null) {
                        ll_banner.setVisibility(View.GONE);
                    }
                } else if (ll_banner != null) {
                    showBanners(bannerInfo.getFirstPageBannerVos());
                }
            }
        });
    }

    private void showBanners(List<BannerInfo> bannerVos) {
        if (bannerVos == null || bannerVos.size() == 0) {
            ll_banner.setVisibility(View.GONE);
            return;
        }
        ll_banner.setVisibility(View.VISIBLE);
        // Banners fill the three fixed image slots in list order, and any beyond the third are not
        // shown. For example, two banners fill slots 1 and 2, and slot 3 is not touched.
        final BannerInfo bannerInfo = bannerVos.get(0);
        AvatarLoader.loadImage(view_banner1, bannerInfo.getBannerPic());
        view_banner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each slot's click handler captures its own banner and opens its skip URI in the
                // web view activity.
                CommonWebViewActivity.start(mContext, bannerInfo.getSkipUri());
            }
        });

        if (bannerVos.size() > 1) {
            final BannerInfo bannerInfo1 = bannerVos.get(1);
            AvatarLoader.loadImage(view_banner2, bannerInfo1.getBannerPic());
            view_banner2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonWebViewActivity.start(mContext, bannerInfo1.getSkipUri());
                }
            });
        }

        if (bannerVos.size() > 2) {
            final BannerInfo bannerInfo2 = bannerVos.get(2);
            AvatarLoader.loadImage(view_banner3, bannerInfo2.getBannerPic());
            view_banner3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonWebViewActivity.start(mContext, bannerInfo2.getSkipUri());
                }
            });
        }
    }

    @Override
    public void onSuccess(List<HomeItem> roomInfos, boolean hasMore) {

    }

    @Override
    public void onFail(List<HomeItem> roomInfoList, boolean isLoadmore) {

    }

    @Override
    public void onComplete() {

    }
}
