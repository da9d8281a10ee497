/*
 * Lists shared songs from ShareMusicListModel page by page and lets each be copied into the user's
 * songs. initiate first reads the user's songs into addedUris and only then loads page 1, so rows
 * bind with their added state; load-more asks for pageNum + 1. An add records the new path and,
 * inside MusicListActivity, hands the song to the user's-songs page; onLocalMusicDeleted is the
 * reverse path, clearing a path so the song can be added again.
 */
package com.dratavan.tutu.music.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.tutu.music.activity.MusicListActivity;
import com.dratavan.xchat_android_core.music.bean.ShareMusicInfo;
import com.dratavan.xchat_android_core.music.db.bean.LocalMusicBean;
import com.dratavan.xchat_android_core.music.db.model.LocalMusicDbModel;
import com.dratavan.xchat_android_core.music.model.ShareMusicListModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The shared songs, 20 a page: each one not yet in the user's songs has an add button.
 */
public class ShareMusicListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ShareMusicAdapter adapter;
    /** The files of the user's songs, to tell which shared songs are added already. */
    private final Set<String> addedUris = new HashSet<>();
    /**
     * Last page loaded successfully; a failed load leaves it unchanged, so the next load-more asks
     * for the same page again.
     */
    private int pageNum = 1;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_share_music_list;
    }

    @Override
    public void onFindViews() {
        recyclerView = mView.findViewById(R.id.recycler_view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initiate() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ShareMusicAdapter();
        // Load-more always asks for the page after the last successful one.
        adapter.setOnLoadMoreListener(() -> load(pageNum + 1), recyclerView);
        recyclerView.setAdapter(adapter);
        // On a failed query list is null, addedUris stays empty and every shared song shows as
        // addable; page 1 is loaded either way.
        LocalMusicDbModel.getInstance().queryLocalMusicBeanList().subscribe((list, throwable) -> {
            if (list != null) {
                for (LocalMusicBean bean : list) {
                    addedUris.add(bean.getLocalUri());
                }
            }
            load(1);
        });
    }

    @SuppressLint("CheckResult")
    private void load(int page) {
        ShareMusicListModel.getInstance().getShareMusicList(page).subscribe((list, throwable) -> {
            if (throwable != null) {
                // pageNum is kept, and loadMoreFail lets the adapter offer the same load-more
                // again.
                adapter.loadMoreFail();
                toast(throwable.getMessage());
                return;
            }
            pageNum = page;
            // Page 1 replaces the rows, so a reload starts over; every later page is appended.
            if (page == 1) {
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
            // A page shorter than 20 counts as the last: 7 songs on page 3 end loading. A full
            // page of 20 is followed by one more request, which ends it when it comes back short.
            // loadMoreEnd(true) on page 1 hides the end footer.
            if (list.size() < 20) {
                adapter.loadMoreEnd(page == 1);
            } else {
                adapter.loadMoreComplete();
            }
        });
    }

    /** A song left the user's songs: its shared song can be added again. */
    public void onLocalMusicDeleted(LocalMusicBean localMusicBean) {
        // Removing a path that is not in the set changes nothing.
        addedUris.remove(localMusicBean.getLocalUri());
        // adapter is null until initiate runs, so a delete before then only updates the set.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("CheckResult")
    private void add(ShareMusicInfo info) {
        ShareMusicListModel.getInstance().addToLocalMusic(info).subscribe((bean, throwable) -> {
            if (throwable != null) {
                toast(throwable.getMessage());
                return;
            }
            // Rows compare their item's getLocalUri with the paths in this set to decide the added
            // state.
            addedUris.add(bean.getLocalUri());
            adapter.notifyDataSetChanged();
            toast("已添加到我的曲库");
            // Only when the host is MusicListActivity is the user's-songs page told of the new
            // song.
            if (getActivity() instanceof MusicListActivity) {
                ((MusicListActivity) getActivity()).onShareMusicAdded(bean);
            }
        });
    }

    private class ShareMusicAdapter extends BaseQuickAdapter<ShareMusicInfo, BaseViewHolder> {

        ShareMusicAdapter() {
            super(R.layout.item_share_music);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShareMusicInfo item) {
            // Evaluated on every bind, so notifyDataSetChanged after an add or a delete redraws
            // these buttons.
            boolean added = addedUris.contains(item.getLocalUri());
            helper.setText(R.id.tv_song_name, item.getSongName());
            helper.setText(R.id.tv_artist_name, item.getAuthor());
            helper.setText(R.id.tv_add, added ? "已添加" : "添加");
            helper.getView(R.id.tv_add).setEnabled(!added);
            helper.getView(R.id.tv_add).setOnClickListener(v -> add(item));
        }
    }
}
