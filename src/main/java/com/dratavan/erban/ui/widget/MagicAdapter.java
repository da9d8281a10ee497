/*
 * Lists MagicInfo items in a RecyclerView with one selected row at a time. Each item's magic type
 * picks its view type and layout, and bind fills in the icon, name and price, plus a damage line
 * for type 1. A row click passes the bound index to the listener, then moves selectedPosition and
 * rebinds every row so that only the chosen row shows as selected. getSelectedMagic reads that
 * same index.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.List;
import java.util.Locale;

public class MagicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MagicInfo> magics;
    private Context context;
    private OnMagicClickListener clickListener;
    /**
     * Starts at 0, so the first item counts as selected before any click.
     */
    private int selectedPosition;

    public MagicInfo getSelectedMagic() {
        // Returns null for a null or empty list, or when the list has shrunk below the stored
        // index, e.g. index 3 on a 2-item list.
        if (ListUtils.isListEmpty(magics) || selectedPosition >= magics.size()) {
            return null;
        }
        return magics.get(selectedPosition);
    }

    public MagicAdapter(Context context, List<MagicInfo> magics) {
        this.magics = magics;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, which is 0 when the list is null.
        return magics.get(position).getMagicType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout =R.layout.list_item_magic;
        // Type 1 gets the monster layout. Type 0 and any other value fall back to the plain
        // layout.
        switch (viewType){
            case 0:
                layout =R.layout.list_item_magic;
                break;
            case 1:
                layout =R.layout.list_item_monster_magic;
                break;
        }
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new MagicViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MagicViewHolder) {
            ((MagicViewHolder) holder).bind(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return magics == null ? 0 : magics.size();
    }

    class MagicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView nameView;
        private TextView goldView;
        /**
         * Set on each bind and read on click, so it holds the index this holder last showed.
         */
        int position;
        private View selectView;
        private MagicInfo magic;
        private TextView damageView;

        MagicViewHolder(View itemView, int magicType) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_magic_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_magic_name);
            goldView = (TextView) itemView.findViewById(R.id.tv_magic_gold);
            if(magicType ==1) {
                // Only the monster layout is searched for the damage text. bind uses damageView
                // only for type 1 items, which relies on the holder's view type matching the
                // item's type.
                damageView = (TextView) itemView.findViewById(R.id.tv_magic_damage);
            }
            itemView.setOnClickListener(this);
            selectView = itemView.findViewById(R.id.view_room_gift_select);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, position);
            }
            selectedPosition = position;
            // Rebinds every row so the previous row clears its selected state and the new row sets
            // it in bind.
            notifyDataSetChanged();
        }

        public void bind(int index) {
            position = index;
            magic = magics.get(index);
            GlideApp.with(iconView.getContext().getApplicationContext())
                    .load(magic.getIcon())
                    .into(iconView);
            nameView.setText(magic.getName());
            // The default price text is the price followed by a literal currency suffix. Type 1
            // replaces it with a formatted string resource.
            String price =magic.getPrice()+"D币";
            if(magic.getMagicType() ==1){
                price = String.format(Locale.getDefault(),context.getString(R.string.format_monster_hunting_magic_value),String.valueOf(magic.getPrice()));
                damageView.setText( String.format(Locale.getDefault(),context.getString(R.string.format_monster_hunting_impact),magic.getImpactValue()));
            }
            goldView.setText(price);
            selectView.setSelected(index == selectedPosition);
        }
    }

    public interface OnMagicClickListener {
        void onItemClick(View v, int position);
    }
}
