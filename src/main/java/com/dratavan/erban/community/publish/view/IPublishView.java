package com.dratavan.erban.community.publish.view;

import com.dratavan.xchat_android_library.base.MvpView;

/**
 * The publish screen as PublishPresenter reports to it: the dynamic was published, or an upload
 * or the publish request failed.
 */
public interface IPublishView extends MvpView {

    /**
     * The server took the dynamic; call is its answer.
     */
    void onPublishSuccess(String call);

    void onPublishFailed(Throwable throwable);
}
