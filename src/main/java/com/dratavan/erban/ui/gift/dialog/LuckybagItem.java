package com.dratavan.erban.ui.gift.dialog;

import android.content.Context;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_library.item.BaseItem;

/**
 * One lucky bag (a gift of type 6) of the gift dialog's lucky-bag tab; it is always paid in
 * diamonds.
 */
public class LuckybagItem extends BaseItem<GiftInfo> implements GiftGridEntry {

    public LuckybagItem(Context context, GiftInfo data, boolean selected) {
        super(context, data, selected);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_gift_grid;
    }

    @Override
    public String getPicture() {
        return data.getGiftUrl();
    }

    @Override
    public String getName() {
        return data.getGiftName();
    }

    @Override
    public String getPrice() {
        return context.getString(R.string.gift_item_price_gold, data.getGoldPrice());
    }

    @Override
    public String getCount() {
        return null;
    }
}
