/*
 * A dialog pinned to the bottom with two SeekBars, each set from PlayerModel when created and
 * written back on every progress change: one sets the music volume, the other the recording
 * volume. Tapping outside closes it.
 */
package com.dratavan.tutu.music.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.music.model.PlayerModel;

/**
 * Two sliders at the bottom of the screen: the music's volume and the voice's (the microphone's)
 * volume, each applied while it is dragged.
 */
public class AdjustVolumeDialog extends Dialog {

    public AdjustVolumeDialog(@NonNull Context context) {
        super(context, R.style.bottom_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_adjust_volume);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Full width, content height, at the bottom of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        SeekBar musicVolume = findViewById(R.id.sb_music_volume);
        // The bar opens at the player's current value, passed through unchanged; the bar's range
        // comes from the layout.
        musicVolume.setProgress(PlayerModel.get().getCurrentVolume());
        musicVolume.setOnSeekBarChangeListener(new Listener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Applied on each change, whether or not fromUser. The listener is attached after
                // the first setProgress, so opening the dialog does not write the volume back.
                PlayerModel.get().seekVolume(progress);
            }
        });
        SeekBar voiceVolume = findViewById(R.id.sb_voice_volume);
        voiceVolume.setProgress(PlayerModel.get().getCurrentRecordingVolume());
        voiceVolume.setOnSeekBarChangeListener(new Listener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PlayerModel.get().seekRecordingVolume(progress);
            }
        });
    }

    /**
     * Leaves only onProgressChanged to implement; touch start and stop do nothing.
     */
    private abstract static class Listener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
