/*
 * Hosts two SquareDynamicFragment pages in a ViewPager under two text titles and a publish button.
 * Title taps set the pager's page and the page-change listener recolours the titles, so a tap and
 * a swipe both reach updateTitles the same way. A tap on the publish button logs a statistic and
 * opens the publish screen.
 */
package com.dratavan.erban.home.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.community.publish.view.PublishActivity;
import com.dratavan.erban.community.square.SquareDynamicFragment;
import com.dratavan.erban.home.adapter.HomeFragmentPagerAdapter;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's dynamics tab: the square's recommended feed (page 0) and the followed users'
 * feed (page 1), switched by the two titles or by swiping, and the button that publishes a
 * dynamic.
 */
public class DynamicSquareHomeFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvRecommend;
    private TextView tvAttention;
    private TextView tvPublish;
    private ViewPager viewPager;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_dynamic_square_home;
    }

    @Override
    public void onFindViews() {
        tvRecommend = mView.findViewById(R.id.tv_square_recommend);
        tvAttention = mView.findViewById(R.id.tv_square_attention);
        tvPublish = mView.findViewById(R.id.tv_square_publish);
        viewPager = mView.findViewById(R.id.vp_dynamic_square);
    }

    @Override
    public void onSetListener() {
        tvRecommend.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
    }

    @Override
    public void initiate() {
        List<Fragment> fragments = new ArrayList<>();
        // squareType 0 is the recommended feed, 1 the followed one
        fragments.add(SquareDynamicFragment.newInstance(0));
        fragments.add(SquareDynamicFragment.newInstance(1));
        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new HomeFragmentPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitles(position);
            }
        });
        // The listener only fires on a change, so the titles are coloured once here for the
        // starting page.
        updateTitles(viewPager.getCurrentItem());
    }

    private void updateTitles(int position) {
        // Page 0 highlights the recommended title and page 1 the followed one, in the darker
        // 333333 against grey 999999; the publish button is never recoloured.
        int selected = ContextCompat.getColor(mContext, R.color.color_333333);
        int normal = ContextCompat.getColor(mContext, R.color.color_999999);
        tvRecommend.setTextColor(position == 0 ? selected : normal);
        tvAttention.setTextColor(position == 1 ? selected : normal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_square_recommend:
                // No colour change is needed here: setCurrentItem triggers onPageSelected, which
                // recolours the titles.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_square_attention:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_square_publish:
                // The statistic is sent before the publish screen opens, labelled with the square
                // as the source.
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_PUBLISH_MOMENTS_B, "发布动态-广场");
                // PublishActivity is started through the dialog manager instead of a context.
                PublishActivity.start(getDialogManager());
                break;
            default:
                break;
        }
    }
}
