/*
 * Builds its whole view in code as one centred grey 15sp TextView and fills it from FamilyModel's
 * family once, when the view is created; nothing here updates the text later, so a family joined
 * or left afterwards shows only when the view is built again.
 */
package com.dratavan.erban.home.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;

/**
 * 家族: the user's family, whose name opens the family's page; without a family it says so.
 */
public class FamilyFragment extends Fragment {

    public static FamilyFragment newInstance() {
        return new FamilyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Read synchronously from FamilyModel; a null answer is taken to mean the user has no
        // family.
        FamilyInfo family = FamilyModel.Instance().getMyFamily();
        if (family == null) {
            view.setText("还没有加入家族");
        } else {
            view.setText(family.getFamilyName());
            // Only a family gets a click listener, so the "not joined" text does nothing when
            // tapped; the lambda keeps the family read above, not a later one.
            view.setOnClickListener(v -> FamilyHomeActivity.start(v.getContext(), family.getFamilyId()));
        }
        return view;
    }
}
