package com.dratavan.tutu.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.BillPagerAdapter;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.widget.PageChangeListener;
import com.dratavan.tutu.music.fragment.LocalMusicListFragment;
import com.dratavan.tutu.music.fragment.ShareMusicListFragment;
import com.dratavan.xchat_android_core.music.db.bean.LocalMusicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The music library of the room's player, two pages: the user's songs (0) and the shared songs
 * (1), from which songs are added to the user's.
 */
public class MusicListActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView[] tabs;
    private LocalMusicListFragment localMusicListFragment;
    private ShareMusicListFragment shareMusicListFragment;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MusicListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        initTitleBar(getString(R.string.music_list_title));
        localMusicListFragment = LocalMusicListFragment.newInstance();
        shareMusicListFragment = new ShareMusicListFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(localMusicListFragment);
        fragments.add(shareMusicListFragment);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new BillPagerAdapter(getSupportFragmentManager(), fragments));
        tabs = new TextView[]{findViewById(R.id.tv_tab_local), findViewById(R.id.tv_tab_share)};
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i].setOnClickListener(v -> changePage(page));
        }
        viewPager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    /** Shows page 0 (the user's songs) or 1 (the shared songs). */
    public void changePage(int page) {
        viewPager.setCurrentItem(page);
        selectTab(page);
    }

    /** A song was deleted from the user's songs: the shared page may offer it again. */
    public void delete(LocalMusicBean localMusicBean) {
        shareMusicListFragment.onLocalMusicDeleted(localMusicBean);
    }

    /** A shared song was added to the user's songs. */
    public void onShareMusicAdded(LocalMusicBean localMusicBean) {
        localMusicListFragment.onMusicAdded(localMusicBean);
    }

    private void selectTab(int page) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == page);
        }
    }
}
