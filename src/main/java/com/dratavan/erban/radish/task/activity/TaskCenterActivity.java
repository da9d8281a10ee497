/*
 * Hosts the task center: a view pager holding two TaskCenterFragment pages (types 1 and 2), kept
 * in step with a MagicIndicator tab bar, plus a prize animation overlay. Each fragment gets this
 * activity as its TaskCenterView callback. When a fragment calls playPriceAnim, the TaskInfo is
 * converted to a PrizeAnim and played on PrizeAnimUiHelper. The helper is created in onCreate,
 * blocks back presses while it animates, and is released in onDestroy.
 */
package com.dratavan.erban.radish.task.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewStub;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.BillPagerAdapter;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.radish.indicator.TaskTabNavigatorAdapter;
import com.dratavan.erban.radish.helper.PrizeAnimUiHelper;
import com.dratavan.erban.radish.task.view.TaskCenterView;
import com.dratavan.erban.radish.task.fragment.TaskCenterFragment;
import com.dratavan.erban.radish.task.presenter.TaskCenterPresenter;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicatorHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_core.radish.task.bean.PrizeAnim;
import com.dratavan.xchat_android_core.radish.task.bean.TaskInfo;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;

import java.util.ArrayList;

/**
 * Description: 任务中心页面
 */
@PresenterBinding(TaskCenterPresenter.class)
public class TaskCenterActivity extends BaseMvpActivity<TaskCenterView, TaskCenterPresenter> implements TaskCenterView {

    public static final String KEY_TASK_CENTER_FIRST_START = "task_center_first_start";

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.mi_task)
    MagicIndicator magicIndicator;
    @BindView(R.id.vp_task_center)
    ViewPager viewPager;
    @BindView(R.id.vs_start_tips)
    ViewStub vsStartTips;
    /**
     * onBackPressed and onDestroy use this without a null check, so they rely on onCreate having
     * set it.
     */
    PrizeAnimUiHelper prizeAnimHelper;

    private int selectedTab = 0;

    /**
     * The message only changes the statistic label recorded before launch; it is not passed to the
     * activity.
     */
    public static void start(Context context, String message) {
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_FIND_TASK_CLICK, "任务中心" + message);
        Intent intent = new Intent(context, TaskCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);
        // The bind must come after setContentView so the views exist;
        // TaskCenterActivity_ViewBinding fills the fields.
        ButterKnife.bind(this);
        initTitleBar(context.getResources().getString(R.string.task_center));
        prizeAnimHelper = new PrizeAnimUiHelper();
        prizeAnimHelper.init(this, findViewById(R.id.cl_reward_anim_container), 1, getDialogManager());

        ArrayList<Fragment> fragmentList = new ArrayList<>(2);
        // The add order fixes the page indices: page 0 is the type 1 fragment and page 1 is the
        // type 2 fragment.
        TaskCenterFragment newUserTaskFragment  = TaskCenterFragment.newInstance(1);
        newUserTaskFragment .setCallback(this);
        TaskCenterFragment dailyTaskFragment  = TaskCenterFragment.newInstance(2);
        dailyTaskFragment .setCallback(this);
        fragmentList.add(newUserTaskFragment);
        fragmentList.add(dailyTaskFragment);
        viewPager.setAdapter(new BillPagerAdapter(getSupportFragmentManager(), fragmentList));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs across the full indicator width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        TaskTabNavigatorAdapter tabNavigatorAdapter = new TaskTabNavigatorAdapter();
        // A tab tap moves the pager, and MagicIndicatorHelper.bind moves the indicator on swipes,
        // so the two stay in sync either way.
        tabNavigatorAdapter.setOnTabSelectListener(index -> {
                viewPager.setCurrentItem(index);
        });
        commonNavigator.setAdapter(tabNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the prize animation runs, so the page cannot close
        // mid-animation.
        if (prizeAnimHelper.isAnimating())
            return;
        super.onBackPressed();
    }

    @Override
    public void playPriceAnim(TaskInfo taskInfo) {
        // Calls that arrive before the helper exists, or with a null task, are ignored.
        if (prizeAnimHelper != null && taskInfo != null)
            prizeAnimHelper.play(PrizeAnim.formatTaskInfo(taskInfo));
    }

    @Override
    public void initTitleBar(String titleStr) {
        // This stores the view in the base class's mTitleBar, separate from the ButterKnife
        // titleBar field, and styles it with a white title and back icon over a transparent
        // background.
        this.mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(titleStr);
            mTitleBar.setImmersive(false);
            mTitleBar.setTitleColor(getResources().getColor(R.color.white));
            mTitleBar.setLeftImageResource(R.mipmap.common_ic_back_white);
            mTitleBar.setCommonBackgroundColor(getResources().getColor(R.color.transparent));
            mTitleBar.setLeftClickListener(v -> onLeftClickListener());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is released after the base teardown.
        prizeAnimHelper.release();
    }
}
