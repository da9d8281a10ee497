package com.dratavan.erban.treasure_box.widget.keydialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

import com.dratavan.xchat_android_library.annotation.ContentLayout;

/**
 * A dialog without a title whose content is the data-binding layout its {@link ContentLayout}
 * names (value, layout or layoutId). Once the binding is set the hooks run in this order:
 * {@link #init()}, {@link #initView()}, {@link #bindListeners()}, {@link #bindResultView()}; a
 * subclass overrides the one it needs.
 */
public abstract class BaseBindingDialog<T extends ViewDataBinding> extends Dialog {

    /** The context the dialog was built with (the activity, for the dialogs that cast it). */
    protected Context context;
    protected T binding;

    public BaseBindingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public BaseBindingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), contentLayout(), null, false);
        setContentView(binding.getRoot());
        init();
        initView();
        bindListeners();
        bindResultView();
    }

    private int contentLayout() {
        ContentLayout layout = getClass().getAnnotation(ContentLayout.class);
        if (layout == null) {
            return 0;
        }
        if (layout.value() != 0) {
            return layout.value();
        }
        return layout.layout() != 0 ? layout.layout() : layout.layoutId();
    }

    protected void init() {
    }

    protected void initView() {
    }

    protected void bindListeners() {
    }

    protected void bindResultView() {
    }

    public void showDialog() {
        show();
    }

    /**
     * Dismisses the dialog if it is showing, so late callbacks may call it safely.
     */
    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
