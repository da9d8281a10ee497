/*
 * Lists the device's music files and copies chosen ones into the user's songs through
 * LocalMusicDbModel. onCreate first reads the user's songs into addedUris and, inside that
 * callback, queries the media store and binds the rows, so each row knows its added state when
 * drawn. A successful add records the path, sets added and rebinds every row; finish turns added
 * into RESULT_OK for the caller.
 */
package com.dratavan.tutu.music.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.music.db.bean.LocalMusicBean;
import com.dratavan.xchat_android_core.music.db.model.LocalMusicDbModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The songs on the device, each with an add button that puts it into the user's songs. Closing
 * answers RESULT_OK when songs were added; with no songs on the device, the button to the shared
 * songs answers 1.
 */
public class AddLocalMusicListActivity extends BaseActivity {

    /**
     * File paths (the media store DATA column) of songs already in the user's songs; a row whose
     * path is here shows 已添加 and its button is disabled.
     */
    private final Set<String> addedUris = new HashSet<>();
    /**
     * Set by any successful add and never cleared; finish reads it.
     */
    private boolean added;
    private BaseQuickAdapter<LocalMusicBean, BaseViewHolder> adapter;

    public static void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), AddLocalMusicListActivity.class), requestCode);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_local_music);
        initTitleBar(getString(R.string.add_local_music_title));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<LocalMusicBean, BaseViewHolder>(R.layout.item_share_music) {
            @Override
            protected void convert(BaseViewHolder helper, LocalMusicBean item) {
                // Rows match by file path, so two entries for the same file always show the same
                // state.
                boolean inList = addedUris.contains(item.getLocalUri());
                helper.setText(R.id.tv_song_name, item.getSongName());
                helper.setText(R.id.tv_artist_name, item.getArtistName());
                helper.setText(R.id.tv_add, inList ? "已添加" : "添加");
                helper.getView(R.id.tv_add).setEnabled(!inList);
                helper.getView(R.id.tv_add).setOnClickListener(v -> add(item));
            }
        };
        recyclerView.setAdapter(adapter);
        // The empty panel's button leads to the shared songs; if a song was added earlier, the
        // finish override replaces this 1 with RESULT_OK.
        findViewById(R.id.tv_go_share).setOnClickListener(v -> {
            setResult(1);
            finish();
        });
        // On a failed query list is null, addedUris stays empty and every device song shows as
        // addable.
        LocalMusicDbModel.getInstance().queryLocalMusicBeanList().subscribe((list, throwable) -> {
            if (list != null) {
                for (LocalMusicBean bean : list) {
                    addedUris.add(bean.getLocalUri());
                }
            }
            // Called inside this callback, so the media store is read only after the user's songs
            // are known.
            List<LocalMusicBean> songs = deviceSongs();
            findViewById(R.id.ll_empty).setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.setNewData(songs);
        });
    }

    @SuppressLint("CheckResult")
    private void add(LocalMusicBean bean) {
        // On success the added state comes from the saved bean's path, and a full rebind redraws
        // every button; on failure only a toast shows and nothing changes.
        LocalMusicDbModel.getInstance().addLocalMusicBean(bean).subscribe((result, throwable) -> {
            if (throwable != null) {
                toast(throwable.getMessage());
                return;
            }
            added = true;
            addedUris.add(result.getLocalUri());
            adapter.notifyDataSetChanged();
        });
    }

    /** The device's music files, from the media store; none when it cannot be read. */
    private List<LocalMusicBean> deviceSongs() {
        List<LocalMusicBean> songs = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};
        // Only rows with IS_MUSIC nonzero, sorted by title; the indexes 0 to 4 read below follow
        // the order of columns.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            // The query can return null, in which case the loop never runs and the list stays
            // empty.
            while (cursor != null && cursor.moveToNext()) {
                LocalMusicBean bean = new LocalMusicBean();
                bean.setLocalId(cursor.getLong(0));
                bean.setSongName(cursor.getString(1));
                bean.setAlbumName(cursor.getString(2));
                bean.setArtistName(cursor.getString(3));
                bean.setLocalUri(cursor.getString(4));
                songs.add(bean);
            }
        } catch (RuntimeException e) {
            // no permission to read the media store: no songs
        }
        return songs;
    }

    @Override
    public void finish() {
        // Without an add no result is set here, so the caller gets what was set before, such as
        // the 1 from the share button, or RESULT_CANCELED by default.
        if (added) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }
}
