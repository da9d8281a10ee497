/*
 * Drives a scrolling marquee of prize-split notices, one coloured line per DrawNoticeInfo. The
 * marquee asks getItemCount for the number of rows and createViewHolder for each row, which
 * inflates item_carve_up_result. bindNotice then fills that row's text. The three colour spans are
 * built once in the constructor and attached again on every bind. The notice list is kept as the
 * reference the caller passed in, so getItemCount always reflects its current size.
 */
package com.dratavan.erban.radish.signin.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.marqueeview.BetterMarqueeView;
import com.dratavan.xchat_android_core.radish.signin.bean.DrawNoticeInfo;

import java.util.List;

/**
 * 瓜分结果跑马灯适配器
 */

public class CarveUpResultAdapter extends BetterMarqueeView.Adapter {
    private List<DrawNoticeInfo> drawNotices;
    private Context context;
    /**
     * The ID and suffix spans are both white and the gold span uses appColor, so only the amount
     * stands out.
     */
    private ForegroundColorSpan idColorSpan;
    private ForegroundColorSpan goldColorSpan;
    private ForegroundColorSpan suffixColorSpan;

    public CarveUpResultAdapter(Context context, List<DrawNoticeInfo> drawNotices) {
        this.context = context;
        this.drawNotices = drawNotices;
        goldColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.appColor));
        idColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white));
        suffixColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white));
    }

    @Override
    public CarveUpResultViewHolder createViewHolder(ViewGroup parent) {
        return new CarveUpResultViewHolder(LayoutInflater.from(context).inflate(R.layout.item_carve_up_result, parent, false));
    }

    @Override
    public void bindNotice(BetterMarqueeView.ViewHolder holder, int position) {
        CarveUpResultViewHolder roomMarqueeViewHolder = (CarveUpResultViewHolder) holder;
        // A null entry returns early without touching the holder, so a reused holder keeps
        // whatever text it showed before.
        DrawNoticeInfo noticeInfo = drawNotices.get(position);
        if (noticeInfo == null) {
            return;
        }
        // For erbanNo 12345 and goldNum 50 the parts are "ID12345瓜分" (9 chars), "50D币" (4) and "!"
        // (1). The spans then cover 0–9, 9–13 and 13–14.
        String idMessage = "ID" + noticeInfo.getErbanNo() + "瓜分";
        String goldMessage = noticeInfo.getGoldNum() + "D币";
        String suffix = "!";
        SpannableString ss = new SpannableString(idMessage + goldMessage + suffix);
        // Each span's end is the running sum of the part lengths, so changing any part's text
        // keeps the colours aligned.
        ss.setSpan(idColorSpan, 0, idMessage.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(goldColorSpan, idMessage.length(), idMessage.length() + goldMessage.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(suffixColorSpan, idMessage.length() + goldMessage.length(), idMessage.length() + goldMessage.length() + suffix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        roomMarqueeViewHolder.noticeText.setText(ss);
    }


    @Override
    public int getItemCount() {
        return drawNotices.size();
    }

    /**
     * masterName and apprenticeName are looked up, but bindNotice writes only noticeText.
     */
    class CarveUpResultViewHolder extends BetterMarqueeView.ViewHolder {
        TextView masterName;
        TextView apprenticeName;
        TextView noticeText;

        public CarveUpResultViewHolder(final View itemView) {
            super(itemView);
            masterName = itemView.findViewById(R.id.tv_master_name);
            apprenticeName = itemView.findViewById(R.id.tv_apprentice_name);
            noticeText = itemView.findViewById(R.id.tv_notice);
        }


    }
}
