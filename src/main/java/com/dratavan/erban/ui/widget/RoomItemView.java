/*
 * Builds a card in code: a square cover frame holding the cover image, a tag picture at its top
 * left and an online-count label at its bottom right, then a one-line title below. setRoom fills
 * every part from a HomeRoom. It can be called again on the same card, because it sets the tag's
 * visibility both ways.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoadUtils;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;

/**
 * A room's card in the home lists: its cover (the owner's avatar, else the room's icon) with the
 * room's tag picture on it and its online count below it, then its title.
 */
public class RoomItemView extends LinearLayout {
    private final ImageView coverView;
    private final ImageView tagView;
    private final TextView onlineView;
    private final TextView titleView;

    public RoomItemView(Context context) {
        this(context, null);
    }

    public RoomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = UIUtil.dip2px(context, 4);

        // The square frame makes the cover as tall as the card is wide, whatever the WRAP_CONTENT
        // height given below.
        FrameLayout coverLayout = new SquareFrameLayout(context);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverLayout.addView(coverView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int tagSize = UIUtil.dip2px(context, 20);
        tagView = new ImageView(context);
        // The tag area is 40 by 20 dp, twice as wide as it is tall.
        coverLayout.addView(tagView, new FrameLayout.LayoutParams(tagSize * 2, tagSize, Gravity.TOP | Gravity.LEFT));
        onlineView = new TextView(context);
        onlineView.setTextSize(11);
        onlineView.setTextColor(getResources().getColor(R.color.white));
        onlineView.setBackgroundResource(R.color.black_transparent_50);
        onlineView.setPadding(padding, 0, padding, 0);
        coverLayout.addView(onlineView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        addView(coverLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(14);
        titleView.setTextColor(getResources().getColor(R.color.color_333333));
        titleView.setPadding(0, padding, 0, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRoom(HomeRoom room) {
        // room must not be null.
        String cover = TextUtils.isEmpty(room.getAvatar()) ? room.getIcon() : room.getAvatar();
        ImageLoadUtils.loadImage(getContext(), cover, coverView);
        // Hiding the tag when the room has none keeps a reused card from showing another room's
        // tag.
        if (TextUtils.isEmpty(room.getTagPict())) {
            tagView.setVisibility(GONE);
        } else {
            tagView.setVisibility(VISIBLE);
            ImageLoadUtils.loadImage(getContext(), room.getTagPict(), tagView);
        }
        // The count goes into the room_online_num format string, so its wording lives in
        // resources.
        onlineView.setText(getResources().getString(R.string.room_online_num, room.getOnlineNum()));
        titleView.setText(room.getTitle());
    }

    /**
     * As tall as it is wide.
     */
    private static class SquareFrameLayout extends FrameLayout {
        SquareFrameLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width spec is passed for both dimensions, so the frame and its MATCH_PARENT
            // children are measured square. For example, an exact width of 180 px also makes the
            // height 180 px.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
