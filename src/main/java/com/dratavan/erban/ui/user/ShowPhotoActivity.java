/*
 * Shows a user's photos full screen in a ViewPager, starting at the index from the intent extra
 * "position" with the list from "photoList", and keeps a 1-based "current/total" counter in step
 * with the selected page. Tapping a photo closes the screen.
 */
package com.dratavan.erban.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.user.bean.UserPhoto;

import io.realm.RealmList;

import java.util.ArrayList;

public class ShowPhotoActivity extends BaseActivity {
    private TextView countView;
    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private ShowPhotoActivity activity;
    private ArrayList<UserPhoto> photoList;
    private int position;

    private RealmList<UserPhoto> photos = new RealmList<>();

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);
        activity = this;
        // initViews must come first because initData uses the pager and counter, and bindListeners
        // last because it attaches to the adapter that initData builds.
        initViews();
        initData();
        bindListeners();
    }


    private void bindListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    countView.setText((position + 1) + "/" + adapter.getCount());
                }
                countView.setText((position + 1) + "/" + adapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        adapter.setOnPhotoClickListener(new PhotoPagerAdapter.PhotoClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    private void initData() {
        // Falls back to index 1, the second photo, when the extra is missing.
        position = getIntent().getIntExtra("position", 1);
        System.out.println("position===" + position);
        photoList = (ArrayList<UserPhoto>) getIntent().getSerializableExtra("photoList");
        if (photoList != null) {
            adapter = new PhotoPagerAdapter(activity, photoList);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
            // The page listener is attached only afterwards in bindListeners, so the starting
            // page's counter is written here.
            countView.setText((position + 1) + "/" + adapter.getCount());
        }
    }

    private void initViews() {
        countView = (TextView) findViewById(R.id.tv_count);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }
}
