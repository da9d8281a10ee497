package com.dratavan.xchat_android_core.community.download;

import com.dratavan.xchat_android_core.base.IModel;

import io.reactivex.Single;

public interface IDownloadModel extends IModel {

    /**
     * Downloads the URL into the directory under that file name; succeeds once the file is there.
     */
    Single<String> download(String url, String fileDirPath, String fileName);
}
