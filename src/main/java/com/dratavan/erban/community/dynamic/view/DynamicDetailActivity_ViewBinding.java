/*
 * ButterKnife view binding for DynamicDetailActivity: the constructor finds each required view in
 * source and assigns it to the activity's field, routing iv_emoji and tv_send clicks through
 * DebouncingOnClickListener to onViewClicked. unbind nulls every bound field and detaches those
 * two listeners. It must be called at most once, because a second call throws
 * IllegalStateException.
 */
package com.dratavan.erban.community.dynamic.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.dratavan.erban.R;

public class DynamicDetailActivity_ViewBinding implements Unbinder {
    private DynamicDetailActivity target;

    /**
     * The two clickable views are kept so unbind can remove their listeners.
     */
    private View ivEmojiView;
    private View tvSendView;

    @UiThread
    public DynamicDetailActivity_ViewBinding(final DynamicDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is absent or of another type, and the quoted
        // text names the field in that error.
        target.rvListComment = Utils.findRequiredViewAsType(source, R.id.rv_list_comment, "field 'rvListComment'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.tvFlagMiniWorld = Utils.findRequiredViewAsType(source, R.id.tv_flag_mini_world, "field 'tvFlagMiniWorld'", TextView.class);
        target.layoutRootMiniWorld = Utils.findRequiredViewAsType(source, R.id.layout_root_mini_world, "field 'layoutRootMiniWorld'", ConstraintLayout.class);
        target.tvMiniWorldName = Utils.findRequiredViewAsType(source, R.id.tv_mini_world_name, "field 'tvMiniWorldName'", TextView.class);

        target.llReply = Utils.findRequiredViewAsType(source, R.id.ll_reply, "field 'llReply'", LinearLayout.class);
        View iv_emoji = Utils.findRequiredView(source, R.id.iv_emoji, "field 'ivEmoji' and method 'onViewClicked'");
        target.ivEmoji = Utils.castView(iv_emoji, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
        ivEmojiView = iv_emoji;
        // The debouncing listener drops further clicks posted before the first one is handled.
        iv_emoji.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.etReply = Utils.findRequiredViewAsType(source, R.id.et_reply, "field 'etReply'", EditText.class);
        View send = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
        target.tvSend = Utils.castView(send, R.id.tv_send, "field 'tvSend'", TextView.class);
        tvSendView = send;
        // Both buttons call the same onViewClicked, which tells them apart by the passed view.
        send.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.emoticonPickerView = Utils.findRequiredViewAsType(source, R.id.emoticon_picker_view, "field 'emoticonPickerView'", EmoticonPickerView.class);
        target.ivInputPanelFlower = Utils.findRequiredViewAsType(source, R.id.iv_panel_flower, "field 'ivInputPanelFlower'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied into a local variable because the field is nulled before the views are cleared.
        DynamicDetailActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvListComment = null;
        target.refreshLayout = null;
        target.tvFlagMiniWorld = null;
        target.layoutRootMiniWorld = null;
        target.tvMiniWorldName = null;

        target.llReply = null;
        target.ivEmoji = null;
        target.etReply = null;
        target.tvSend = null;
        target.emoticonPickerView = null;
        target.ivInputPanelFlower = null;

        // Removing the listeners stops the views from keeping a reference to the activity through
        // them.
        ivEmojiView.setOnClickListener(null);
        ivEmojiView = null;
        tvSendView.setOnClickListener(null);
        tvSendView = null;
    }
}
