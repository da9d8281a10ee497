/*
 * Binds photos into full-width ZoomImageView items for a horizontal preview list. Each bind loads
 * a screen-width resized URL with Glide and reports taps on the photo and on the delete button
 * through the adapter's child-click listener. The delete button is shown only when the adapter was
 * built as deletable. A long press offers to save the same resized image to the public DCIM folder
 * and asks the media scanner to index it.
 */
package com.dratavan.erban.community.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.community.widget.ZoomImageView;
import com.dratavan.erban.ui.imageloader.AvatarLoader;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.file.FileDeleter;
import com.zhihu.matisse.internal.entity.CustomItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseQuickAdapter<CustomItem, BaseViewHolder> {
    private Context context;
    private boolean deletable;
    private int screenWidth;

    @Override
    protected void convert(BaseViewHolder helper, CustomItem item) {
        bindItem(helper, item);
    }

    public PhotoAdapter(int layoutResId, @Nullable List<CustomItem> data, Context context, boolean canDelete) {
        super(layoutResId, data);
        this.context = context;
        this.deletable = canDelete;
        // The screen width is read once here and is used as the resize width for every item.
        screenWidth = UIUtil.getScreenWidth(context);
    }

    protected void bindItem(BaseViewHolder helper, CustomItem item) {
        // The holder is marked non-recyclable, so its ZoomImageView is not handed to another
        // position while the flag is set.
        helper.setIsRecyclable(false);
        // Clicks on these two children reach the listener set with setOnItemChildClickListener,
        // which tells them apart by view id.
        helper.addOnClickListener(R.id.iv_photo).addOnClickListener(R.id.tv_delete);
        ZoomImageView view = helper.getView(R.id.iv_photo);
        // The same resized URL serves both the display load and the save, so the saved file is the
        // resized image.
        String url = AvatarLoader.getResizedUrl(item.getPath(), false, screenWidth);
        view.setOnLongClickListener(v -> {
            CommonDialog dialog = new CommonDialog(context);
            ActionSheetItem saveToPhone = new ActionSheetItem("保存到手机", () -> {
                saveImage(view, url);
            });
            List<ActionSheetItem> list = new ArrayList<>();
            list.add(saveToPhone);
            dialog.showActionSheet(list, "取消", false);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });

        GlideApp.with(context).load(url).dontAnimate().into(view);
        if (deletable) {
            helper.getView(R.id.tv_delete).setVisibility(View.VISIBLE);
        }
    }

    private void saveImage(ZoomImageView view, String url) {
        // Glide decodes the image asynchronously, and asBitmap makes the ready resource a Bitmap,
        // so the cast in onResourceReady holds.
        GlideApp.with(view).asBitmap().load(url).into(new SimpleTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource, Transition transition) {
                saveBitmap((Bitmap) resource, transition);
            }

            public void saveBitmap(@NonNull final Bitmap bitmap, Transition<? super Bitmap> transition) {
                try {
                    // The target file is <public DCIM>/<current millis>.jpg.
                    String saveFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + System.currentTimeMillis() + ".jpg";
                    FileDeleter.saveBitmapToFile(bitmap, saveFilePath);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File mediaFile = new File(saveFilePath);
                    Uri contentUri = Uri.fromFile(mediaFile);
                    intent.setData(contentUri);
                    // The scanner broadcast makes the new file show up in gallery apps.
                    context.sendBroadcast(intent);

                    ToastUtils.show("已保存");
                } catch (Exception e) {
                    // Any failure in writing or broadcasting ends with a failure toast instead of
                    // propagating.
                    e.printStackTrace();
                    ToastUtils.show("保存图片失败");
                }

            }
        });
    }
}
