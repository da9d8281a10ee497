/*
 * Connects LocationListDialog's annotated fields and its click method to views under a given root.
 * The constructor looks up each required view by id, casts it into the dialog's field, and routes
 * clicks on the three labels to onViewClicked through debouncing listeners. unbind clears those
 * fields and listeners and may run only once per binding.
 */
package com.dratavan.erban.community.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

public class LocationListDialog_ViewBinding implements Unbinder {
    private LocationListDialog target;

    /**
     * Kept here so that unbind can still detach the listeners after the dialog's fields have been
     * cleared.
     */
    private View viewTvCity;
    private View viewTvCityDistrict;
    private View viewTvNoCity;

    @UiThread
    public LocationListDialog_ViewBinding(LocationListDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the id is missing, so the layout must
        // contain all four ids.
        view = Utils.findRequiredView(source, R.id.tv_city, "field 'tvCity' and method 'onViewClicked'");
        target.tvCity = Utils.castView(view, R.id.tv_city, "field 'tvCity'", TextView.class);
        viewTvCity = view;
        // DebouncingOnClickListener ignores further clicks until its reset is posted to the main
        // thread, so a quick double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_city_district, "field 'tvCityDistrict' and method 'onViewClicked'");
        target.tvCityDistrict = Utils.castView(view, R.id.tv_city_district, "field 'tvCityDistrict'", TextView.class);
        viewTvCityDistrict = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_no_city, "field 'tvNoCity' and method 'onViewClicked'");
        target.tvNoCity = Utils.castView(view, R.id.tv_no_city, "field 'tvNoCity'", TextView.class);
        viewTvNoCity = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Bound as a field only, with no click routing.
        target.llLocationCity = Utils.findRequiredViewAsType(source, R.id.location_city, "field 'llLocationCity'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LocationListDialog target = this.target;
        // Clearing target first makes a second unbind throw instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCity = null;
        target.tvCityDistrict = null;
        target.tvNoCity = null;
        target.llLocationCity = null;

        // Removing the listeners stops the views from calling back into a dialog that has been
        // unbound.
        viewTvCity.setOnClickListener(null);
        viewTvCity = null;
        viewTvCityDistrict.setOnClickListener(null);
        viewTvCityDistrict = null;
        viewTvNoCity.setOnClickListener(null);
        viewTvNoCity = null;
    }
}
