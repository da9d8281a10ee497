/*
 * Binds each LocalMusicBean to an item_local_music row and passes row taps and delete taps, with
 * the song and its position, to an OnMusicItemListener. The row whose id equals currentMusic's id
 * shows the playing icon and is drawn selected.
 */
package com.dratavan.tutu.music.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.music.db.bean.LocalMusicBean;

/**
 * The user's songs: name and singer, the current song marked; a tap on a row plays it, the
 * delete button removes it.
 */
public class LocalMusicListAdapter extends BaseQuickAdapter<LocalMusicBean, BaseViewHolder> {

    public interface OnMusicItemListener {
        void onDeleteClick(LocalMusicBean localMusicBean, int position);

        void onPlayClick(LocalMusicBean localMusicBean, int position);
    }

    private OnMusicItemListener onMusicItemListener;
    private LocalMusicBean currentMusic;

    public LocalMusicListAdapter() {
        super(R.layout.item_local_music);
    }

    public void setOnMusicItemListener(OnMusicItemListener onMusicItemListener) {
        this.onMusicItemListener = onMusicItemListener;
    }

    /**
     * Only stores the song; rows change their mark when they are bound again.
     */
    public void setCurrentMusic(LocalMusicBean currentMusic) {
        this.currentMusic = currentMusic;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMusicBean item) {
        // Songs match by id, not by object, so a bean read afresh from the table still marks its
        // row; a null currentMusic marks none.
        boolean current = currentMusic != null && currentMusic.getId() == item.getId();
        helper.setText(R.id.tv_song_name, item.getSongName());
        helper.setText(R.id.tv_artist_name, item.getArtistName());
        helper.setVisible(R.id.iv_playing, current);
        helper.itemView.setSelected(current);
        // Fixed at bind time and without header rows: with one header, adapter position 3 gives 2.
        // If rows move without a rebind, the listener gets the old value.
        final int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        helper.itemView.setOnClickListener(v -> {
            if (onMusicItemListener != null) {
                onMusicItemListener.onPlayClick(item, position);
            }
        });
        helper.getView(R.id.tv_delete).setOnClickListener(v -> {
            if (onMusicItemListener != null) {
                onMusicItemListener.onDeleteClick(item, position);
            }
        });
    }
}
