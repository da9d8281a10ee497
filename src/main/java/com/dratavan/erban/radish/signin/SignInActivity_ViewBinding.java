/*
 * The constructor finds each view by id in source and assigns it to the activity's fields;
 * Utils.findRequiredView fails with the given description when an id is missing, and castView
 * checks the view's type. Four views get debounced click listeners that all call onViewClicked,
 * and their references are kept so unbind can detach them. unbind clears every field and listener
 * and, since it nulls target first, throws if called a second time.
 */
package com.dratavan.erban.radish.signin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.yy.mobile.rollingtextview.RollingTextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.widget.TutuSwitchView;
import com.dratavan.erban.ui.widget.marqueeview.BetterMarqueeView;

/**
 * Binds the sign-in screen: title bar, sign button, reward grid, draw notices, gold pool and the
 * reward animation container, and routes clicks on the container, the rule and share texts and
 * the sign button to onViewClicked. Each id is the field's name in snake case (mRewardTotal loses
 * its m), as the ids the click handler switches on (cl_reward_anim_container, tv_sign_in_op) show.
 */
public class SignInActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind uses null here to mark the bindings as already cleared.
     */
    private SignInActivity target;

    /**
     * These four references are kept only so unbind can remove their listeners; the rule and share
     * texts have no field in the activity at all.
     */
    private View viewClRewardAnimContainer;

    private View viewTvActivityRule;

    private View viewTvSignInNormalShare;

    private View viewTvSignInOp;

    @UiThread
    public SignInActivity_ViewBinding(final SignInActivity target, View source) {
        this.target = target;

        // Reused for each clickable view so its listener and kept reference are set from the same
        // lookup.
        View view;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.sclTop = Utils.findRequiredViewAsType(source, R.id.scl_top, "field 'sclTop'", ConstraintLayout.class);
        target.ivSignInLogo = Utils.findRequiredViewAsType(source, R.id.iv_sign_in_logo, "field 'ivSignInLogo'", ImageView.class);
        target.tvSignDay = Utils.findRequiredViewAsType(source, R.id.tv_sign_day, "field 'tvSignDay'", TextView.class);
        target.tvAwardInfo = Utils.findRequiredViewAsType(source, R.id.tv_award_info, "field 'tvAwardInfo'", TextView.class);
        target.stvExplain = Utils.findRequiredViewAsType(source, R.id.stv_explain, "field 'stvExplain'", SuperTextView.class);
        target.mRewardTotal = Utils.findRequiredView(source, R.id.reward_total, "field 'mRewardTotal'");
        // The description names both the field and the method, so a missing id reports both
        // bindings that needed it.
        view = Utils.findRequiredView(source, R.id.tv_sign_in_op, "field 'tvSignInOp' and method 'onViewClicked'");
        target.tvSignInOp = Utils.castView(view, R.id.tv_sign_in_op, "field 'tvSignInOp'", TextView.class);
        viewTvSignInOp = view;
        // ButterKnife's debouncing listener ignores further clicks until the main thread has
        // handled the current one, so fast repeated taps on these views do not all reach
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.switchSignInNotice = Utils.findRequiredViewAsType(source, R.id.switch_sign_in_notice, "field 'switchSignInNotice'", TutuSwitchView.class);
        target.rvRewardList = Utils.findRequiredViewAsType(source, R.id.rv_reward_list, "field 'rvRewardList'", RecyclerView.class);
        target.bmvSignIn = Utils.findRequiredViewAsType(source, R.id.bmv_sign_in, "field 'bmvSignIn'", BetterMarqueeView.class);
        target.ivRewardBg = Utils.findRequiredViewAsType(source, R.id.iv_reward_bg, "field 'ivRewardBg'", ImageView.class);
        target.viewBgContent = Utils.findRequiredView(source, R.id.view_bg_content, "field 'viewBgContent'");
        target.lineLeftShort = Utils.findRequiredView(source, R.id.line_left_short, "field 'lineLeftShort'");
        target.viewContentLine = Utils.findRequiredView(source, R.id.view_content_line, "field 'viewContentLine'");
        target.lineRightShort = Utils.findRequiredView(source, R.id.line_right_short, "field 'lineRightShort'");
        target.ivHorn = Utils.findRequiredViewAsType(source, R.id.iv_horn, "field 'ivHorn'", ImageView.class);
        // The reward animation container is both a field and a click target, so taps on it go to
        // the same onViewClicked as the buttons.
        view = Utils.findRequiredView(source, R.id.cl_reward_anim_container, "field 'clRewardAnimContainer' and method 'onViewClicked'");
        target.clRewardAnimContainer = Utils.castView(view, R.id.cl_reward_anim_container, "field 'clRewardAnimContainer'", ConstraintLayout.class);
        viewClRewardAnimContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvPoolTips = Utils.findRequiredViewAsType(source, R.id.tv_pool_tips, "field 'tvPoolTips'", TextView.class);
        target.ivRewardContent = Utils.findRequiredViewAsType(source, R.id.iv_reward_content, "field 'ivRewardContent'", ImageView.class);
        target.svContainer = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'svContainer'", ScrollView.class);
        target.rtvGoldPool = Utils.findRequiredViewAsType(source, R.id.rtv_gold_pool, "field 'rtvGoldPool'", RollingTextView.class);
        // Bound for its click only: no activity field is set, just the kept reference for unbind.
        view = Utils.findRequiredView(source, R.id.tv_activity_rule, "method 'onViewClicked'");
        viewTvActivityRule = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sign_in_normal_share, "method 'onViewClicked'");
        viewTvSignInNormalShare = view;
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
        SignInActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled so the activity holds no views after
        // unbinding.
        target.titleBar = null;
        target.sclTop = null;
        target.ivSignInLogo = null;
        target.tvSignDay = null;
        target.tvAwardInfo = null;
        target.stvExplain = null;
        target.mRewardTotal = null;
        target.tvSignInOp = null;
        target.switchSignInNotice = null;
        target.rvRewardList = null;
        target.bmvSignIn = null;
        target.ivRewardBg = null;
        target.viewBgContent = null;
        target.lineLeftShort = null;
        target.viewContentLine = null;
        target.lineRightShort = null;
        target.ivHorn = null;
        target.clRewardAnimContainer = null;
        target.tvPoolTips = null;
        target.ivRewardContent = null;
        target.svContainer = null;
        target.rtvGoldPool = null;

        // Each listener is removed before its reference is dropped, so the views no longer hold
        // listeners that point at the activity.
        viewClRewardAnimContainer.setOnClickListener(null);
        viewClRewardAnimContainer = null;
        viewTvActivityRule.setOnClickListener(null);
        viewTvActivityRule = null;
        viewTvSignInNormalShare.setOnClickListener(null);
        viewTvSignInNormalShare = null;
        viewTvSignInOp.setOnClickListener(null);
        viewTvSignInOp = null;
    }
}
