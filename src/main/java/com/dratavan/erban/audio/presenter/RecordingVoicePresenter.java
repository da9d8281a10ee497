package com.dratavan.erban.audio.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.SystemClock;

import com.dratavan.erban.audio.RecordingVoiceActivity;
import com.dratavan.erban.audio.player.AudioPlayer;
import com.dratavan.erban.audio.player.PlayerListener;
import com.dratavan.erban.audio.view.VoiceCardView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.audio.AudioModel;
import com.dratavan.xchat_android_core.file.FileModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_library.record.AudioRecorderConfig;
import com.dratavan.xchat_android_library.record.ExtAudioRecorder;
import com.dratavan.xchat_android_library.utils.SingleToastUtil;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

/**
 * Records the user's voice while a card of lines is shown: status 0 idle, 1 recording, 2 recorded
 * (the recording can be heard, redone or uploaded and saved as the user's voice).
 */
public class RecordingVoicePresenter extends BaseMvpPresenter<VoiceCardView> {

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_RECORDING = 1;
    private static final int STATUS_RECORDED = 2;
    /** Cards fetched per load. */
    private static final int CARD_PAGE_SIZE = 10;
    /** The type the voice is saved with: a voice recorded from a card. */
    private static final int VOICE_TYPE_CARD = 1;

    private int status = STATUS_IDLE;
    private File recordDir;
    private File recordFile;
    private ExtAudioRecorder recorder;
    private long recordStartTime;
    private int recordDuration;
    private boolean listening;

    /**
     * Starts idle, with the recordings kept in the app's cache directory.
     */
    public void init() {
        status = STATUS_IDLE;
        listening = false;
        recordDir = new File(BasicConfig.INSTANCE.getAppContext().getCacheDir(), "voice");
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
    }

    /**
     * Fetches a page of cards of every type and adds them under the stack.
     */
    @SuppressLint("CheckResult")
    public void loadCardInfo() {
        AudioModel.get().getVoiceCardInfoList(null, CARD_PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(list -> {
                    if (getMvpView() != null) {
                        getMvpView().addCardInfo(list);
                    }
                }, e -> SingleToastUtil.showToast(e.getMessage()));
    }

    /**
     * Leaving while recording or with a recording not saved asks first.
     */
    public void onBackClick() {
        if (getMvpView() == null) {
            return;
        }
        if (status == STATUS_IDLE) {
            getMvpView().finishView(null);
        } else {
            getMvpView().showConfirmDialogWithLeave();
        }
    }

    /**
     * 重录: drops the recording and goes back to idle.
     */
    public void onLeftIconClick() {
        if (status != STATUS_RECORDED) {
            return;
        }
        stopListening();
        deleteRecordFile();
        status = STATUS_IDLE;
        if (getMvpView() != null) {
            getMvpView().refreshButtonView(STATUS_IDLE);
        }
    }

    /**
     * Idle: starts recording, unless the user is in a room (then offers to leave it). Recording:
     * stops. Recorded: uploads and saves the voice.
     */
    public void onCenterIconClick() {
        if (status == STATUS_IDLE) {
            if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                if (getMvpView() != null) {
                    getMvpView().showConfirmDialogWithExitRoom();
                }
                return;
            }
            startRecord();
        } else if (status == STATUS_RECORDING) {
            stopRecord();
        } else {
            saveVoice();
        }
    }

    /**
     * 试听 / 暂停 of the recording.
     */
    public void onRightIconClick() {
        if (status != STATUS_RECORDED || recordFile == null) {
            return;
        }
        if (listening) {
            AudioPlayer.getInstance().pause();
            setListening(false);
        } else if (AudioPlayer.getInstance().isPaused()) {
            AudioPlayer.getInstance().resume();
            setListening(true);
        } else {
            AudioPlayer.getInstance().play(recordFile.getAbsolutePath(), new PlayerListener() {
                @Override
                public void onCompletion() {
                    setListening(false);
                }

                @Override
                public void onError(String message) {
                    setListening(false);
                }

                @Override
                public void onPrepared() {
                }

                @Override
                public void onProgress(long position) {
                }

                @Override
                public void onStart() {
                }
            });
            setListening(true);
        }
    }

