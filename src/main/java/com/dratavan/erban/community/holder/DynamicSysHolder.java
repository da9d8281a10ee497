/*
 * Renders a system notice in the chat list from a DynamicSysAttachment. bindContentView parses the
 * layout JSON in the attachment's ErbanSysMsgInfo into an ErbanSysMsgLayout. It sends the title
 * and time components through setupView and setupComponent, and joins the content components into
 * one styled text. A missing piece or a parse failure stops binding and leaves the views as they
 * were.
 */
package com.dratavan.erban.community.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.im.ImActionRouter;
import com.dratavan.xchat_android_core.community.attachment.DynamicSysAttachment;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgComponent;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgInfo;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgLayout;
import com.dratavan.xchat_android_library.utils.DensityUtils;

import java.util.List;

/**
 * 动态审核通过提醒
 */
public class DynamicSysHolder extends MsgViewHolderBase {
    /**
     * Replaced on each bind from the attachment and read only inside bindContentView.
     */
    private ErbanSysMsgInfo erbanSysMsgInfo;

    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;

    public DynamicSysHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        tvTitle = findViewById(R.id.tv_notice_label);
        tvTime = findViewById(R.id.tv_time_dynamic_is_pass);
        tvContent = findViewById(R.id.tv_content_dynamic_is_pass);
    }

    @Override
    protected void bindContentView() {

        // Only messages whose attachment is a DynamicSysAttachment are bound; other messages leave
        // the views unchanged.
        if (message != null && message.getAttachment() != null && message.getAttachment() instanceof DynamicSysAttachment) {
            DynamicSysAttachment attachment = (DynamicSysAttachment) message.getAttachment();
            if (attachment == null)
                return;

            erbanSysMsgInfo = attachment.getErbanSysMsgInfo();
            if (erbanSysMsgInfo == null)
                return;

            String layout = erbanSysMsgInfo.getLayout();
            ErbanSysMsgLayout sysMsgLayout;
            try {
                // Malformed layout JSON is caught here so it cannot throw out of the bind; the
                // notice is simply not drawn.
                sysMsgLayout = JSON.parseObject(layout, ErbanSysMsgLayout.class);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (sysMsgLayout == null)
                return;
            setupView(tvTitle, sysMsgLayout.getTitle());
            setupView(tvTime, sysMsgLayout.getTime());

            // When contents are absent, tvContent keeps its previous text.
            List<ErbanSysMsgComponent> contents = sysMsgLayout.getContents();
            if (contents != null) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                for (ErbanSysMsgComponent sysMsgComponent : contents) {
                    // start marks where this component's text begins, so the spans below cover
                    // only that text.
                    int start = spannableStringBuilder.length();
                    String content = sysMsgComponent.getContent();
                    // The literal text "/r/n" (with forward slashes) is a line-break marker: it
                    // appends a CRLF and gets no styling.
                    if (TextUtils.equals(content, "/r/n")) {
                        spannableStringBuilder.append("\r\n");
                        continue;
                    }
                    spannableStringBuilder.append(content);
                    if (sysMsgComponent.getFontColor() != null) {
                        try {
                            // An unparsable colour is caught and only the colour span is skipped;
                            // the text is already appended.
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(sysMsgComponent.getFontColor())), start, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (sysMsgComponent.getFontSize() > 0) {
                        // The size is taken as sp with 0.5 added first, so a fontSize of 14 is
                        // converted as 14.5 sp. Zero or negative keeps the view's size.
                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(tvContent.getContext(), 0.5f + sysMsgComponent.getFontSize())), start, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // Every component gets this span; isFontBold decides whether it draws fake
                    // bold, and the measure hook changes nothing.
                    spannableStringBuilder.setSpan(new MetricAffectingSpan() {
                        @Override
                        public void updateDrawState(TextPaint textPaint) {
                            textPaint.setFakeBoldText(sysMsgComponent.isFontBold());
                        }

                        @Override
                        public void updateMeasureState(TextPaint textPaint) {
                        }
                    }, start, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tvContent.setText(spannableStringBuilder);
            }
        }
    }

    /**
     * A null component is skipped, so that view keeps whatever text it had.
     */
    public void setupView(TextView textView, ErbanSysMsgComponent component) {
        if (component == null)
            return;
        setupComponent(textView, component.getContent(), component.getFontColor(), component.getFontSize(), component.getRouterType(), component.getRouterValue());
    }

    public void setupComponent(TextView textView, String text, String fontColor, float fontSize, int routerType, int routerValue) {
        // Clears any listener left from an earlier bind of this reused holder before deciding
        // whether this one is clickable.
        textView.setOnClickListener(null);
        try {
            // Null text becomes empty. Colour and size change only when given, and the float size
            // is in sp, as TextView.setTextSize uses.
            textView.setText(text == null ? "" : text);
            if (fontColor != null) {
                textView.setTextColor(Color.parseColor(fontColor));
            }
            if (fontSize > 0) {
                textView.setTextSize(fontSize);
            }
            // A positive routerType makes the view clickable and routes with routerValue converted
            // to a string.
            if (routerType > 0) {
                textView.setOnClickListener(v -> ImActionRouter.route(context, routerType, String.valueOf(routerValue)));
            }
        } catch (Exception e) {
            // A bad colour string throws after the text is set, which also skips the size and
            // click setup.
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_dynamic_sys;
    }
}
