/*
 * Shows one matched voice as a bottle card. The layout is inflated straight into this FrameLayout
 * and its views are bound by ButterKnife. The VoiceMatchInfo it was built with stays with it, so
 * BottleContainer can report it after removing the bottle. BottleContainer calls its play-icon and
 * release methods from the same package.
 */
package com.dratavan.erban.audio.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.coorchice.library.SuperTextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.xchat_android_core.audio.bean.VoiceMatchInfo;

/**
 * 一个声音瓶子：显示一条匹配到的声音，BottleContainer 把它们叠放起来。
 */
public class BottleLayout extends FrameLayout {

    @BindView(R.id.civ_avatar_bg)
    CircleImageView civAvatarBg;
    @BindView(R.id.civ_avatar)
    CircleImageView civAvatar;
    @BindView(R.id.svga_voice_bubble)
    SVGAImageView svgaVoiceBubble;
    @BindView(R.id.svga_voice_bottle)
    SVGAImageView svgaVoiceBottle;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.iv_gender)
    ImageView ivGender;
    @BindView(R.id.stv_constellation)
    SuperTextView stvConstellation;
    @BindView(R.id.stv_location)
    SuperTextView stvLocation;
    @BindView(R.id.pliv_play)
    PlayLoadingImageView plivPlay;
    @BindView(R.id.tv_like_value)
    TextView tvLikeValue;
    @BindView(R.id.iv_report)
    ImageView ivReport;

    /**
     * Final: what a bottle shows never changes, so a new list of voices means new bottles.
     */
    private final VoiceMatchInfo voiceMatchInfo;

    public BottleLayout(Context context, VoiceMatchInfo voiceMatchInfo) {
        super(context);
        this.voiceMatchInfo = voiceMatchInfo;
        LayoutInflater.from(context).inflate(R.layout.layout_voice_bottle, this, true);
        // Binding must come before setPlayPaused, which reads plivPlay; a new bottle therefore
        // starts with the pause icon.
        ButterKnife.bind(this);
        setPlayPaused(false);
    }

    public VoiceMatchInfo getVoiceMatchInfo() {
        return voiceMatchInfo;
    }

    /**
     * 播放键显示暂停中（可播放）或播放中
     */
    void setPlayPaused(boolean paused) {
        plivPlay.setImageResource(paused ? R.drawable.ic_voice_bottle_play : R.drawable.ic_voice_bottle_pause);
    }

    void release() {
        // Stops both SVGA animations; BottleContainer calls this before removing the bottle or
        // clearing the stack.
        svgaVoiceBubble.stopAnimation();
        svgaVoiceBottle.stopAnimation();
    }
}
