/*
 * Connects a PublishActivity to the views of its layout. The constructor looks up each required
 * view by id in the source view and stores it in the matching activity field. For the nine
 * clickable views it also installs a debouncing listener that forwards the click to the activity's
 * single onViewClick handler. Those clickable views are kept here so that unbind can later detach
 * their listeners. unbind clears every activity field and listener, and a second call throws.
 */
package com.dratavan.erban.community.publish.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.dratavan.erban.R;

public class PublishActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in. unbind sets this to null, which is how a repeated
     * unbind is detected.
     */
    private PublishActivity target;

    /**
     * Each view that got a click listener is held here only so unbind can remove that listener
     * again.
     */
    private View publishClickView;
    private View groupChooseView;
    private View chooseGroupView;
    private View closeView;
    private View locationView;
    private View protocolView;
    private View publishPicView;
    private View publishEmojiView;
    private View checkMoreView;

    @UiThread
    public PublishActivity_ViewBinding(final PublishActivity target, View source) {
        this.target = target;

        target.rvImages = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rvImages'", RecyclerView.class);
        // A view that is both a field and a click target is found once as a plain View. It is then
        // cast for the field and kept uncast for the listener.
        View view = Utils.findRequiredView(source, R.id.tv_publish, "field 'tvPublish' and method 'onViewClick'");
        target.tvPublish = Utils.castView(view, R.id.tv_publish, "field 'tvPublish'", TextView.class);
        publishClickView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // pending, so a quick double tap on publish reaches onViewClick once. Every listener
        // passes the clicked view, so onViewClick has to tell the sources apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.tvMiniWorldName = Utils.findRequiredViewAsType(source, R.id.tv_mini_world_name, "field 'tvMiniWorldName'", TextView.class);
        target.tvInputLimit = Utils.findRequiredViewAsType(source, R.id.tv_input_limit, "field 'tvInputLimit'", TextView.class);
        target.tvChoose = Utils.findRequiredViewAsType(source, R.id.tv_choose, "field 'tvChoose'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_group_choose, "field 'llGroupChoose' and method 'onViewClick'");
        target.llGroupChoose = Utils.castView(view, R.id.ll_group_choose, "field 'llGroupChoose'", LinearLayout.class);
        groupChooseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.tvLabelReChoose = Utils.findRequiredViewAsType(source, R.id.tv_label_re_choose, "field 'tvLabelReChoose'", TextView.class);
        target.llMiniWorld = Utils.findRequiredViewAsType(source, R.id.ll_miniworld, "field 'llMiniWorld'", LinearLayout.class);
        target.flGroup = Utils.findRequiredViewAsType(source, R.id.fl_group, "field 'flGroup'", FlexboxLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_choose_group, "field 'rlChooseGroup' and method 'onViewClick'");
        target.rlChooseGroup = Utils.castView(view, R.id.rl_choose_group, "field 'rlChooseGroup'", RelativeLayout.class);
        chooseGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClick'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The divider is bound without a specific type, so it is stored as a plain View with no
        // cast.
        target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
        target.rlRecommendGroup = Utils.findRequiredViewAsType(source, R.id.rl_recommend_group, "field 'rlRecommendGroup'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_location, "field 'tvLocation' and method 'onViewClick'");
        target.tvLocation = Utils.castView(view, R.id.tv_location, "field 'tvLocation'", TextView.class);
        locationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_protocol, "field 'tvProtocol' and method 'onViewClick'");
        target.tvProtocol = Utils.castView(view, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
        protocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_publish_pic, "field 'ivPublishPic' and method 'onViewClick'");
        target.ivPublishPic = Utils.castView(view, R.id.iv_publish_pic, "field 'ivPublishPic'", ImageView.class);
        publishPicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_publish_emoji, "field 'ivPublishEmoji' and method 'onViewClick'");
        target.ivPublishEmoji = Utils.castView(view, R.id.iv_publish_emoji, "field 'ivPublishEmoji'", ImageView.class);
        publishEmojiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.llPicEmoji = Utils.findRequiredViewAsType(source, R.id.ll_pic_emoji, "field 'llPicEmoji'", LinearLayout.class);
        target.emoticonPickerView = Utils.findRequiredViewAsType(source, R.id.emoticon_picker_view, "field 'emoticonPickerView'", EmoticonPickerView.class);
        // The check-more view has no activity field and is bound only for its click, so its one
        // reference is checkMoreView.
        view = Utils.findRequiredView(source, R.id.tv_check_more, "method 'onViewClick'");
        checkMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing the target first makes any later call hit the null check and throw instead of
        // clearing again.
        PublishActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // Nulling the view fields stops the activity from holding the view tree after unbinding.
        // Any activity code that reads these fields afterwards gets null.
        target.rvImages = null;
        target.tvPublish = null;
        target.etContent = null;
        target.tvMiniWorldName = null;
        target.tvInputLimit = null;
        target.tvChoose = null;
        target.llGroupChoose = null;
        target.tvLabelReChoose = null;
        target.llMiniWorld = null;
        target.flGroup = null;
        target.rlChooseGroup = null;
        target.ivClose = null;
        target.vDivider = null;
        target.rlRecommendGroup = null;
        target.tvLocation = null;
        target.tvProtocol = null;
        target.ivPublishPic = null;
        target.ivPublishEmoji = null;
        target.llPicEmoji = null;
        target.emoticonPickerView = null;

        // Each anonymous listener captures the activity, so it is detached from its view before
        // the reference is dropped. Otherwise the view would keep the activity reachable.
        publishClickView.setOnClickListener(null);
        publishClickView = null;
        groupChooseView.setOnClickListener(null);
        groupChooseView = null;
        chooseGroupView.setOnClickListener(null);
        chooseGroupView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        locationView.setOnClickListener(null);
        locationView = null;
        protocolView.setOnClickListener(null);
        protocolView = null;
        publishPicView.setOnClickListener(null);
        publishPicView = null;
        publishEmojiView.setOnClickListener(null);
        publishEmojiView = null;
        checkMoreView.setOnClickListener(null);
        checkMoreView = null;
    }
}
