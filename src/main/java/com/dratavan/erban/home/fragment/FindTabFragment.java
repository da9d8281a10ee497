/*
 * Shows a tabbed page whose titles sit in a MagicIndicator and whose child fragments sit in a
 * ViewPager. initiate builds a title list and a fragment list, gives the titles to a
 * CommonNavigator and the fragments to a pager adapter, and binds the indicator to the pager. The
 * family tab is added only when MarketVerifyModel reports no market check, so there are two or
 * three tabs. Every selected page goes through updateVisibility, which shows the publish and
 * contact controls only on the first tab. onFindViews must fill the view fields before initiate
 * uses them, and the EventBus registration made in initiate is undone in onDestroyView.
 */
package com.dratavan.erban.home.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.common.widget.DragLayout;
import com.dratavan.erban.community.publish.view.PublishActivity;
import com.dratavan.erban.community.square.SquareFragment;
import com.dratavan.erban.home.adapter.HomeFragmentPagerAdapter;
import com.dratavan.erban.home.adapter.NavTitleAdapter;
import com.dratavan.erban.home.presenter.FindTabFragmentPresenter;
import com.dratavan.erban.home.view.FindTabView;
import com.dratavan.erban.ui.behavior.FixAppBarBehavior;
import com.dratavan.erban.ui.widget.PageChangeListener;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_library.base.annotation.CreatePresenter;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(FindTabFragmentPresenter.class)
public class FindTabFragment extends BaseMvpFragment<FindTabView, FindTabFragmentPresenter>
        implements View.OnClickListener, NavTitleAdapter.OnItemClickListener2, FindTabView {

    /**
     * Contact entry that opens the community notice screen; it is hidden on every tab but the
     * first.
     */
    private FrameLayout contactList;
    private TextView messageNumber;
    private AppBarLayout appBarLayout;
    private RelativeLayout topGroupLayout;
    /**
     * Draggable publish button; it opens the publish screen and exists only on the first tab.
     */
    private DragLayout squarePublish;
    private ViewPager viewPager;
    private MagicIndicator indicator;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_find_tab;
    }

    @Override
    public void onFindViews() {
        indicator = mView.findViewById(R.id.mi_home_indicator);
        viewPager = (ViewPager) mView.findViewById(R.id.main_viewpager);
        contactList = (FrameLayout) mView.findViewById(R.id.fl_contact_list);
        messageNumber = (TextView) mView.findViewById(R.id.msg_number);
        appBarLayout = (AppBarLayout) mView.findViewById(R.id.app_bar_layout);
        topGroupLayout = mView.findViewById(R.id.rl_top_group);
        squarePublish = (DragLayout) mView.findViewById(R.id.iv_square_publish);
    }

    @Override
    public void onSetListener() {
        // Null checks keep listener setup from failing if the layout lacks either id.
        if (contactList != null) {
            contactList.setOnClickListener(this);
        }
        if (squarePublish != null) {
            squarePublish.setOnClickListener(this);
        }
    }

    @Override
    public void initiate() {
        EventBus.getDefault().register(this);

        // Titles and fragments are appended in the same order, so index i in both lists describes
        // the same page, and a title click index can be passed straight to setCurrentItem.
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<Fragment>();

        titles.add(getResources().getString(R.string.dys_find_tab_square));
        fragments.add(SquareFragment.newInstance());

        titles.add(getResources().getString(R.string.main_find));
        fragments.add(FindFragment.newInstance());

        // While a market check is active, the list stops at two entries, so the pager has only the
        // square and find pages.
        if (!MarketVerifyModel.get().isMarketChecking()) {
            titles.add(getResources().getString(R.string.main_tab_family));
            fragments.add(FamilyFragment.newInstance());
        }

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        NavTitleAdapter titleAdapter = new NavTitleAdapter(getContext(), titles);
        titleAdapter.setOnItemClickListener(this);
        commonNavigator.setAdapter(titleAdapter);
        indicator.setNavigator(commonNavigator);
        viewPager.setAdapter(new HomeFragmentPagerAdapter(getChildFragmentManager(), fragments));
        // With at most three pages, a limit of 3 keeps every page alive, so switching tabs does
        // not recreate the child fragments.
        viewPager.setOffscreenPageLimit(3);
        ViewPagerHelper.bind(indicator, viewPager);
        viewPager.addOnPageChangeListener(new PageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                updateVisibility(position);
            }
        });
        // ViewPager does not call onPageSelected for the page shown when the adapter is first set,
        // so the state for tab 0 is applied by hand.
        updateVisibility(0);
    }

    /**
     * The publish button and the contact entry are only shown on the square tab,
     * and only that tab lets the top group scroll away.
     */
    private void updateVisibility(int position) {
        // For example, position 1 sets the publish button to GONE and the contact entry to
        // INVISIBLE, so the contact entry keeps its space. It also clears the scroll flags, so the
        // top group stays pinned instead of scrolling off.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) topGroupLayout.getLayoutParams();
        if(position == 0) {
            squarePublish.setVisibility(View.VISIBLE);
            contactList.setVisibility(View.VISIBLE);
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        } else {
            squarePublish.setVisibility(View.GONE);
            contactList.setVisibility(View.INVISIBLE);
            layoutParams.setScrollFlags(0);
        }
        // The params are set again after the flags change so the AppBarLayout picks up the new
        // scroll behaviour.
        topGroupLayout.setLayoutParams(layoutParams);
    }

    /**
     * Pushes the app bar back to offset 0 through its coordinator behaviour. The catch absorbs a
     * ClassCastException when the behaviour is not a FixAppBarBehavior or the params are not
     * CoordinatorLayout params.
     */
    public void resetAppBarOffset() {
        try {
            FixAppBarBehavior behavior = (FixAppBarBehavior)
                    (((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior());
            if (behavior != null) {
                behavior.setTopAndBottomOffset(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int i) {
        // A title index equals a pager position because of the parallel lists built in initiate.
        viewPager.setCurrentItem(i);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initiate, so a recreated view does not register twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_contact_list:
                CommunityNoticeAct.start(mContext);
                break;

            case R.id.iv_square_publish:
                // Two statistics events are logged for each publish tap before the publish screen
                // opens.
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_PUBLISH_MOMENTS_B, "发布动态-广场");
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_PUBLISH_MOMENTS, "发布动态-区分小世界-无小世界");
                PublishActivity.start(FindTabFragment.this.getDialogManager());
                break;
        }
    }
}