    /**
     * The recording reached {@link RecordingVoiceActivity#MAX_RECORD_VOICE_DURATION}: it ends there.
     */
    public void onRecordTimeout() {
        if (status == STATUS_RECORDING) {
            stopRecord();
        }
    }

    /**
     * Leaving the screen ends a recording and pauses the preview.
     */
    public void onPause() {
        if (status == STATUS_RECORDING) {
            stopRecord();
        }
        if (listening) {
            AudioPlayer.getInstance().pause();
            setListening(false);
        }
    }

    public void onDestroy() {
        releaseRecorder();
        AudioPlayer.getInstance().stop();
        deleteRecordFile();
    }

    private void startRecord() {
        recordFile = new File(recordDir, "voice-" + System.currentTimeMillis() + ".m4a");
        recorder = new ExtAudioRecorder(new AudioRecorderConfig.Builder().setUncompressed(false).build());
        recorder.setOutputFile(recordFile.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        recordStartTime = SystemClock.elapsedRealtime();
        status = STATUS_RECORDING;
        if (getMvpView() != null) {
            getMvpView().refreshButtonView(STATUS_RECORDING);
            getMvpView().startChronometer();
            getMvpView().showVoiceWave();
        }
    }

    /**
     * A recording shorter than {@link RecordingVoiceActivity#MIN_RECORD_VOICE_DURATION} is
     * dropped; a longer one is kept, capped at the maximum.
     */
    private void stopRecord() {
        if (recorder != null) {
            recorder.stop();
        }
        releaseRecorder();
        int duration = (int) ((SystemClock.elapsedRealtime() - recordStartTime) / 1000);
        recordDuration = Math.min(duration, RecordingVoiceActivity.MAX_RECORD_VOICE_DURATION);
        if (getMvpView() != null) {
            getMvpView().stopChronometer();
            getMvpView().hideVoiceWave();
        }
        if (recordDuration < RecordingVoiceActivity.MIN_RECORD_VOICE_DURATION) {
            SingleToastUtil.showToast("录音时间不能少于" + RecordingVoiceActivity.MIN_RECORD_VOICE_DURATION + "秒");
            deleteRecordFile();
            status = STATUS_IDLE;
            if (getMvpView() != null) {
                getMvpView().refreshButtonView(STATUS_IDLE);
            }
            return;
        }
        status = STATUS_RECORDED;
        if (getMvpView() != null) {
            getMvpView().refreshButtonView(STATUS_RECORDED);
            getMvpView().showCountDown(recordDuration);
        }
    }

    /**
     * Uploads the file, saves it as the user's voice (replacing the voice being changed, if any)
     * with the top card's id, and closes with its URL and length.
     */
    @SuppressLint("CheckResult")
    private void saveVoice() {
        if (getMvpView() == null || recordFile == null) {
            return;
        }
        stopListening();
        Long voiceId = getMvpView().getChangeVoiceId();
        Long piaId = getMvpView().getCardPiaId();
        int duration = recordDuration;
        getMvpView().showLoadingView();
        FileModel.get().uploadFile(recordFile.getAbsolutePath(), false)
                .flatMap(url -> AudioModel.get().saveVoice(url, duration, voiceId, piaId, VOICE_TYPE_CARD)
                        .map(result -> url))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(url -> {
                    if (getMvpView() == null) {
                        return;
                    }
                    getMvpView().hideLoadingView();
                    Intent intent = new Intent();
                    intent.putExtra(RecordingVoiceActivity.AUDIO_FILE, url);
                    intent.putExtra(RecordingVoiceActivity.AUDIO_DURA, duration);
                    getMvpView().finishView(intent);
                }, e -> {
                    if (getMvpView() != null) {
                        getMvpView().hideLoadingView();
                    }
                    SingleToastUtil.showToast(e.getMessage());
                });
    }

    private void setListening(boolean listening) {
        this.listening = listening;
        if (getMvpView() != null) {
            getMvpView().refreshListenerButton(listening);
        }
    }

    private void stopListening() {
        AudioPlayer.getInstance().stop();
        if (listening) {
            setListening(false);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void deleteRecordFile() {
        if (recordFile != null) {
            recordFile.delete();
            recordFile = null;
        }
    }
}
