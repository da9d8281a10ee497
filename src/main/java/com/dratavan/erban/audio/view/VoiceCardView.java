/*
 * Contract the voice-card screen implements for its presenter: receiving cards, toggling loading,
 * a countdown, confirmation dialogs, the voice wave and its volume, the chronometer, button
 * states, and finishing with a result intent.
 */
package com.dratavan.erban.audio.view;

import android.content.Intent;

import com.dratavan.xchat_android_core.audio.bean.VoiceCardInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

public interface VoiceCardView extends MvpView {

    void addCardInfo(List<VoiceCardInfo> cardInfoList);

    void showLoadingView();

    void hideLoadingView();

    void showCountDown(int count);

    void showConfirmDialogWithLeave();

    void showConfirmDialogWithExitRoom();

    void hideVoiceWave();

    void showVoiceWave();

    void refreshVoiceWave(double volume);

    void stopChronometer();

    void startChronometer();

    void finishView(Intent intent);

    void refreshButtonView(int status);

    void refreshListenerButton(boolean isListen);

    /**
     * Boxed Long, so an implementation may return null here.
     */
    Long getCardPiaId();

    Long getChangeVoiceId();

}
