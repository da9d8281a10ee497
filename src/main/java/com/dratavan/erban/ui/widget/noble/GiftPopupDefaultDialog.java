package com.dratavan.erban.ui.widget.noble;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.GiftBroadcastBinding;
import com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol;

/**
 * The popup of a gift of no special level: a banner with the giver, the receiver, the gift and
 * its count and the room it was given in, for three seconds.
 */
public class GiftPopupDefaultDialog extends GiftPopupDialog {

    public GiftPopupDefaultDialog(Context context, AllServiceGiftProtocol.DataBean dataBean) {
        super(context, dataBean);
    }

    @Override
    protected View createContent(LayoutInflater inflater) {
        GiftBroadcastBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_gift_broadcast, null, false);
        binding.setData(dataBean);
        binding.executePendingBindings();
        return binding.getRoot();
    }

    @Override
    protected long getShowMillis() {
        return 3000;
    }
}
