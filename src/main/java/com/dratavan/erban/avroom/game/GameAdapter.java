/*
 * Builds the game list on top of the binding adapter. Only the row at selectPosition shows without
 * its shade.
 */
package com.dratavan.erban.avroom.game;

import android.view.View;

import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.erban.databinding.GameItemBinding;
import com.dratavan.xchat_android_core.room.game.GameInfo;

/**
 * The room's game gallery: each game in its binding layout, every game but the selected one
 * under a shade.
 */
public class GameAdapter extends BaseAdapter<GameInfo> {

    /**
     * A list index that excludes headers; it starts at 0, so the first game is unshaded until a
     * selection is set.
     */
    private int selectPosition;

    public GameAdapter(int layoutResId, int brId) {
        super(layoutResId, brId);
    }

    /**
     * Rebinds all rows, so the row that was selected before gets its shade back.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BindingViewHolder helper, GameInfo item) {
        super.convert(helper, item);
        if (helper.getBinding() instanceof GameItemBinding) {
            // Subtracts the headers to get the list index; with one header, adapter position 3 is
            // game 2.
            boolean selected = helper.getAdapterPosition() - getHeaderLayoutCount() == selectPosition;
            ((GameItemBinding) helper.getBinding()).shade.setVisibility(selected ? View.GONE : View.VISIBLE);
        }
    }
}
