/*
 * Maps a MagicInfo onto the gift grid's cell and uses the same cell layout as gifts.
 */
package com.dratavan.erban.ui.gift.dialog;

import android.content.Context;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_library.item.BaseItem;

/**
 * One magic of the gift dialog's magic tab: its icon, name and price.
 */
public class MagicItem extends BaseItem<MagicInfo> implements GiftGridEntry {

    public MagicItem(Context context, MagicInfo data, boolean selected) {
        super(context, data, selected);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_gift_grid;
    }

    @Override
    public String getPicture() {
        return data.getIcon();
    }

    @Override
    public String getName() {
        return data.getName();
    }

    @Override
    public String getPrice() {
        // Consume type 2 selects the radish price text; every other type uses the gold text. A
        // type-2 magic priced 10 formats 10 into the radish string.
        return context.getString(data.getConsumeType() == 2 ? R.string.gift_item_price_radish : R.string.gift_item_price_gold,
                data.getPrice());
    }

    @Override
    public String getCount() {
        // Always null, so a magic never shows a held count.
        return null;
    }
}
