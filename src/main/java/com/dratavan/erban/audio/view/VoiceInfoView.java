/*
 * Contract for a screen that lists UserVoiceInfo entries and shows or hides a loading state.
 */
package com.dratavan.erban.audio.view;

import com.dratavan.xchat_android_core.audio.bean.UserVoiceInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

public interface VoiceInfoView extends MvpView {
    void showVoiceInfo(List<UserVoiceInfo> userInfoList);

    void showLoadingView();

    void hideLoadingView();
}
