/*
 * Dialog offering three location choices: city only, city with district, or no city. The
 * constructor or setLocation stores the two strings, and init writes them into the labels once the
 * layout is bound. Any tap reports the choice to the listener and dismisses the dialog.
 */
package com.dratavan.erban.community.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBsDialog;

/**
 * <pre>
 * 小世界地址列表
 * </pre>
 */
public class LocationListDialog extends BaseBsDialog {
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_city_district)
    TextView tvCityDistrict;
    @BindView(R.id.tv_no_city)
    TextView tvNoCity;
    @BindView(R.id.location_city)
    LinearLayout llLocationCity;
    private OnLocationSelectedListener listener;
    /**
     * Both values are replaced by the constructor; after setLocation the labels only change once
     * updateLocationText runs again.
     */
    String city = "北京";
    String district = "朝阳区";

    public LocationListDialog(@NonNull Context context, String city, String district) {
        super(context);
        this.city = city;
        this.district = district;
    }

    /**
     * 设置地址
     *
     * @param district
     * @param city
     */
    public void setLocation(String district, String city) {
        // The argument order is district then city, the reverse of the constructor's order.
        this.district = district;
        this.city = city;
    }

    @Override
    protected int getDialogLayout() {
        return R.layout.dialog_location;
    }

    @Override
    protected void init() {
        updateLocationText();
    }

    /**
     * 根据 {@link #city}和 {@link #district} 更新 ui
     */
    public void updateLocationText() {
        // If either string is null or empty, both labels keep whatever text the layout gives them.
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(district)) {
            tvCity.setText(city);
            tvCityDistrict.setText(city + "." + district);
        }
    }

    /**
     * The listener may be null; the dialog closes after every tap either way.
     */
    @OnClick({R.id.tv_city, R.id.tv_city_district, R.id.tv_no_city})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_city:
                if (listener != null) {
                    listener.onCitySelected(city);
                }
                break;
            case R.id.tv_city_district:
                if (listener != null) {
                    // The listener gets the district first and the city second.
                    listener.onDistrictSelected(district, city);
                }
                break;
            case R.id.tv_no_city:
                if (listener != null) {
                    listener.onNoCitySelected();
                }
                break;
        }
        dismiss();
    }

    public interface OnLocationSelectedListener {
        /**
         * 不显示城市
         */
        void onNoCitySelected();

        /**
         * 显示城市
         *
         * @param city
         */
        void onCitySelected(String city);

        /**
         * 显示城市+区域
         *
         * @param district
         * @param city
         */
        void onDistrictSelected(String district, String city);
    }

    public void setOnLocationSelectedListener(OnLocationSelectedListener listener) {
        this.listener = listener;
    }
}
