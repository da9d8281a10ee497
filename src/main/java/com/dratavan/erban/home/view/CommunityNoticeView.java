package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_core.community.bean.CommunityNoticeInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * 互动消息: a page of community notices, or why it failed ("无数据" when a later page is empty).
 */
public interface CommunityNoticeView extends MvpView {

    void getMsgListSuccess(List<CommunityNoticeInfo> list);

    void getMsgListFail(String msg);
}
