/*
 * Bottom sheet that picks a filter type of 1, 2 or 3 for game matching. onCreate binds the layout,
 * stretches the window to fill the screen, clears the sheet container's background and checks the
 * radio button matching the view model's current type. Each radio tap writes the new type both to
 * the shared GameMatchViewModel and to DemoCache. The cancel button only dismisses.
 */
package com.dratavan.erban.home.dialog;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.RadioGroupBinding;
import com.dratavan.erban.home.model.GameMatchViewModel;
import com.dratavan.xchat_android_core.DemoCache;

public class FiltrateDialog extends BottomSheetDialog implements View.OnClickListener {

    private RadioGroupBinding binding;
    private GameMatchViewModel model;

    public FiltrateDialog(@NonNull Context context, GameMatchViewModel viewModel) {
        super(context);
        model = viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filtrate);
        // DataBindingUtil.bind attaches to the layout already set above, so dialog_filtrate must
        // contain a view with the id root.
        binding = DataBindingUtil.bind(findViewById(R.id.root));
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Both dimensions are set to match parent so the dialog window covers the whole screen
        // rather than the default dialog size.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        // The parent of layoutRoot is the sheet's container view, and making it transparent leaves
        // only the layout's own background visible. The cast is wrapped, so a parent that is not a
        // ViewGroup is only logged.
        try {
            ((ViewGroup) binding.layoutRoot.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindCheckedState();
    }

    private void bindCheckedState() {
        binding.setClickListener(this);
        // Type 3 checks rbThird, type 2 checks rbSecond and type 1 checks rbFirst. Any other value
        // leaves every button unchecked.
        if (model.getFiltrateType() == 3) {
            binding.rbThird.setChecked(true);
        } else if (model.getFiltrateType() == 2) {
            binding.rbSecond.setChecked(true);
        } else if (model.getFiltrateType() == 1) {
            binding.rbFirst.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap applies the type at once, with no confirm step, and the dialog stays open; for
            // example, rb_girl stores 2 in both the model and the cache.
            case R.id.rb_boy:
                model.setFiltrateType(1);
                DemoCache.saveFilTrateType(1);
                break;
            case R.id.rb_girl:
                model.setFiltrateType(2);
                DemoCache.saveFilTrateType(2);
                break;
            case R.id.rb_no:
                model.setFiltrateType(3);
                DemoCache.saveFilTrateType(3);
                break;
            // Cancel dismisses and then runs into default, which only ends the switch.
            case R.id.tv_cancel:
                dismiss();
            default:
                break;
        }
    }
}
