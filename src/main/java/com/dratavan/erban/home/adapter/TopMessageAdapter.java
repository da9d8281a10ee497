/*
 * Feeds a marquee of top-message cards, each built from one VMTopMessage that holds a list of
 * TopMessage entries. bindMessage first resets the reused holder, then fills at most two title
 * rows with optional tag icons. It shows one picture, taken from the first entry that has an
 * image. TopMessageHolder caches the five views of the item_erban_top_message layout.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.marqueeview.BetterMarqueeView;
import com.dratavan.xchat_android_core.home.bean.TopMessage;
import com.dratavan.xchat_android_core.home.bean.VMTopMessage;

import java.util.List;

public class TopMessageAdapter extends BetterMarqueeView.Adapter {
    private List<VMTopMessage> messages;

    private Context context;

    public TopMessageAdapter(Context context, List<VMTopMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public BetterMarqueeView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }


    @Override
    public void bindViewHolder(BetterMarqueeView.ViewHolder holder, int position) {
        bindMessage((TopMessageHolder) holder, position);
    }

    public TopMessageHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_erban_top_message, parent, false);
        return new TopMessageHolder(view);
    }

    public void bindMessage(TopMessageHolder holder, final int position) {
        VMTopMessage message = messages.get(position);

        // Holders are reused across items, so texts are cleared and icons hidden before filling;
        // otherwise a card with one entry would keep the previous card's second row.
        TextView[] tvs = {holder.title1, holder.title2};
        for (TextView textView : tvs) {
            textView.setText("");
        }
        ImageView[] icons = {holder.icon1, holder.icon2};
        for (ImageView iconView : icons) {
            iconView.setVisibility(View.GONE);
        }
        String figureUrl = null;
        // Stops at two entries even if the list is longer. For example, with three entries where
        // only the second and third have images, figureUrl comes from the second and the third is
        // ignored.
        for (int i = 0; i < message.getTopMessageList().size() && i < tvs.length; i++) {
            TopMessage msg = message.getTopMessageList().get(i);
            if (!TextUtils.isEmpty(msg.getImg()) && figureUrl == null) {
                figureUrl = msg.getImg();
            }
            // An entry without a title leaves its row blank and its icon hidden, whatever its tip
            // type.
            if (!TextUtils.isEmpty(msg.getTitle())) {
                tvs[i].setText(msg.getTitle());
                // Tip types 1, 2 and 3 each select a tag drawable; any other value leaves the icon
                // hidden.
                if (msg.getTipType() == 1) {
                    icons[i].setVisibility(View.VISIBLE);
                    icons[i].setImageResource(R.drawable.erban_toutiao_tag_about_me);
                } else if (msg.getTipType() == 2) {
                    icons[i].setVisibility(View.VISIBLE);
                    icons[i].setImageResource(R.drawable.erban_toutiao_tag_new);
                } else if (msg.getTipType() == 3) {
                    icons[i].setVisibility(View.VISIBLE);
                    icons[i].setImageResource(R.drawable.erban_toutiao_tag_monster);
                }
            }
        }
        if (figureUrl != null) {
            holder.picture.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, figureUrl, holder.picture, R.drawable.default_cover);
        } else {
            // Hidden when neither of the first two entries has an image.
            holder.picture.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        // The message list must not be null.
        return messages.size();
    }

    class TopMessageHolder extends BetterMarqueeView.ViewHolder {
        private ImageView icon1, icon2;
        private TextView title1, title2;
        private ImageView picture;

        public TopMessageHolder(View itemView) {
            super(itemView);
            icon1 = itemView.findViewById(R.id.iv_msg1);
            icon2 = itemView.findViewById(R.id.iv_msg2);
            title1 = itemView.findViewById(R.id.tv_msg1);
            title2 = itemView.findViewById(R.id.tv_msg2);
            picture = itemView.findViewById(R.id.iv_pic);

        }
    }
}
