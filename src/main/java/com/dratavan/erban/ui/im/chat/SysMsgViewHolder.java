/*
 * Binds a server-laid-out system notice: the attachment's info holds a layout JSON that fastjson
 * parses into title, time and content parts. Title and time are each styled as a whole TextView,
 * while the content parts are joined into one spannable string with a colour, size and bold span
 * per part. Because rows are reused, each bind first puts back the text, colour and size captured
 * from the layout at inflate time, then applies the new notice's styles.
 */
package com.dratavan.erban.ui.im.chat;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.im.ImActionRouter;
import com.dratavan.xchat_android_core.im.custom.bean.SysMsgAttachment;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgComponent;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgInfo;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgLayout;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * A system notice (SysMsgAttachment) laid out by the server: its layout JSON gives the title, the
 * time and the content parts, each with its own colour, size and boldness ("/r/n" is a line
 * break). A title or time part with a router, or the notice's own router, opens its target.
 */
public class SysMsgViewHolder extends MsgViewHolderBase {

    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;
    /**
     * The layout's own colours and sizes, saved once so a notice that sets none doesn't inherit
     * the styles of the last notice shown in this row.
     */
    private ColorStateList defaultTitleColors;
    private ColorStateList defaultTimeColors;
    private float defaultTitleSize;
    private float defaultTimeSize;

    public SysMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_msg_holder_sys;
    }

    @Override
    protected void inflateContentView() {
        tvTitle = findViewById(R.id.tv_sys_msg_title);
        tvTime = findViewById(R.id.tv_sys_msg_time);
        tvContent = findViewById(R.id.tv_sys_msg_content);
        defaultTitleColors = tvTitle.getTextColors();
        defaultTimeColors = tvTime.getTextColors();
        defaultTitleSize = tvTitle.getTextSize();
        defaultTimeSize = tvTime.getTextSize();
        tvTitle.setOnClickListener(null);
        tvTime.setOnClickListener(null);
        tvContent.setOnClickListener(null);
    }

    @Override
    protected void bindContentView() {
        if (!(message.getAttachment() instanceof SysMsgAttachment)) {
            return;
        }
        ErbanSysMsgInfo info = ((SysMsgAttachment) message.getAttachment()).getErbanSysMsgInfo();
        tvTitle.setText("");
        tvTime.setText("");
        tvContent.setText("");
        tvTitle.setTextColor(defaultTitleColors);
        // getTextSize returns pixels, so the saved size goes back in px; the one-argument
        // setTextSize would read it as sp and enlarge it.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize);
        tvTime.setTextColor(defaultTimeColors);
        tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTimeSize);
        if (info == null) {
            return;
        }
        ErbanSysMsgLayout layout;
        try {
            // A layout that fails to parse leaves the notice with the empty title, time and
            // content set above.
            layout = JSON.parseObject(info.getLayout(), ErbanSysMsgLayout.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (layout == null) {
            return;
        }
        setupView(tvTitle, layout.getTitle());
        setupView(tvTime, layout.getTime());
        SpannableStringBuilder content = new SpannableStringBuilder();
        if (layout.getContents() != null) {
            for (ErbanSysMsgComponent part : layout.getContents()) {
                // Null parts and parts without text are skipped and add nothing to the string.
                if (part == null || part.getContent() == null) {
                    continue;
                }
                // The server's literal /r/n part becomes a real line break and gets no styling.
                if (TextUtils.equals(part.getContent(), "/r/n")) {
                    content.append("\r\n");
                    continue;
                }
                // start and end bound only this part, so its spans cover its own text. E.g. a red
                // "Hi" then a bold "World": red spans 0 to 2, bold spans 2 to 7.
                int start = content.length();
                content.append(part.getContent());
                int end = content.length();
                try {
                    if (!TextUtils.isEmpty(part.getFontColor())) {
                        // INCLUSIVE_EXCLUSIVE leaves the end open, so the text appended for the
                        // next part is not pulled into this span.
                        content.setSpan(new ForegroundColorSpan(Color.parseColor(part.getFontColor())), start, end,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } catch (IllegalArgumentException e) {
                    // Color.parseColor throws on a colour it can't read; the part then keeps the
                    // view's colour and the other parts still render.
                    e.printStackTrace();
                }
                if (part.getFontSize() > 0) {
                    // fontSize is in sp and converted to pixels, which AbsoluteSizeSpan's
                    // one-argument form expects; 0 or less keeps the view's size.
                    content.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, part.getFontSize())), start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (part.isFontBold()) {
                    content.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        tvContent.setText(content);
        // The whole content opens the notice's router target, and only when its router type is
        // positive.
        if (info.getRouterType() > 0) {
            tvContent.setOnClickListener(v -> ImActionRouter.route(context, info.getRouterType(),
                    String.valueOf(info.getRouterValue())));
        }
    }

    /**
     * Writes one layout part into a whole TextView: its text (empty for a null part or null text),
     * colour, size and router. A part with no colour or size keeps what bindContentView restored.
     */
    private void setupView(TextView textView, ErbanSysMsgComponent component) {
        if (component == null) {
            textView.setText("");
            return;
        }
        textView.setText(component.getContent() == null ? "" : component.getContent());
        try {
            if (!TextUtils.isEmpty(component.getFontColor())) {
                textView.setTextColor(Color.parseColor(component.getFontColor()));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (component.getFontSize() > 0) {
            // The one-argument setTextSize reads fontSize as sp, matching the sp2px conversion of
            // the content parts.
            textView.setTextSize(component.getFontSize());
        }
        // Title and time get a tap only for a positive router type.
        if (component.getRouterType() > 0) {
            textView.setOnClickListener(v -> ImActionRouter.route(context, component.getRouterType(),
                    String.valueOf(component.getRouterValue())));
        }
    }
}
