package com.dratavan.erban.miniworld.view;

import com.dratavan.xchat_android_library.base.IMvpBaseView;

/**
 * 世界公告: the notice tab of a world's page; the page hands the notice in, nothing is loaded.
 */
public interface MiniWorldNoticeView extends IMvpBaseView {
}
