/*
 * Binds car rows of a user profile list on top of the shared rows of UserTabBaseAdapter. bindItem
 * lets the base fill title rows first. Type 7 then shows one car picture with a status badge, and
 * type 8 shows a send-car button. Taps on the picture and the button are registered as child
 * clicks, so the owner of the adapter reacts to them through its child-click listener.
 */
package com.dratavan.erban.ui.user.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.bean.CarButtonInfo;
import com.dratavan.xchat_android_core.bean.UserInfoItem;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;

public class UserInfoCarAdapter extends UserTabBaseAdapter {
    protected UserInfoCarAdapter() {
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
        switch (item.getItemType()) {
            case 7:
                bindCarInfo(holder, item);
                break;
            case 8:
                bindCarButton(holder, item);
                break;
        }
    }

    private void bindCarInfo(BaseViewHolder holder, UserInfoItem item) {
        CarInfo info = (CarInfo) item.getData();
        if (info == null) {
            return;
        }
        // Status picks the badge. A status of 2 gives the expired drawable and 1 gives the down
        // drawable. Any other value, for example 0, leaves -1, so the badge is hidden and its
        // image is left unchanged.
        int imgResult = -1;
        if (info.getStatus() == 2) {
            imgResult = R.drawable.ic_car_expire;
        } else if (info.getStatus() == 1) {
            imgResult = R.drawable.ic_car_down;
        }
        holder.setVisible(R.id.user_info_car_flag, (info.getStatus() == 2 || info.getStatus() == 1))
                .addOnClickListener(R.id.user_info_car_pic);
        if (imgResult != -1) {
            holder.setImageResource(R.id.user_info_car_flag, imgResult);
        }
        ImageView imageView = holder.getView(R.id.user_info_car_pic);
        ImageLoader.loadImage(mContext, info.getPic(), imageView);
    }

    private void bindCarButton(BaseViewHolder holder, UserInfoItem item) {
        // Item data must be a CarButtonInfo; null leaves the button untouched.
        CarButtonInfo info = (CarButtonInfo) item.getData();
        if (info == null) {
            return;
        }
        // Here getContext is the button text held on the info bean, not an Android Context.
        holder.setText(R.id.tv_send_car, info.getContext()).addOnClickListener(R.id.tv_send_car);
    }
}
