package com.dratavan.erban.ui.gift.dialog;

import android.content.Context;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_library.item.BaseItem;

/**
 * One gift of the gift dialog's grid: its picture, name and price, and for a knapsack gift (count
 * above 0) how many are held.
 */
public class GiftItem extends BaseItem<GiftInfo> implements GiftGridEntry {

    /** Whether the gift may be sent with a message shown as a bullet screen. */
    public final boolean canBulletScreen;

    public GiftItem(Context context, GiftInfo data, boolean selected, boolean canBulletScreen) {
        super(context, data, selected);
        this.canBulletScreen = canBulletScreen;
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
        return context.getString(data.getConsumeType() == 2 ? R.string.gift_item_price_radish : R.string.gift_item_price_gold,
                data.getGoldPrice());
    }

    @Override
    public String getCount() {
        return data.getCount() > 0 ? "x" + data.getCount() : null;
    }
}
