package com.dratavan.erban.ui.widget.noble;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.GiftPopupBinding;
import com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol;

/**
 * The popup of a level-2 gift: giver, receiver, the gift and its count, with a close button,
 * for five seconds. Going to the room waits for the room screen, so that button is hidden.
 */
public class GiftPopupLevel2Dialog extends GiftPopupDialog {

    public GiftPopupLevel2Dialog(Context context, AllServiceGiftProtocol.DataBean dataBean) {
        super(context, dataBean);
    }

    @Override
    protected View createContent(LayoutInflater inflater) {
        GiftPopupBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_gift_popup, null, false);
        binding.setData(dataBean);
        binding.executePendingBindings();
        binding.closeDialogImage.setOnClickListener(v -> dismiss());
        binding.goImage.setVisibility(View.GONE);
        return binding.getRoot();
    }

    @Override
    protected long getShowMillis() {
        return 5000;
    }
}
