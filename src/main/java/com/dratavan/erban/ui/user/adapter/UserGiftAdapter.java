/*
 * Binds the gift-wall rows of a user profile list on top of the shared rows of UserTabBaseAdapter.
 * convert casts each item to UserInfoItem and hands it to bindItem, which first lets the base
 * class fill title rows and then picks a binder by item type. Types 3 and 4 fill a horizontal
 * nested list with a fresh child adapter, and type 5 fills a single gift cell with a name, a count
 * and a picture. The fields textColor and magicWallFlag are read while binding.
 */
package com.dratavan.erban.ui.user.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.bean.UserInfoItem;
import com.dratavan.xchat_android_core.user.bean.GiftWallInfo;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.ArrayList;

public class UserGiftAdapter extends UserTabBaseAdapter {
    /**
     * Passes a null context and a null list to the base, so items must arrive later through the
     * adapter's data methods.
     */
    protected UserGiftAdapter() {
        super(null, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (UserInfoItem) item);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, UserInfoItem item) {
        if (item == null) return;
        super.bindItem(holder, item);
        // Types 0 to 2 are handled only by the base call above; any other type falls through with
        // nothing bound here.
        switch (item.getItemType()) {
            case 3:
                bindMagicWall(holder, item);
                break;
            case 4:
                bindRadishWall(holder, item);
                break;
            case 5:
                bindGiftWall(holder, item);
                break;
        }
    }

    private void bindMagicWall(BaseViewHolder holder, UserInfoItem item) {
        // Type 3 data must be an ArrayList. If it is null or empty, the nested list is cleared.
        ArrayList list = (ArrayList) item.getData();
        if (!ListUtils.isEmpty(list)){
            // A new MyMagicWallAdapter and layout manager are built on every bind, so a recycled
            // row never keeps the previous item's child adapter or data.
            RecyclerView recyclerView = holder.itemView.findViewById(R.id.recycler_view_magic_wall);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            MyMagicWallAdapter magicWallAdapter = new MyMagicWallAdapter();
            magicWallAdapter.bindToRecyclerView(recyclerView);
            // The flag is set before setNewData so the child adapter has it when its rows are
            // first bound.
            magicWallAdapter.setMagicWallFlag(magicWallFlag);
            magicWallAdapter.setNewData(list);
        } else {
            ((RecyclerView) holder.itemView.findViewById(R.id.recycler_view_magic_wall)).setAdapter(null);
        }
    }
    private void bindRadishWall(BaseViewHolder holder, UserInfoItem item) {
        // Type 4 reuses the recycler_view_magic_wall id, so its layout must contain a view with
        // that id, and its data must be an ArrayList or the cast fails.
        ArrayList list = (ArrayList) item.getData();
        if (!ListUtils.isEmpty(list)){
            RecyclerView recyclerView = holder.itemView.findViewById(R.id.recycler_view_magic_wall);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            RadishWallAdapter radishWallAdapter = new RadishWallAdapter();
            radishWallAdapter.bindToRecyclerView(recyclerView);

            radishWallAdapter.setNewData(list);
        } else {
            ((RecyclerView) holder.itemView.findViewById(R.id.recycler_view_magic_wall)).setAdapter(null);
        }
    }

    private void bindGiftWall(BaseViewHolder holder, UserInfoItem item) {
        GiftWallInfo info = (GiftWallInfo) item.getData();
        // With no GiftWallInfo the cell's views are left as they were.
        if (info == null) {
            return;
        }
        holder.setText(R.id.gift_name, info.getGiftName())
                .setText(R.id.gift_num, String.valueOf(info.getReciveCount()))
                .setTextColor(R.id.gift_name, textColor)
                .setTextColor(R.id.gift_num, textColor);
        ImageView imageView = holder.itemView.findViewById(R.id.gift_img);
        ImageLoader.loadImage(mContext, info.getPicUrl(), imageView);

    }

    /**
     * Colour applied to both the gift name and the count in type 5 cells.
     */
    private int textColor;
    private boolean magicWallFlag;
}
