/*
 * Binds each HomeRoom through the base binding adapter, then turns the live indicator white and
 * starts its animation.
 */
package com.dratavan.erban.home.adapter;

import android.graphics.Color;

import com.dratavan.erban.databinding.HomeRoomItemBinding;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;

public class TwoXNAdapter extends BaseAdapter<HomeRoom> {


    @Override
    protected void convert(BindingViewHolder helper, HomeRoom item) {
        bindRoom(helper,item);
    }

    protected void  bindRoom(BindingViewHolder helper, HomeRoom item){
        // Calls the base convert directly, because this class's convert calls back into bindRoom
        // and would loop forever.
        super.convert(helper, item);
        HomeRoomItemBinding binding  = helper.getBinding();
        binding.livingIcon.setColor(Color.WHITE);

        binding.livingIcon.start();

    }
    protected TwoXNAdapter() {
        super(0, 0);
    }
}
