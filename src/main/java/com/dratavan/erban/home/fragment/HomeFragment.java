/*
 * Runs the app's home screen: a refreshable header with a top carousel, a strip of navigation
 * banners, a paged grid of rooms and a tabbed ViewPager of child fragments, all filled from one
 * banner payload that the presenter hands to showHomeBanner. Pull-to-refresh, login and uid events
 * from EventBus all lead to refreshData, which skips the load if the last payload or error came in
 * under 5 seconds ago. The open-room button and two EventBus events go through
 * showCertificationOrPublish, a server room lookup, an optional world-mode close and then entering
 * or creating a room, with presenter replies coming back through onPresenterResult and
 * retryEnterRoom. A single-fix AMap location client is built in initiate, started only after the
 * fragment is resumed and location permission is granted, and its address is uploaded through the
 * presenter. onDestroy tears down the location client, the EventBus registration, the page helper
 * and the stored request subscription.
 */
package com.dratavan.erban.home.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.databinding.HomeFragmentBinding;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.activity.CreateRoomActivity;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.base.list.BaseViewHolder;
import com.dratavan.erban.base.list.CommonAdapter;
import com.dratavan.erban.base.list.OnItemClickListener;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.community.publish.view.PublishActivity;
import com.dratavan.erban.home.HomePlaceholder;
import com.dratavan.erban.home.UserRoomClickEvent;
import com.dratavan.erban.home.adapter.BannerPageAdapter;
import com.dratavan.erban.home.presenter.MainFragmentPresenter;
import com.dratavan.erban.home.view.HomeView;
import com.dratavan.erban.home.widget.pageview.HorizontalPageLayoutManager;
import com.dratavan.erban.home.widget.pageview.PageLayoutHelper;
import com.dratavan.erban.locate.LocateChecker;
import com.dratavan.erban.locate.LocateEvent;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.PageChangeListener;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicatorHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators.LineIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.titles.ColorTitleView;
import com.dratavan.erban.ui.widget.marqueeview.MarqueeUtils;
import com.dratavan.erban.ui.widget.rollviewpager.RollUtil;
import com.dratavan.erban.ui.widget.rollviewpager.hintview.BannerHintView;
import com.dratavan.erban.utils.BannerSkipHelper;
import com.dratavan.erban.utils.ScreenUtils;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.GetCurrentUidEvent;
import com.dratavan.xchat_android_core.auth.event.LoginSuccessEvent;
import com.dratavan.xchat_android_core.certification.CertificationModel;
import com.dratavan.xchat_android_core.family.bean.HomeBannerInfo;
import com.dratavan.xchat_android_core.family.bean.HomeTitleInfo;
import com.dratavan.xchat_android_core.home.bean.BannerInfo;
import com.dratavan.xchat_android_core.home.bean.MakeFriendRoomInfo;
import com.dratavan.xchat_android_core.home.bean.TagListInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.settings.SettingsModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.LoadLoginUserInfoEvent;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.net.request.callback.HttpRequestCallBack;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PresenterBinding(value = MainFragmentPresenter.class)
public class HomeFragment extends BaseMvpFragment<HomeView, MainFragmentPresenter> implements View.OnClickListener, HomeView {
    /**
     * Bound from mView in onFindViews and null before that, which is why onLoginSuccessEvent
     * checks it before use.
     */
    private HomeFragmentBinding binding;
    public static final String TAG = "i";
    /**
     * After showTabs runs, this holds only the titles that got a fragment, in the same order as
     * fragments, so one index is valid in both lists. showHomeBanner briefly assigns the raw
     * server list here before showTabs replaces it with the filtered one.
     */
    private List<HomeTitleInfo> homeTitles;
    /**
     * Last selected tab position, updated by tab clicks and page swipes, and restored by
     * setupTabIndicator when the tabs are rebuilt after a refresh.
     */
    private int currentTabIndex;
    /**
     * Child pages of the ViewPager, rebuilt in place by showTabs. The pager adapter reads this
     * same list, so clearing and refilling it changes what the adapter returns.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab type of the selected page, taken from homeTitles. The tv_to_more click reads it, and
     * while it is 0 (before any tabs exist) or any value other than 1 or 2, that click does
     * nothing.
     */
    private int tabType = 0;
    /**
     * Page index last reported by the room grid's PageLayoutHelper; updatePageHelper uses it to
     * tell the helper whether the grid is on a page other than the first.
     */
    private int currentPage = 0;
    private PageLayoutHelper mPageLayoutHelper;
    /**
     * Set by the user-info and uid events. Only the first LoadLoginUserInfoEvent triggers an
     * automatic refresh, because this flag is true afterwards.
     */
    private boolean hasLoadedUser;
    /**
     * Time of the last banner payload or load error, in milliseconds. refreshData compares against
     * it to throttle reloads, and onGetCurrentUidEvent resets it to 0 so the next refresh is never
     * throttled.
     */
    private long lastBannerTime;
    /**
     * Room type saved by joinRoom so that retryEnterRoom can finish entering the room after the
     * world-mode close request that joinRoom sends.
     */
    private int pendingRoomType;
    /**
     * Receives the subscription from the room-info request in checkRoomAndCreate; onDestroy
     * disposes it together with the location client.
     */
    private Disposable locationDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the @Subscribe handlers can
        // fire before onFindViews has bound the views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is released and nulled so that updatePageHelper, which checks for null, does
        // nothing after destruction.
        if (mPageLayoutHelper != null) {
            mPageLayoutHelper.release();
            mPageLayoutHelper = null;
        }
        EventBus.getDefault().unregister(this);
        // The listener is detached before the client is destroyed, so a fix that arrives late
        // cannot reach the presenter of a destroyed fragment.
        if (locationClient != null && locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.setLocationListener(null);
            locationClient.onDestroy();
        }
        if (locationDisposable != null) {
            locationDisposable.dispose();
            locationDisposable = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Views reach this method through binding.setClickListener in onSetListener, so any
        // clickable view in the layout that is not listed here falls through to default.
        switch (view.getId()) {
            case R.id.iv_open_room://开房
                // Passing false makes the certified or cleared path end in checkRoomAndCreate
                // rather than opening the publish screen.
                showCertificationOrPublish(false);
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_CREATE, "创建");
                break;
            case R.id.tv_find_more://连麦交友_发现更多
                UserNavigator.startFindMore(getContext());
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_MIC_MORE, "连麦交友_发现更多");
                break;
            case R.id.tv_search_room://点击搜索房间
                UserNavigator.startSearchRoom(getActivity());
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_SEARCH, "搜索");
                break;
            case R.id.tv_to_more://跳转后去更多房间
                //新鲜事，更多新鲜事
                if (tabType == 1) {
                    UserNavigator.startNewEventMore(mContext);
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_NEW_EVENT_MORE, "首页_新鲜事tab_更多新鲜事");
                    //连麦聊天，更多连麦聊
                } else if (tabType == 2) {
                    UserNavigator.startMicChatMore(getContext());
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_MICTAB_MORE, "首页_连麦聊tab_更多连麦聊");
                }
                break;
            case R.id.layout_empty:
                // The empty-state view retries by starting the refresh animation, which calls
                // onRefresh and so refreshData, and is still subject to the 5-second throttle.
                binding.refreshLayout.autoRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_game_home;
    }

    @Override
    public void onFindViews() {
        // mView is the inflated root of getRootLayoutId's layout; every later binding access
        // relies on this step having run first.
        binding = DataBindingUtil.bind(mView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSetListener() {
        binding.setClickListener(this);
    }

    @Override
    public void initiate() {
        // Top padding equal to the status-bar height keeps the header content below the status
        // bar.
        binding.topLayout.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        // Only pull-down refresh is used; the banner payload has no paging.
        binding.refreshLayout.setEnableLoadmore(false);
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        // Only builds and configures the location client; no fix is requested until startLocation
        // gets permission.
        initLocation();
    }

    private void refreshData() {
        long uid = AuthModel.get().getCurrentUid();
        // A logged-out user (uid 0) never loads. For example, a payload shown at 10,000 ms and a
        // pull at 13,000 ms gives 3,000 < 5000, so the spinner is just closed; a pull at 15,500 ms
        // loads again.
        if (uid == 0 || System.currentTimeMillis() - lastBannerTime < 5000) {
            binding.refreshLayout.finishRefresh();
        } else {
            // The presenter answers with showHomeBanner or showLoadError, and both call
            // finishRefresh, which ends the spinner this refresh started.
            getMvpPresenter().loadBanner();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // 登录成功
        if (binding != null) {
            // autoRefresh with no delay fires the refresh listener, so a fresh login reloads
            // through refreshData.
            binding.refreshLayout.autoRefresh(0);
        }
    }

    /*-------------------------------------------locate------------------------------------------------*/
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            long uid = AuthModel.get().getCurrentUid();
            // Uploads only a successful fix (error code 0) for a logged-in user; failed fixes and
            // logged-out users are ignored without a retry.
            if (loc != null && loc.getErrorCode() == 0 && uid != 0) {
                try {
                    LocateChecker.check();
                    // Integer.parseInt throws NumberFormatException on a null or non-numeric area
                    // code, and the catch below then skips the upload for that fix.
                    getMvpPresenter().uploadAddress2(loc.getAddress(), Integer.parseInt(loc.getAdCode()), loc.getLongitude(), loc.getLatitude());
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    private void initLocation() {
        // The client gets the application context rather than the activity, so it does not hold on
        // to the activity.
        locationClient = new AMapLocationClient(getContext().getApplicationContext());
        locationClient.setLocationListener(locationListener);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once-location mode gives one fix per startLocation call, so each reloadAll or
        // LocateEvent yields at most one upload.
        locationOption.setOnceLocation(true);
        // Address data is requested so that getAddress and getAdCode in the listener have values
        // to send.
        locationOption.setNeedAddress(true);
        locationOption.setMockEnable(true);
        locationClient.setLocationOption(locationOption);
    }


    /*-------------------------------------------tabs------------------------------------------------*/
    private void showTabs(List<HomeTitleInfo> homeTitles) {
        // An empty or null list returns at once and leaves the current tabs and pager as they are.
        if (ListUtils.isListEmpty(homeTitles)) {
            return;
        }
        binding.viewPager.setVisibility(View.VISIBLE);
        binding.indicatorLayout.setVisibility(View.VISIBLE);
        List<String> datas = new ArrayList<>();
        List<HomeTitleInfo> shownTitles = new ArrayList<>();
        // The list is cleared in place, not replaced, because the pager adapter built in an
        // earlier call still reads this same list object.
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        } else {
            this.fragments.clear();
        }
        // Each title with a name is added to datas first and removed again if its type has no
        // page. For example, [A type 1, B type 5, C type 2] gives datas [A, C], fragments [tab
        // page 1001, view-pager tab] and shownTitles [A, C].
        for (HomeTitleInfo info : homeTitles) {
            if (info != null) {
                if (TextUtils.isEmpty(info.getName())) {
                    continue;
                }
                // The name is trimmed for display; entries with an empty name are skipped before
                // they touch any of the three lists.
                datas.add(info.getName().trim());
                // 新鲜事
                if (info.getTabType() == 1) {
                    this.fragments.add(HomeTabFragment.newInstance(1001));
                } else if (info.getTabType() == 2) {
                    this.fragments.add(HomeViewPagerTabFragment.newInstance());
                } else if (info.getTabType() == 3) {
                    this.fragments.add(HomeTabFragment.newInstance(1003));
                } else {
                    // Undoes the add above, so datas, fragments and shownTitles keep the same
                    // length and order.
                    datas.remove(datas.size() - 1);
                    continue;
                }
                shownTitles.add(info);
            }
        }
        // From here on, homeTitles lines up with fragments index for index; the click and page
        // handlers rely on this.
        this.homeTitles = shownTitles;
        if (datas.size() > 0) {
            // The more label and tabType start from the first shown tab, matching the page the
            // pager opens on when currentTabIndex is 0.
            binding.rightText.setText("更多" + datas.get(0));
            tabType = shownTitles.get(0).getTabType();
            setupTabIndicator(datas);
        } else {
            // All titles were filtered out, so only the indicator is hidden; the pager stays
            // visible with an empty fragment list.
            binding.indicatorLayout.setVisibility(View.GONE);
        }
    }

    private void setupTabIndicator(List<String> titles) {
        // A new navigator and a new pager adapter are built on every call, so a refreshed title
        // list is fully re-rendered.
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setRightPadding((int) getResources().getDimension(R.dimen.dp_15));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count comes from the titles passed in, which has the same length as
                // fragments after showTabs.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTitleView simplePagerTitleView = new ColorTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setMinHeight((int) context.getResources().getDimension(R.dimen.dp_32));
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFA237"));
                // Tapping a title moves the pager and also sets currentTabIndex and tabType at
                // once, so the more button is correct even before onPageSelected runs.
                simplePagerTitleView.setOnClickListener(view -> {
                    if (homeTitles == null) {
                        return;
                    }
                    if (fragments == null || fragments.isEmpty()) {
                        return;
                    }

                    // index comes from the title list, which matches fragments in length, so this
                    // lookup stays in range while both lists are current.
                    Fragment fragment = fragments.get(index);
                    if (fragment == null) {
                        return;
                    }
                    binding.viewPager.setCurrentItem(index);
                    currentTabIndex = index;
                    // Each tab tap is reported to statistics by type: type 1, type 2, and a shared
                    // event for all other types.
                    if (index < homeTitles.size()) {
                        tabType = homeTitles.get(index).getTabType();
                        if (tabType == 1) {
                            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_NEW_EVENT, "首页_新鲜事_tab");
                        } else if (tabType == 2) {
                            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_MICTAB, "首页_连麦聊_tab");
                        } else {
                            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_NEWER, "首页_迎新人_tab");
                        }
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LineIndicator indicator = new LineIndicator(context);
                indicator.setMode(0);
                // The very large corner radius rounds the indicator fully at both ends whatever
                // its height.
                indicator.setRoundRadius(MarqueeUtils.dip2px(context, 999));
                // The indicator is as tall as a title view's minimum height, so it works as a
                // filled background behind the selected title rather than an underline.
                indicator.setLineHeight((int) context.getResources().getDimension(R.dimen.dp_32));
                indicator.setColors(Color.parseColor("#FFFFF7EB"));
                indicator.setBGColors(Color.parseColor("#00000000"));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                indicator.setLayoutParams(layoutParams);
                return indicator;
            }
        });
        binding.magicIndicator.setNavigator(commonNavigator);
        // Setting the offscreen limit to the tab count keeps every tab page alive, so switching
        // tabs does not recreate them.
        binding.viewPager.setOffscreenPageLimit(titles.size());
        binding.viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the ViewPager drop and re-fetch every page whenever the
                // adapter's data changes, so rebuilt fragments replace the old ones.
                return POSITION_NONE;
            }

        });
        binding.viewPager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The more label is shown for every page except the last. With three titles, pages
                // 0 and 1 show it (for example, more plus page 1's title) and page 2 hides it.
                if (position < titles.size() - 1 && titles.get(position) != null) {
                    String title = "更多" + titles.get(position);
                    binding.rightText.setText(title);
                    binding.rightText.setVisibility(View.VISIBLE);
                } else {
                    binding.rightText.setVisibility(View.GONE);
                }
                // tabType follows swipes as well as taps, so the more button always matches the
                // visible page.
                if (!ListUtils.isListEmpty(homeTitles)) {
                    if (position < homeTitles.size()) {
                        tabType = homeTitles.get(position).getTabType();
                    }
                }
                currentTabIndex = position;
            }
        });
        // Links indicator and pager, so swipes move the indicator and indicator taps move the
        // pager.
        MagicIndicatorHelper.bind(binding.magicIndicator, binding.viewPager);
        // Reopens the tab that was selected before the rebuild; if the new tab list is shorter,
        // the pager limits the index to its own range.
        binding.viewPager.setCurrentItem(currentTabIndex);
    }
    /*-------------------------------------------tabs------------------------------------------------*/

    /**
     * 显示认证或发布弹窗
     */
    private void showCertificationOrPublish(boolean fromCreateRoomByIcon) {
        // With no cached user, or a certified one, the flow skips all prompts and goes straight
        // on.
        UserInfo localUserInfo = UserModel.get().getCacheLoginUserInfo();
        if (localUserInfo == null || localUserInfo.isCertified()) {
            if (fromCreateRoomByIcon) {
                PublishActivity.start(getDialogManager());
            } else {
                checkRoomAndCreate(3);
            }
            return;
        }
        // Type 1 only offers the certification page and never goes on to create; type 2 lets the
        // user cancel the prompt and go on anyway; any other type goes on as if certified.
        switch (CertificationModel.get().getCertificationType()) {
            case 1:
                if (fromCreateRoomByIcon) {
                    getDialogManager().showOkDialog(buildCertificationTip(), getString(R.string.go_to_certification)
                            , new CommonDialog.DialogOkListener() {
                                @Override
                                public void onOk() {
                                    // Opens the real-name page in a web view; the room flow stops
                                    // here and has to be started again after certification.
                                    CommonWebViewActivity.start(HomeFragment.this.getContext(), UriProvider.getTutuRealNamePage());
                                }
                            });
                } else {
                    SpannableString tipContext = ScreenUtils.buildTipText(getString(R.string.tips_need_to_real_name));
                    getDialogManager().showTipOkDialog(tipContext, getString(R.string.go_to_certification),
                            new CommonDialog.DialogOkListener() {
                                @Override
                                public void onOk() {
                                    CommonWebViewActivity.start(HomeFragment.this.getContext(), UriProvider.getTutuRealNamePage());
                                }
                            });

                }
                break;
            case 2:
                if (fromCreateRoomByIcon) {
                    getDialogManager().showOkCancelDialog(buildCertificationTip(), getString(R.string.go_to_certification)
                            , new CommonDialog.DialogListener() {

                                @Override
                                public void onCancel() {
                                    // Here cancel means continue without certifying, so the
                                    // publish screen opens.
                                    PublishActivity.start(getDialogManager());
                                }

                                @Override
                                public void onOk() {
                                    CommonWebViewActivity.start(HomeFragment.this.getContext(), UriProvider.getTutuRealNamePage());
                                }

                                @Override
                                public void onDismiss() {
                                    // Releases the listener from DialogHelper when the dialog
                                    // closes, whichever button was pressed.
                                    DialogHelper.release(this);
                                }
                            });
                } else {
                    SpannableString tipContext = ScreenUtils.buildTipText(getString(R.string.tips_need_to_real_name));
                    getDialogManager().showTipOkCancelDialog(tipContext, getString(R.string.go_to_certification),
                            new CommonDialog.DialogListener() {

                                @Override
                                public void onCancel() {
                                    // Cancel continues to room creation without certification, the
                                    // same path a certified user takes.
                                    checkRoomAndCreate(3);
                                }

                                @Override
                                public void onOk() {
                                    CommonWebViewActivity.start(HomeFragment.this.getContext(), UriProvider.getTutuRealNamePage());
                                }

                                @Override
                                public void onDismiss() {
                                    DialogHelper.release(this);
                                }
                            });
                }
                break;
            default:
                if (fromCreateRoomByIcon) {
                    PublishActivity.start(getDialogManager());
                } else {
                    checkRoomAndCreate(3);
                }
                break;
        }
    }

    @NonNull
    private SpannableStringBuilder buildCertificationTip() {
        String msg = getString(R.string.tips_need_to_certification);
        SpannableStringBuilder sb = new SpannableStringBuilder(msg);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.appColor));
        // Colours the last four characters of the message. For example, a 20-character message
        // gets the span over characters 16 to 20, and the end-exclusive flag keeps text appended
        // after it uncoloured.
        sb.setSpan(span, msg.length() - 4, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sb;
    }

    private void checkRoomAndCreate(final int currentRoomType) {
        // Looks up the user's own room on the server before entering, so a room of a different
        // type can be confirmed before it is replaced.
        AvRoomModel.get().requestRoomInfoFromService(AuthModel.get().getCurrentUid(), new HttpRequestCallBack<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo data) {
                // The confirmation only appears when the server room has a non-zero type that
                // differs from the requested type and is still valid. For example, a valid type-5
                // room with a type-3 request asks first; a type-3 room, or an invalid one, goes
                // straight to joinRoom.
                if (data.getType() != 0 &&
                        data.getType() != currentRoomType && data.isValid()) {
                    getDialogManager().showConfirmDialog("创建普通房，将关闭当前房间并解散房间内的用户", "确认", "取消", new CommonDialog.DialogListener() {
                        @Override
                        public void onOk() {
                            joinRoom(data.getWorldId(), currentRoomType);
                        }

                        // Cancel does nothing, so the existing room is kept.
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {
                            DialogHelper.release(this);
                        }
                    });
                } else {
                    joinRoom(data.getWorldId(), currentRoomType);
                }
            }

            @Override
            public void onFail(int code, String error) {
                // A failed lookup is treated as having no world to close (worldId 0), so joinRoom
                // goes straight to enterRoom.
                joinRoom(0, currentRoomType);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // The subscription is kept so that onDestroy can dispose of it.
                locationDisposable = disposable;
            }
        });
    }

    private void joinRoom(long worldId, int type) {
        // The type is saved before the branch, because on the world-mode path entering happens
        // later through retryEnterRoom.
        pendingRoomType = type;
        if (worldId == 0) {
            enterRoom(type);
        } else {
            // 需要关闭世界模式
            long uid = AuthModel.get().getCurrentUid();
            // No room is entered here; this path relies on the presenter calling retryEnterRoom
            // after the close.
            getMvpPresenter().closeWorldMode(uid);
        }
    }

    private void enterRoom(int type) {
        // The shared room state decides between reopening, switching or creating.
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo != null) {
            // Same owner and same type: an existing valid room that is not a first creation is
            // opened directly, and anything else opens the create screen with the current info.
            if (currentRoomInfo.getUid() == AuthModel.get().getCurrentUid()
                    && currentRoomInfo.getType() == type) {
                if (currentRoomInfo.getRoomId() > 0
                        && currentRoomInfo.isValid()
                        && !AvRoomDataManager.get().isFirstCreateRoom()) {
                    AVRoomActivity.start(mContext, currentRoomInfo.getRoomId());
                } else {
                    CreateRoomActivity.start(mContext, currentRoomInfo);
                }
            } else {
                // A room of another owner or type is switched through the presenter; the progress
                // dialog stays up until onPresenterResult dismisses it.
                getBaseActivity().getDialogManager().showProgressDialog(getActivity(), getBaseActivity().getString(R.string.waiting_text));
                getMvpPresenter().switchRoomType(type);
            }
        } else {
            getBaseActivity().getDialogManager().showProgressDialog(getActivity(), getBaseActivity().getString(R.string.waiting_text));
            getMvpPresenter().enterRoom(type);
        }
    }

    @Override
    public void onPresenterResult(int type, Object... args) {
        // Every presenter result first dismisses the progress dialog that enterRoom or a type-2
        // result showed.
        getBaseActivity().getDialogManager().dismissDialog();
        if (type == 1) {
            // Type 1 follows the same open-or-create rule as enterRoom. A null room info fails the
            // first check and goes to the create screen with null.
            RoomInfo currentRoomInfo = (RoomInfo) args[0];
            if (currentRoomInfo != null && currentRoomInfo.getRoomId() > 0
                    && currentRoomInfo.isValid() && !AvRoomDataManager.get().isFirstCreateRoom()) {
                AVRoomActivity.start(getActivity(), currentRoomInfo.getRoomId());
            } else {
                CreateRoomActivity.start(getActivity(), currentRoomInfo);
            }
        } else if (type == 2) {
            RoomInfo mSwitchRoomInfo = (RoomInfo) args[0];
            // Type 2 shows the progress dialog again and asks for a switch to the returned room's
            // type, so its result arrives here again.
            getBaseActivity().getDialogManager().showProgressDialog(getActivity(), "请稍后...");
            getMvpPresenter().switchRoomType(mSwitchRoomInfo.getType());
        } else if (type == 3) {
            String errorMessage = (String) args[0];
            getBaseActivity().toast(errorMessage);
        } else if (type == 4) {
            RoomInfo mSwitchRoomInfo = (RoomInfo) args[0];
            AVRoomActivity.start(getActivity(), mSwitchRoomInfo.getRoomId());
        } else if (type == 5) {
            // Type 5 is passed on only when the host is MainActivity and the first argument is a
            // String; otherwise it is ignored.
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                if (args != null && args.length > 0 && args[0] instanceof String) {
                    ((MainActivity) getActivity()).handleOpenRoomWhenPmLimit((String) args[0]);
                }
            }
        }
    }

    @Override
    public void onTagListLoaded(List<TagListInfo> tagLists) {
        // Only reloads while the market check is active and tabs already exist; reloadAll only
        // restarts location.
        if (MarketVerifyModel.get().isMarketChecking() && homeTitles != null) {
            reloadAll();
        }
    }

    @Override
    public void showHomeBanner(HomeBannerInfo bannerInfo) {
        // The time is stamped before any null checks, so even an empty payload throttles refresh
        // for 5 seconds.
        lastBannerTime = System.currentTimeMillis();
        binding.refreshLayout.finishRefresh();
        // leftLayout is hidden on success and shown again only when the payload is null or the
        // load fails.
        binding.leftLayout.setVisibility(View.GONE);
        if (bannerInfo == null) {
            binding.leftLayout.setVisibility(View.VISIBLE);
            return;
        }

        // Each section is shown or hidden according to its own list, so one empty list hides only
        // that section.
        if (!bannerInfo.isEmptyTopBanners()) {
            binding.rollPagerView.setVisibility(View.VISIBLE);
            // setupTopBanner may still hide the carousel again after filtering during a market
            // check.
            setupTopBanner(bannerInfo.getTopBanners());
        } else {
            binding.rollPagerView.setVisibility(View.GONE);
        }

        if (!bannerInfo.isEmptyFirstPageBannerVos()) {
            binding.recyclerView.setVisibility(View.VISIBLE);
            setupBanners(bannerInfo.getFirstPageBannerVos());
        } else {
            binding.recyclerView.setVisibility(View.GONE);
        }

        if (!bannerInfo.isEmptyMakeFriendRooms()) {
            binding.leftText.setVisibility(View.VISIBLE);
            binding.soundFriendLayout.setVisibility(View.VISIBLE);
            binding.soundFriendRecycler.setVisibility(View.VISIBLE);
            // The grid sections are made visible before setup, so the page helper attaches to a
            // visible RecyclerView.
            setupRoomGrid(bannerInfo.getMakeFriendRooms());
        } else {
            binding.leftText.setVisibility(View.GONE);
            binding.soundFriendLayout.setVisibility(View.GONE);
            binding.soundFriendRecycler.setVisibility(View.GONE);
        }

        // Tabs are rebuilt only when the payload has options; otherwise the previous tabs stay on
        // screen.
        if (!bannerInfo.isEmptyFirstPageOptionVos()) {
            homeTitles = bannerInfo.getFirstPageOptionVos();
            showTabs(homeTitles);
        }
    }

    @Override
    public void showLoadError(String error) {
        // Failures stamp the time too, so a failing endpoint is retried at most once per 5
        // seconds.
        lastBannerTime = System.currentTimeMillis();
        binding.refreshLayout.finishRefresh();
        binding.leftLayout.setVisibility(View.VISIBLE);
        binding.rollPagerView.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.GONE);
        binding.leftText.setVisibility(View.GONE);
        // soundFriendLayout is left as it was, unlike in showHomeBanner's empty case.
        binding.soundFriendRecycler.setVisibility(View.GONE);
        toast(error);
    }

    @Override
    public void retryEnterRoom() {
        // Finishes the entry started by joinRoom, using the room type it saved.
        enterRoom(pendingRoomType);
    }

    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    /*---------------------------navigator banner-------------------------------------*/

    private void setupBanners(List<BannerInfo> bannerInfos) {
        // A horizontal list that reports no vertical scrolling, so vertical swipes go to the outer
        // refresh layout.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        CommonAdapter adapter = new CommonAdapter<BannerInfo>(R.layout.item_image_banner, bannerInfos) {

            @Override
            protected void convert(BaseViewHolder helper, BannerInfo item) {
            }

            @Override
            protected void convert(BaseViewHolder helper, BannerInfo item, int position) {
                super.convert(helper, item, position);
                if (item == null) {
                    return;
                }
                ImageView imageView = ((ImageView) helper.getView(R.id.iv_icon));
                ImageLoader.loadImage(imageView.getContext(), item.getBannerPic(), imageView);
                int index = helper.getAdapterPosition();
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                // Only the first item gets a 10dp left inset, which offsets the strip from the
                // screen edge.
                if (position == 0) {
                    layoutParams.leftMargin = UIUtil.dip2px(HomeFragment.this.mContext, 10);
                }
                helper.itemView.setLayoutParams(layoutParams);
            }
        };
        // The item is read back from the adapter by position and null items are ignored; clicks
        // are routed through BannerSkipHelper.
        adapter.setOnItemClickListener((OnItemClickListener<BannerInfo, BaseViewHolder>) (helper, info, position) -> {
            BannerInfo item = (BannerInfo) adapter.getItem(position);
            if (item == null) {
                return;
            }
            BannerSkipHelper.skip(mContext, item);
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_NAVIGATION_BANNER, "首页导航栏banner");
        });
        binding.recyclerView.setAdapter(adapter);
    }
    /*-----------------------------------navigator banner---------------------------------*/

    /*----------------------------------scroll banner------------------------------------*/
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the presenter's timer and cancels refresh on every HomeTabFragment page,
        // not only the visible one.
        if (hidden) {
            if (getMvpPresenter() != null) {
                getMvpPresenter().cancelTimer();
            }
            try {
                if (binding != null && !ListUtils.isListEmpty(fragments)) {
                    // Both branches act only when there are more than two tabs; the try block
                    // swallows errors such as an out-of-range current item.
                    if (fragments.size() > 2) {
                        Fragment fragment = fragments.get(binding.viewPager.getCurrentItem());
                        if (fragment != null) {
                            for (int i = 0; i < fragments.size(); i++) {
                                if (fragments.get(i) instanceof HomeTabFragment) {
                                    HomeTabFragment homeTabFragment = (HomeTabFragment) fragments.get(i);
                                    homeTabFragment.cancelRefresh();
                                }
                            }
                        }
                    }
                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            if (getMvpPresenter() != null) {
                getMvpPresenter().startTimer();
            }
            try {
                if (binding != null && !ListUtils.isListEmpty(fragments)) {
                    if (fragments.size() > 2) {
                        Fragment fragment = fragments.get(binding.viewPager.getCurrentItem());
                        // Showing again schedules refresh only on the current page, and only if it
                        // is a HomeTabFragment.
                        if (fragment != null && fragments.get(binding.viewPager.getCurrentItem()) instanceof HomeTabFragment) {
                            fragment = fragments.get(binding.viewPager.getCurrentItem());
                            HomeTabFragment homeTabFragment = (HomeTabFragment) fragment;
                            homeTabFragment.scheduleRefresh();
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
    /*----------------------------------scroll banner------------------------------------*/

    @SuppressLint("ClickableViewAccessibility")
    private void setupRoomGrid(List<MakeFriendRoomInfo> makeFriendRooms) {
        //setup viewpager for gridLayout
        if (mPageLayoutHelper == null) {
            mPageLayoutHelper = new PageLayoutHelper();
            mPageLayoutHelper.setOnPageChangeListener(page -> {
                currentPage = page;
            });
        }
        // The same list is passed to the presenter before the adapter is built on it.
        getMvpPresenter().fillMakeFriendRooms(makeFriendRooms);

        CommonAdapter<MakeFriendRoomInfo> adapter = new CommonAdapter<MakeFriendRoomInfo>(R.layout.item_image_textview_banner_round_bg, makeFriendRooms) {
            @Override
            protected void convert(BaseViewHolder helper, MakeFriendRoomInfo item) {
            }

            @Override
            protected void convert(BaseViewHolder helper, MakeFriendRoomInfo item, int position) {
                super.convert(helper, item, position);
                if (item == null) {
                    return;
                }
                ImageView coverImg = (ImageView) helper.getView(R.id.iv_icon);
                ImageView tagImg = (ImageView) helper.getView(R.id.iv_medal_room);
                TextView title = (TextView) helper.getView(R.id.tv_title);
                TextView count = (TextView) helper.getView(R.id.tv_online_number);
                title.setText(item.getTitle() != null ? item.getTitle() : "");
                count.setText(NobleUtil.setNumPopularValueForSearch(item.getPopularValue()));
                ImageLoader.loadImage(HomeFragment.this.mContext, item.getAvatar(), coverImg);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rooms with uid 0 or less are shown but do nothing on tap.
                        if (item.getUid() > 0) {
                            AVRoomActivity.start(HomeFragment.this.mContext, item.getUid());
                            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_MIC_ROOM, "连麦交友_进入房间");
                        }
                    }
                });
                ImageLoader.loadImage(HomeFragment.this.mContext, item.getThumbnailUrl(), tagImg);
                // Rooms with a positive uid get a start-aligned title and one online-count state;
                // others get a centred title and the other state.
                if (item.getUid() > 0) {
                    helper.setGone(R.id.ll_online_number, true);
                    title.setGravity(Gravity.START);
                } else {
                    helper.setGone(R.id.ll_online_number, false);
                    title.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        };
        binding.soundFriendRecycler.setAdapter(adapter);
        // The layout manager is set after the adapter and before attachToRecyclerView, so the
        // helper works with this paged layout.
        binding.soundFriendRecycler.setLayoutManager(new HorizontalPageLayoutManager(2, 3, getActivity()));
        mPageLayoutHelper.attachToRecyclerView(binding.soundFriendRecycler);
        // Touching the grid pauses the presenter's timer until the finger lifts or the gesture is
        // cancelled. Returning false leaves the event to the RecyclerView so it still scrolls.
        binding.soundFriendRecycler.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getMvpPresenter().cancelTimer();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getMvpPresenter().startTimer();
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    @Override
    public void updatePageHelper() {
        if (null == mPageLayoutHelper) {
            return;
        }
        // The helper is told only whether the grid is on a page other than the first.
        mPageLayoutHelper.update(currentPage != 0);
    }

    /*---------------------------------initData---------------------------------------------*/
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadLoginUserInfoEvent(LoadLoginUserInfoEvent event) {
        // Only the first user-info event auto-refreshes; later ones just restart location through
        // reloadAll.
        if (!hasLoadedUser) {
            binding.refreshLayout.autoRefresh(0);
        }
        hasLoadedUser = true;
        reloadAll();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateRoomEvent(HomePlaceholder event) {
        // A placeholder event from elsewhere starts the same create-room flow as the open-room
        // button.
        showCertificationOrPublish(false);
    }

    /**
     * 我的房间 on the me tab opens the user's own room as the open-room button does.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRoomClickEvent(UserRoomClickEvent event) {
        showCertificationOrPublish(false);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCurrentUidEvent(GetCurrentUidEvent event) {
        // Resetting lastBannerTime to 0 makes sure refreshData passes the 5-second check for the
        // new uid.
        hasLoadedUser = true;
        lastBannerTime = 0;
        binding.refreshLayout.autoRefresh(0);
    }

    private void reloadAll() {
        // Re-runs the location flow; startLocation itself checks the user's setting and
        // permissions.
        startLocation();
    }

    /*--------------------------------------verify_special_room----------------------------------------*/

    public void setupTopBanner(List<BannerInfo> bannerInfos) {
        // During a market check, banners with skip type 2 are removed from the passed list itself,
        // through the iterator, before display.
        if (MarketVerifyModel.get().isMarketChecking()) {
            Iterator<BannerInfo> iterator = bannerInfos.iterator();
            while (iterator.hasNext()) {
                BannerInfo bannerInfo = iterator.next();
                if (bannerInfo.getSkipType() == 2) {
                    iterator.remove();
                }
            }
        }
        // If filtering empties the list, the carousel is hidden even though showHomeBanner had
        // just shown it.
        if (ListUtils.isListEmpty(bannerInfos)) {
            binding.rollPagerView.setVisibility(View.GONE);
            return;
        }
        binding.rollPagerView.setVisibility(View.VISIBLE);
        // Custom dots: the focused dot is a 10x4dp bar with 2dp corners, the others are 4x4dp with
        // 3dp corners, in white and translucent white.
        binding.rollPagerView.setHintView(new BannerHintView(mContext, Color.WHITE, mContext.getResources().getColor(R.color.color_99FFFFFF)) {
            @Override
            public Drawable makeFocusDrawable() {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.WHITE);
                gradientDrawable.setCornerRadius(RollUtil.dip2px(getContext(), 2f));
                gradientDrawable.setSize(RollUtil.dip2px(getContext(), 10), RollUtil.dip2px(getContext(), 4));
                return gradientDrawable;
            }

            @Override
            public Drawable makeNormalDrawable() {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(HomeFragment.this.mContext.getResources().getColor(R.color.color_99FFFFFF));
                gradientDrawable.setCornerRadius(RollUtil.dip2px(getContext(), 3f));
                gradientDrawable.setSize(RollUtil.dip2px(getContext(), 4), RollUtil.dip2px(getContext(), 4));
                return gradientDrawable;
            }
        });
        // 设置适配器
        BannerPageAdapter bannerPageAdapter = new BannerPageAdapter(bannerInfos, mContext);
        bannerPageAdapter.setRadius(ScreenUtil.dip2px(16f));
        bannerPageAdapter.setType(1);
        binding.rollPagerView.setAdapter(bannerPageAdapter);
        // 设置播放时间间隔
        binding.rollPagerView.setPlayDelay(3 * 1000);
        // Each slide change animates for 500 ms within the 3-second display interval.
        binding.rollPagerView.setAnimationDurtion(500);
        binding.rollPagerView.setVisibility(View.VISIBLE);
        bannerPageAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationUploadEvent(LocateEvent info) {
        // Each location upload event runs a new single-fix request.
        startLocation();
    }

    private void startLocation() {
        Log.i("startLocation", "startLocation");
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        boolean showLocation = true;
        // With no cached user or extension data, location stays on by default; only an explicit
        // off setting stops the flow here.
        if(userInfo != null && userInfo.getUserExpand() != null) {
            showLocation = userInfo.getUserExpand().isShowLocation();
        }
        if(!showLocation) {
            return;
        }
        // showLocation is assigned twice, so the lambda below needs a final copy.
        final boolean tempShowLocation = showLocation;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                int i = 0;
                // On an IO thread, polls every 200 ms for the fragment to be resumed, up to 50
                // times, about 10 seconds. For example, resuming after 1 second emits 5; still not
                // resumed after 50 waits emits an error.
                while (!isResumed() && i < 50) {
                    Thread.sleep(200);
                    ++i;
                }
                if (isResumed()) {
                    emitter.onNext(i);
                } else {
                    emitter.onError(new Throwable("wait too long"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function) (Function<Integer, ObservableSource<Boolean>>) integer -> {
                    // Runs on the main thread because of observeOn above; checkPermission asks for
                    // both location permissions and emits the combined result.
                    return checkPermission(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    );
                })
                .compose(bindToLifecycle()).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnNext((Consumer<Boolean>) aBoolean -> {
                    // Lifecycle binding above ends the chain when the view is destroyed, so this
                    // handler never runs on a destroyed view.
                    Log.i("startLocation", "result:" + aBoolean);
                    LocateChecker.check();
                    // Granted permission starts the client, whose single fix arrives at
                    // locationListener.
                    if (aBoolean) {
                        if (locationClient != null) {
                            locationClient.startLocation();
                        }
                    } else {
                        toast("给予位置权限更好的展示您的位置信息");
                        Log.i("startLocation", "tempShowLocation:" + tempShowLocation);
                        if (tempShowLocation) {
                            // Refused permission turns the user's show-location setting off on the
                            // server, so later calls return early at the showLocation check.
                            SettingsModel.get().showLocation(false).compose(bindUntilEvent(FragmentEvent.DESTROY))
                                    .compose(RxHelper.singleMainResult()).compose(RxHelper.handleSchAndExce())
                                    .subscribe();
                        }
                    }
                }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors, including the 10-second wait timeout, are only logged; location is not
                // retried until the next trigger.
                LogUtil.print("location throwable");
            }
        }).subscribe();
    }
}
