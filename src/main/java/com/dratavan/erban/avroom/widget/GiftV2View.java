/*
 * Builds a new view for each gift or magic event with its icon and a caption, and adds it at the
 * centre of the layer. The view grows from half size to full in 300 ms, waits two seconds, fades
 * for 300 ms and then removes itself. Pop-ups run on their own, so several can overlap at the
 * centre. clear() stops them all, and detaching from the window calls clear().
 */
package com.dratavan.erban.avroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftMultiReceiverInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.gift.bean.MultiGiftReceiveInfo;
import com.dratavan.xchat_android_core.magic.MagicModel;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_core.magic.bean.MagicReceivedInfo;
import com.dratavan.xchat_android_core.magic.bean.MultiMagicReceivedInfo;

/**
 * The room's gift layer: each gift or magic received in the room pops up in the middle of the
 * screen (its icon, who sent it and how many), grows and fades out after two seconds. showGift(...)
 * shows one, clear() empties the layer.
 */
public class GiftV2View extends FrameLayout {

    private static final long SHOW_MILLIS = 2000;

    public GiftV2View(Context context) {
        this(context, null);
    }

    public GiftV2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A gift to several receivers.
     */
    public void showGift(GiftMultiReceiverInfo info) {
        // The count shown is the number per receiver times the number of receivers. For example, 2
        // each to 3 receivers shows x6. A null or empty list counts as one receiver.
        int receivers = info.getTargetUsers() == null ? 0 : info.getTargetUsers().size();
        show(giftIcon(info.getGift()), info.getNick() + " 送出 x" + info.getGiftNum() * Math.max(receivers, 1));
    }

    /**
     * A gift to everyone on a mic.
     */
    public void showGift(MultiGiftReceiveInfo info) {
        int receivers = info.getTargetUids() == null ? 0 : info.getTargetUids().size();
        show(giftIcon(info.getGift()), info.getNick() + " 全麦送出 x" + info.getGiftNum() * Math.max(receivers, 1));
    }

    /**
     * A single receiver, so the count shown is the gift number as sent.
     */
    public void showGift(GiftReceiveInfo info) {
        show(giftIcon(info.getGift()), info.getNick() + " 送给 " + info.getTargetNick() + " x" + info.getGiftNum());
    }

    public void showGift(MagicReceivedInfo info) {
        show(magicIcon(info.getMagicId()), info.getNick() + " 对 " + info.getTargetNick() + " 使用了魔法");
    }

    public void showGift(MultiMagicReceivedInfo info) {
        show(magicIcon(info.getMagicId()), info.getNick() + " 对全麦使用了魔法");
    }

    /**
     * Ends the running pop-ups and empties the layer.
     */
    public void clear() {
        for (int i = 0; i < getChildCount(); i++) {
            // Cancelling stops the end actions from running, so no fade is started and no removal
            // is left pending after the views are removed.
            getChildAt(i).animate().cancel();
        }
        removeAllViews();
    }

    /**
     * A missing gift gives no URL, and show(...) then leaves the icon empty.
     */
    private static String giftIcon(GiftInfo giftInfo) {
        return giftInfo == null ? null : giftInfo.getGiftUrl();
    }

    /**
     * The icon is looked up in MagicModel by id. An unknown id gives no icon.
     */
    private static String magicIcon(int magicId) {
        MagicInfo magicInfo = MagicModel.get().getMagicInfo(magicId);
        return magicInfo == null ? null : magicInfo.getIcon();
    }

    private void show(String iconUrl, String text) {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        // The icon is 100 dp converted to pixels, for example 300 px at density 3.
        int size = (int) (100 * density);
        item.addView(icon, new LinearLayout.LayoutParams(size, size));
        if (iconUrl != null) {
            ImageLoader.loadImage(context, iconUrl, icon);
        }
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setText(text);
        item.addView(label);
        // Every pop-up uses the same centred layout, so pop-ups shown at the same time stack on
        // top of one another.
        addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        item.setScaleX(0.5f);
        item.setScaleY(0.5f);
        // The fade is started from the end of the growing step, so its two-second delay counts
        // from when the item reaches full size. Each item is on screen for about 2.6 s.
        item.animate().scaleX(1f).scaleY(1f).setDuration(300).withEndAction(() ->
                item.animate().alpha(0f).setStartDelay(SHOW_MILLIS).setDuration(300)
                        .withEndAction(() -> removeView(item)).start()).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending animations are cancelled before the view leaves the window.
        clear();
        super.onDetachedFromWindow();
    }
}
