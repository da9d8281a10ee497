/*
 * Shows a full-window bottom sheet with three radio options for a gender filter: female, male or
 * all. The option matching the code given to the constructor starts checked. Pressing confirm
 * reports the checked option to the listener as a code and closes the sheet. The sheet cannot be
 * cancelled, so confirm is the way it is closed from its own UI.
 */
package com.dratavan.erban.audio.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratavan.erban.R;

public class VoiceFilterGenderDialog extends BottomSheetDialog {
    /**
     * Incoming filter code, read once in onCreate to pick the initially checked option.
     */
    private int gender;
    private RadioGroup genderGroup;
    private TextView confirmButton;
    private GenderSelectListener listener;

    public VoiceFilterGenderDialog(@NonNull Context context, int gender, GenderSelectListener listener) {
        super(context);
        this.gender = gender;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup root = (ViewGroup) View.inflate(getContext(), R.layout.layout_voice_bottle_filter_gender_bottom_dialog, null);
        final RadioButton female = root.findViewById(R.id.rb_voice_filter_gender_female);
        final RadioButton male = root.findViewById(R.id.rb_voice_filter_gender_male);
        final RadioButton all = root.findViewById(R.id.rb_voice_filter_gender_all);
        genderGroup = root.findViewById(R.id.rg_voice_filter_gender);
        confirmButton = root.findViewById(R.id.btn_confirm);
        // 1 = 男, 2 = 女, 其他 = 全部
        if (gender == 1) {
            female.setChecked(false);
            male.setChecked(true);
            all.setChecked(false);
        } else if (gender == 2) {
            female.setChecked(true);
            male.setChecked(false);
            all.setChecked(false);
        } else {
            female.setChecked(false);
            male.setChecked(false);
            all.setChecked(true);
        }
        setContentView(root);

        Window window = getWindow();
        if(window == null) {
            return;
        }
        // If the window or window manager is unavailable, onCreate returns here and leaves the
        // sheet with default sizing and styling.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if(windowManager == null){
            return;
        }
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Stretches the dialog window over the whole screen in both directions.
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attrs.height = ViewGroup.LayoutParams.MATCH_PARENT;
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        window.setAttributes(attrs);
        window.setWindowAnimations(R.style.ErbanCommonWindowAnimationStyle);
        // Looked up after setContentView, which places the inflated layout inside the sheet
        // container; its default background is cleared so the layout's own background shows.
        View bottomSheet = window.findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        // Back presses and taps outside do not dismiss the sheet.
        setCancelable(false);

        bindConfirmClick();
    }

    private void bindConfirmClick() {
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                // Codes are the reverse of the mapping in onCreate: female sends 2, male sends 1,
                // all sends 0, so opening with 0 and confirming "all" returns 0.
                if (genderGroup.getCheckedRadioButtonId() == R.id.rb_voice_filter_gender_female) {
                    listener.onGenderSelected(2);
                } else if (genderGroup.getCheckedRadioButtonId() == R.id.rb_voice_filter_gender_male){
                    listener.onGenderSelected(1);
                } else if (genderGroup.getCheckedRadioButtonId() == R.id.rb_voice_filter_gender_all){
                    listener.onGenderSelected(0);
                }
            }
            // Dismisses whether or not a listener was given or an option matched.
            dismiss();
        });
    }

    public interface GenderSelectListener {
        void onGenderSelected(int gender);
    }
}
