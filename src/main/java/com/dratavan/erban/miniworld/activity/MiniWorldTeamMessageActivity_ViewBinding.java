/*
 * Looks up the group chat screen's views in the source view and stores them in the activity's
 * fields. It also attaches debounced click listeners that all forward to the activity's single
 * onViewClicked, which gets the clicked view to tell the five apart. The constructor needs the
 * inflated layout, since every lookup here is required and throws if its id is missing or the view
 * has the wrong type. unbind undoes all of it: it clears the target, nulls each bound field and
 * detaches the five listeners, and it may run only once.
 */
package com.dratavan.erban.miniworld.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

/**
 * Binds the group chat screen's header, party tip and invalid-team tip, and routes clicks on back,
 * settings, the tip's close button, the tip itself and the theme edit to onViewClicked.
 */
public class MiniWorldTeamMessageActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, and that is how a second unbind is
     * detected.
     */
    private MiniWorldTeamMessageActivity target;

    /**
     * These five hold the clicked views only so unbind can detach their listeners; back and
     * tips-close have no field in the activity, so these are the only references kept to them.
     */
    private View viewIvBack;

    private View viewIvSetting;

    private View viewIvTipsClose;

    private View viewRlTipsParty;

    private View viewTvMiniWorldGroupThemeEdit;

    @UiThread
    public MiniWorldTeamMessageActivity_ViewBinding(final MiniWorldTeamMessageActivity target, View source) {
        this.target = target;

        View view;
        // The description string only appears in the exception message when the view is missing or
        // cannot be cast.
        view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
        target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
        viewIvSetting = view;
        // Every clickable view gets its own debounced listener, but all of them call the same
        // onViewClicked with the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.invalidTeamTipText = Utils.findRequiredViewAsType(source, R.id.invalid_team_tip_text, "field 'invalidTeamTipText'", TextView.class);
        // Bound as a plain View with no cast, so any view type at that id is accepted.
        target.invalidTeamTipView = Utils.findRequiredView(source, R.id.invalid_team_tip, "field 'invalidTeamTipView'");
        view = Utils.findRequiredView(source, R.id.rl_tips_party, "field 'rlTipsParty' and method 'onViewClicked'");
        target.rlTipsParty = Utils.castView(view, R.id.rl_tips_party, "field 'rlTipsParty'", RelativeLayout.class);
        viewRlTipsParty = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCountParty = Utils.findRequiredViewAsType(source, R.id.tv_count_party, "field 'tvCountParty'", TextView.class);
        target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
        target.tvTheme = Utils.findRequiredViewAsType(source, R.id.tv_mini_world_group_theme, "field 'tvTheme'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_mini_world_group_theme_edit, "field 'tvThemeEdit' and method 'onViewClicked'");
        target.tvThemeEdit = Utils.castView(view, R.id.tv_mini_world_group_theme_edit, "field 'tvThemeEdit'", TextView.class);
        viewTvMiniWorldGroupThemeEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Only the ViewStub itself is bound; nothing is inflated from it here.
        target.vsStartTips = Utils.findRequiredViewAsType(source, R.id.vs_start_tips, "field 'vsStartTips'", ViewStub.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tvTitle'", TextView.class);
        // For back only the click is bound, with no activity field, so viewIvBack is the sole
        // reference to this view.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_tips_close, "method 'onViewClicked'");
        viewIvTipsClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MiniWorldTeamMessageActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so this binding no longer holds the activity before the fields are reset.
        this.target = null;

        target.ivSetting = null;
        target.invalidTeamTipText = null;
        target.invalidTeamTipView = null;
        target.rlTipsParty = null;
        target.tvCountParty = null;
        target.rootView = null;
        target.tvTheme = null;
        target.tvThemeEdit = null;
        target.vsStartTips = null;
        target.tvTitle = null;

        // The listeners are removed from the views, not just dropped from this object, because
        // each anonymous listener captures target and would keep the activity reachable through
        // its view.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewIvSetting.setOnClickListener(null);
        viewIvSetting = null;
        viewIvTipsClose.setOnClickListener(null);
        viewIvTipsClose = null;
        viewRlTipsParty.setOnClickListener(null);
        viewRlTipsParty = null;
        viewTvMiniWorldGroupThemeEdit.setOnClickListener(null);
        viewTvMiniWorldGroupThemeEdit = null;
    }
}
