/*
 * Binds views for RegisterActivity. The constructor looks up each view by id in source and stores
 * it in a field of the target activity. Seven clickable views are also kept here, and each gets a
 * listener that forwards to target.onClick. unbind reverses this: it clears the activity's fields,
 * removes those seven listeners and drops the references. It may run only once.
 */
package com.dratavan.erban.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

/**
 * Binds the phone registration screen and routes clicks on the WeChat and QQ icons, password login,
 * get code, the lab button, the clear icon and one-key login to onClick.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null means the bindings were already cleared.
     */
    private RegisterActivity target;

    /**
     * Kept apart from the activity's fields because unbind nulls those first and still needs the
     * views to remove their listeners.
     */
    private View viewImgWxLogin;

    private View viewImgQqLogin;

    private View viewTvPasswordLogin;

    private View viewBtnGetCode;

    private View viewBtnLab;

    private View viewIvClearText;

    private View viewTvAuthLogin;

    @UiThread
    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException naming the field and method when the id is
        // missing from the layout. castView throws when the view has another type. So a wrong
        // layout fails here rather than later.
        view = Utils.findRequiredView(source, R.id.img_wx_login, "field 'imgWxLogin' and method 'onClick'");
        target.imgWxLogin = Utils.castView(view, R.id.img_wx_login, "field 'imgWxLogin'", ImageView.class);
        viewImgWxLogin = view;
        // DebouncingOnClickListener ignores a click that comes before the previous debounced click
        // has cleared, so a quick double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All seven listeners call the same onClick with the tapped view, so onClick has
                // to tell the views apart from that argument.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_qq_login, "field 'imgQqLogin' and method 'onClick'");
        target.imgQqLogin = Utils.castView(view, R.id.img_qq_login, "field 'imgQqLogin'", ImageView.class);
        viewImgQqLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // findRequiredViewAsType looks up and casts in one step. Views without a click handler are
        // not kept here, since unbind has no listener to remove from them.
        target.llLoginTip = Utils.findRequiredViewAsType(source, R.id.ll_login_tip, "field 'llLoginTip'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_password_login, "field 'tvPasswordLogin' and method 'onClick'");
        target.tvPasswordLogin = Utils.castView(view, R.id.tv_password_login, "field 'tvPasswordLogin'", TextView.class);
        viewTvPasswordLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode' and method 'onClick'");
        target.btnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'btnGetCode'", Button.class);
        viewBtnGetCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The id is et_Phone with a capital P; ids are case-sensitive, so the layout must use
        // exactly this name.
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_Phone, "field 'etPhone'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_clear_text, "field 'ivClearText' and method 'onClick'");
        target.ivClearText = Utils.castView(view, R.id.iv_clear_text, "field 'ivClearText'", ImageView.class);
        viewIvClearText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvLoginTip = Utils.findRequiredViewAsType(source, R.id.tv_login_tip, "field 'tvLoginTip'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        // The id rl_getCode is mixed case too and must match the layout exactly.
        target.rlGetCode = Utils.findRequiredViewAsType(source, R.id.rl_getCode, "field 'rlGetCode'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_auth_login, "field 'tvAuthLogin' and method 'onClick'");
        target.tvAuthLogin = Utils.castView(view, R.id.tv_auth_login, "field 'tvAuthLogin'", TextView.class);
        viewTvAuthLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_lab, "field 'btnLab' and method 'onClick'");
        target.btnLab = Utils.castView(view, R.id.btn_lab, "field 'btnLab'", Button.class);
        viewBtnLab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterActivity target = this.target;
        // A second call finds target null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields stops it from holding its views after unbind.
        target.imgWxLogin = null;
        target.imgQqLogin = null;
        target.llLoginTip = null;
        target.tvPasswordLogin = null;
        target.btnGetCode = null;
        target.etPhone = null;
        target.ivClearText = null;
        target.tvLoginTip = null;
        target.tvDesc = null;
        target.rlGetCode = null;
        target.tvAuthLogin = null;
        target.btnLab = null;
        target.tvTitle = null;
        target.tvProtocol = null;

        // Each listener captures target, so it is removed; a view that outlived unbind would
        // otherwise still call onClick on the activity.
        viewImgWxLogin.setOnClickListener(null);
        viewImgWxLogin = null;
        viewImgQqLogin.setOnClickListener(null);
        viewImgQqLogin = null;
        viewTvPasswordLogin.setOnClickListener(null);
        viewTvPasswordLogin = null;
        viewBtnGetCode.setOnClickListener(null);
        viewBtnGetCode = null;
        viewBtnLab.setOnClickListener(null);
        viewBtnLab = null;
        viewIvClearText.setOnClickListener(null);
        viewIvClearText = null;
        viewTvAuthLogin.setOnClickListener(null);
        viewTvAuthLogin = null;
    }
}
