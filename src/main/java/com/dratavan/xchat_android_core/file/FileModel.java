package com.dratavan.xchat_android_core.file;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.community.bean.DynamicMedia;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import android.graphics.BitmapFactory;

import java.io.File;
import java.net.URLConnection;

import io.reactivex.Single;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Uploads local files to the server, which answers the URL it keeps the file under.
 */
public class FileModel extends BaseModel {
    private static final FileModel INSTANCE = new FileModel();

    private final Api api = ApiServiceFactory.create(Api.class);

    public static FileModel get() {
        return INSTANCE;
    }

    /**
     * Uploads a picture; succeeds with its URL.
     */
    public Single<String> uploadFile(String filePath) {
        return uploadFile(filePath, true);
    }

    /**
     * Uploads the file, as a picture or as another file (a log zip, for example); succeeds with its
     * URL, fails when the file is missing or the server refuses it.
     */
    public Single<String> uploadFile(String filePath, boolean isImage) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return Single.error(new Throwable("文件不存在"));
        }
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = RequestBody.create(MediaType.parse(contentType == null ? "application/octet-stream" : contentType), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        return api.upload(part, isImage ? "image" : "file")
                .compose(RxHelper.handleCommon());
    }

    /**
     * Uploads a picture for the given use on the server (bizType; 9: a dynamic's picture); succeeds
     * with its URL, its size read from the file, and its format.
     */
    public Single<DynamicMedia> uploadFileReturnImageInfo(String filePath, int bizType) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return Single.error(new Throwable("文件不存在"));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = RequestBody.create(MediaType.parse(contentType == null ? "image/*" : contentType), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        String name = file.getName();
        String format = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        return api.uploadImage(part, "image", bizType)
                .compose(RxHelper.handleCommon())
                .map(url -> {
                    DynamicMedia media = new DynamicMedia();
                    media.setResUrl(url);
                    media.setWidth(options.outWidth);
                    media.setHeight(options.outHeight);
                    media.setFormat(format);
                    return media;
                });
    }

    interface Api {
        @Multipart
        @POST("/file/upload")
        Single<ServiceResult<String>> upload(@Part MultipartBody.Part file, @Query("type") String type);

        @Multipart
        @POST("/file/upload")
        Single<ServiceResult<String>> uploadImage(@Part MultipartBody.Part file, @Query("type") String type, @Query("bizType") int bizType);
    }
}
