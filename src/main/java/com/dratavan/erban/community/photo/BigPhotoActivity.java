/*
 * Shows a list of photos full screen in a swipeable pager, with optional delete and save-to-album
 * controlled by a PagerOption. The start methods pack the photos, the start index and the option
 * into the Intent. onCreate reads them back and builds the pager after layout so the pager height
 * can go into the option. Switching pages updates an "n/total" title and resets zoom on the page
 * being left. A delete goes through a confirm dialog and DeleteConfirmListener to deleteItem,
 * which rebuilds the pager. finish always hands the remaining list back as RESULT_OK under
 * KEY_IMG_URL.
 */
package com.dratavan.erban.community.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.erban.ui.widget.PageChangeListener;
import com.dratavan.xchat_android_core.community.download.DownloadModel;
import com.dratavan.xchat_android_core.utils.DirectoryHelper;
import com.zhihu.matisse.internal.entity.CustomItem;
import com.zhihu.matisse.internal.ui.widget.PreviewViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图大图预览
 */
public class BigPhotoActivity extends BaseActivity implements OnFragmentOptionListener {
    public static final String KEY_IMG_URL = "key_img_url";
    public static final int CODE_DELETE_PHOTO = 20;

    @BindView(R.id.pager)
    PreviewViewPager pager;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    private ArrayList<CustomItem> photoList;
    private PhotoPagerAdapter adapter;
    private PagerOption option;
    /**
     * The index of the last selected page. It starts at 0 and tells onPageSelected which page's
     * zoom to reset.
     */
    private int currentPosition;

    public static void start(Activity activity,
                             ArrayList<CustomItem> photos,
                             int currentPosition, PagerOption pagerOption,
                             boolean needResult, int code
    ) {
        Intent intent = new Intent(activity, BigPhotoActivity.class);
        intent.putParcelableArrayListExtra("key_data", photos);
        intent.putExtra("key_position", currentPosition);
        intent.putExtra("key_option", pagerOption);
        // With needResult the caller receives the edited list through onActivityResult under the
        // given code; otherwise any result is ignored.
        if (needResult) {
            activity.startActivityForResult(intent, code);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void start(Activity activity,
                             ArrayList<CustomItem> photos,
                             int currentPosition, PagerOption options
    ) {
        start(activity, photos, currentPosition, options, false, 0);
    }

    /**
     * 跳转到可以删除图片的地方
     */
    public static void startCanDelete(Activity activity,
                                      ArrayList<CustomItem> photos,
                                      int currentPosition, PagerOption options
    ) {
        start(activity, photos, currentPosition, options, true, CODE_DELETE_PHOTO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_photo);
        ButterKnife.bind(this);
        if (getIntent() == null) return;

        initTitleBar("");
        photoList = getIntent().getParcelableArrayListExtra("key_data");
        option = (PagerOption) getIntent().getSerializableExtra("key_option");
        if (photoList == null) photoList = new ArrayList<>();

        // Posting defers building the pager until it has been laid out, so pager.getHeight() in
        // initPager is its real height rather than 0. The local currentPosition here shadows the
        // field and does not change it.
        pager.post(() -> {
            int currentPosition = getIntent().getIntExtra("key_position", 0);
            initPager(currentPosition);
        });

        pager.addOnPageChangeListener(new PageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateTitle(position);

                // instantiateItem returns the fragment already attached for the page being left,
                // so that page is reset to unzoomed before the field moves to the new position.
                if (currentPosition != -1
                        && currentPosition != position
                        && adapter != null
                ) {
                    BigPhotoFragment fragment = (BigPhotoFragment) adapter.instantiateItem(pager, currentPosition);
                    fragment.resetZoom();
                }

                currentPosition = position;
            }
        });

        if (!option.isDelete()) {
            ivDelete.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setOnClickListener(view -> {
                confirmDelete(pager.getCurrentItem());
            });
        }
    }

    private void updateTitle(int position) {
        if (mTitleBar != null) {
            // The title is 1-based: index 2 in a list of 5 shows "3/5".
            mTitleBar.setTitle((position + 1) + "/" + photoList.size());
        }
    }

    /**
     * @param position 从那个页开始展示
     */
    private void initPager(int position) {
        // Each call builds a new adapter from the current photoList, so a rebuild after a delete
        // drops every old page.
        adapter = new PhotoPagerAdapter(getSupportFragmentManager(), option.setLayoutHeight(pager.getHeight()));
        LogUtil.print("开始:", photoList);
        adapter.addPhotos(photoList);
        pager.setAdapter(adapter);
        updateTitle(0);

        int count = adapter.getCount();
        // A start index outside 0..count-1 is ignored, and the pager stays on its first page.
        if (position >= 0 && position < count) {
            pager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onClick(int position) {
        // A single tap on any page closes the screen, and finish still returns the list.
        finish();
    }

    @Override
    public void onLongClick(int position) {
        if (!option.isSave()) return;

        List<ActionSheetItem> actions = new ArrayList<>();
        ActionSheetItem save = new ActionSheetItem("保存到相册", () -> {
            CustomItem customItem = photoList.get(position);
            if (customItem == null) return;
            String type = customItem.getFormat();
            // The extension comes from the item format. A null format becomes ".jpg", "JPEG"
            // becomes ".jpg" and "PNG" becomes ".png". The file is named dynamic_<current
            // millis><ext>.
            if (type == null) type = "jpg";
            type = type.toLowerCase();
            if (type.equals("jpeg")) {
                type = ".jpg";
            } else {
                type = "." + type;
            }
            String fileName = "dynamic_" + System.currentTimeMillis() + type;
            File file = DirectoryHelper.get().getAppAlubmDir();
            // A null album directory stops the save with a toast.
            if (file == null) {
                toast("保存目录为空，请保证APP权限正常，并重启APP");
                return;
            }
            LogUtil.print("下载路径:");
            LogUtil.print(file);
            LogUtil.print(fileName);
            // After the download succeeds, a media-scanner broadcast for the new file lets the
            // gallery list it. The empty subscribe handlers only start the request and absorb
            // errors that doOnError has already reported with a toast.
            DownloadModel.get()
                    .download(customItem.getPath(), file.getPath(), fileName)
                    .doOnSuccess(url -> {
                        Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File newFile = new File(file, fileName);
                        Uri uri = Uri.fromFile(newFile);
                        media.setData(uri);
                        sendBroadcast(media);

                        toast("保存成功");
                    })
                    .doOnError(throwable -> toast("保存失败"))
                    .subscribe(url -> {
                    }, throwable -> {
                    });
        });

        actions.add(save);
        getDialogManager().showActionSheet(actions, "取消");
    }

    /**
     * 确认删除弹窗
     */
    private void confirmDelete(int current) {
        getDialogManager().showOkCancelDialog("确认删除吗？", new DeleteConfirmListener(this, current));
    }

    /**
     * Removes the photo and rebuilds the pager at the same index, which now holds the next photo.
     * If the last photo is deleted, for example index 2 of 3, the index equals the new size of 2,
     * so initPager ignores it and shows the first page. Removing the only photo closes the screen
     * and returns an empty list.
     */
    final void deleteItem(int position) {
        if (position >= 0 && position < photoList.size()) {
            photoList.remove(position);
        }

        if (photoList.isEmpty()) {
            finish();
        } else {
            currentPosition--;
            initPager(position);
            toast("已删除");
        }
    }

    @Override
    public void finish() {
        // Every exit returns the current list, including the back key, whose default handling
        // calls finish.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(BigPhotoActivity.KEY_IMG_URL, photoList);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
