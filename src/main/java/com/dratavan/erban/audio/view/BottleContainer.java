/*
 * Keeps a stack of BottleLayout views, one per matched voice. The last child added is drawn on top
 * and counts as the current bottle. A new list replaces the whole stack. Each like or dislike
 * stops the top bottle's animations, removes it and reports it to the VoiceMatchListener.
 */
package com.dratavan.erban.audio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratavan.xchat_android_core.audio.bean.VoiceMatchInfo;

import java.util.List;

/**
 * 叠放声音瓶子（BottleLayout）的容器：最上面的瓶子是当前的一个，喜欢或不喜欢后把它取走并通知监听者；
 * 最后一个被取走时 onMatched 的 hasLimit 为 true，页面据此重新加载列表。
 */
public class BottleContainer extends FrameLayout {

    private VoiceMatchListener opListener;

    public BottleContainer(Context context) {
        super(context);
    }

    public BottleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpListener(VoiceMatchListener opListener) {
        this.opListener = opListener;
    }

    /**
     * 换上新的一批瓶子，列表第一个在最上面
     */
    public void setVoiceList(List<VoiceMatchInfo> voiceList) {
        release();
        // Adding from the end makes item 0 the last child and so the top one: for [A, B, C] the
        // children are C, B, A, and topBottle returns A.
        for (int i = voiceList.size() - 1; i >= 0; i--) {
            addView(new BottleLayout(getContext(), voiceList.get(i)),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 需要先录制声音：交给监听者提示去录制
     */
    public void showRecordLimit(boolean like) {
        if (opListener != null) {
            opListener.onMatchingChanged(like);
        }
    }

    /**
     * 喜欢开始时停下当前瓶子的声音
     */
    public void onLikeStart() {
        BottleLayout top = topBottle();
        if (top != null) {
            top.setPlayPaused(true);
        }
    }

    /**
     * 用户点了喜欢或不喜欢：取走最上面的瓶子并通知监听者
     */
    public void handleUserAction(boolean like) {
        BottleLayout top = topBottle();
        if (top == null) {
            return;
        }
        top.release();
        removeView(top);
        if (opListener != null) {
            // The third argument is true only when no children remain after the removal; with one
            // bottle left, removing it leaves zero children and the flag turns true.
            opListener.onMatched(top.getVoiceMatchInfo(), like, getChildCount() == 0);
        }
    }

    public void setPlayPaused(boolean paused) {
        BottleLayout top = topBottle();
        if (top != null) {
            top.setPlayPaused(paused);
        }
    }

    public void release() {
        // Each bottle's SVGA animations are stopped before removeAllViews takes it out of the view
        // tree.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottleLayout) {
                ((BottleLayout) getChildAt(i)).release();
            }
        }
        removeAllViews();
    }

    private BottleLayout topBottle() {
        int count = getChildCount();
        // The cast assumes every child is a BottleLayout, as setVoiceList adds them.
        return count == 0 ? null : (BottleLayout) getChildAt(count - 1);
    }
}
