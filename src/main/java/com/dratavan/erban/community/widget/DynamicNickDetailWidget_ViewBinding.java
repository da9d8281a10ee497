/*
 * Attaches the eight annotated view fields of a `DynamicNickDetailWidget` to views found by id
 * under a source view, and releases them in `unbind`. Each lookup checks both that the id exists
 * and that the view has the field's type, so a layout change that removes or retypes one of these
 * views fails here at bind time. Until `unbind` runs, the binding holds the widget, and the widget
 * holds the views.
 */
package com.dratavan.erban.community.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

public class DynamicNickDetailWidget_ViewBinding implements Unbinder {
    private DynamicNickDetailWidget target;

    @UiThread
    public DynamicNickDetailWidget_ViewBinding(DynamicNickDetailWidget target,
                                                      View source) {
        this.target = target;

        // The quoted field name only labels the error raised when the lookup fails.
        target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
        target.ivUserOfficial = Utils.findRequiredViewAsType(source, R.id.iv_user_official, "field 'ivUserOfficial'", ImageView.class);
        target.ivUserNew = Utils.findRequiredViewAsType(source, R.id.iv_user_new, "field 'ivUserNew'", ImageView.class);
        target.ivUserNobleLevel = Utils.findRequiredViewAsType(source, R.id.iv_user_noble_level, "field 'ivUserNobleLevel'", ImageView.class);
        target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
        target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
        target.llGenderAge = Utils.findRequiredViewAsType(source, R.id.ll_gender_age, "field 'llGenderAge'", LinearLayout.class);
        // This field is bound to the id `iv_user_landLordFlag`, whose name differs from the
        // field's.
        target.ivLandLordFlag = Utils.findRequiredViewAsType(source,
                R.id.iv_user_landLordFlag, "field 'ivLandLordFlag'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DynamicNickDetailWidget target = this.target;
        // Unbinding twice throws; the target is cleared first, so the same binding cannot be
        // reused.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvNick = null;
        target.ivUserOfficial = null;
        target.ivUserNew = null;
        target.ivUserNobleLevel = null;
        target.ivGender = null;
        target.tvAge = null;
        target.llGenderAge = null;
        target.ivLandLordFlag = null;
    }
}
