/*
 * Previews photos in a horizontal RecyclerView that snaps one photo per swipe, with an optional
 * delete button. start turns plain URL strings into CustomItems and expects no result.
 * startForResult passes CustomItems and the delete flag under request code 20. Tapping a photo,
 * pressing back or deleting the last photo all end through returnResult, which returns the
 * remaining list as RESULT_OK under KEY_IMG_URL.
 */
package com.dratavan.erban.community.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.community.utils.CustomItemConverter;
import com.zhihu.matisse.internal.entity.CustomItem;

import java.util.ArrayList;

public class PreviewPhotoActivity extends BaseActivity {
    public static final String KEY_IMG_URL = "imgUrlList";
    public static final String KEY_CURRENT_POSITION = "currentPosition";
    public static final String KEY_DELETE = "delete";
    public static final int CODE_DELETE_PHOTO = 20;
    private ArrayList<CustomItem> photoList;

    public static void start(Context context, ArrayList<String> imgUrlList, int currentPosition) {
        Intent intent = new Intent(context, PreviewPhotoActivity.class);
        intent.putExtra(KEY_CURRENT_POSITION, currentPosition);
        // toCustomItems' result is cast to a raw ArrayList so it fits putParcelableArrayListExtra.
        intent.putParcelableArrayListExtra(KEY_IMG_URL, (ArrayList) CustomItemConverter.toCustomItems(imgUrlList));
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, ArrayList<CustomItem> imgUrlList, int currentPosition, boolean canDelete) {
        Intent intent = new Intent(activity, PreviewPhotoActivity.class);
        intent.putExtra(KEY_CURRENT_POSITION, currentPosition);
        intent.putParcelableArrayListExtra(KEY_IMG_URL, imgUrlList);
        intent.putExtra(KEY_DELETE, canDelete);
        activity.startActivityForResult(intent, CODE_DELETE_PHOTO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_photo);
        photoList = getIntent().getParcelableArrayListExtra(KEY_IMG_URL);
        int currentPosition = getIntent().getIntExtra(KEY_CURRENT_POSITION, 0);
        boolean canDelete = getIntent().getBooleanExtra(KEY_DELETE, false);
        RecyclerView recyclerView = findViewById(R.id.rv_photo);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // PagerSnapHelper settles the list on one whole photo after each fling, so it behaves like
        // a pager.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        recyclerView.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(recyclerView);
        LogUtil.print(photoList);
        // The adapter is given photoList itself, so removals made in the click listener are what
        // notifyDataSetChanged redraws.
        PhotoAdapter adapter = new PhotoAdapter(R.layout.item_preview_photo, photoList, context, canDelete);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            if (view.getId() == R.id.iv_photo) {
                returnResult();
            } else if (view.getId() == R.id.tv_delete) {
                // The clicked index is removed directly. When the list becomes empty the screen
                // closes with an empty result; otherwise the whole list is redrawn.
                photoList.remove(position);
                if (photoList.isEmpty()) {
                    returnResult();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Jumps to the starting photo without animation.
        recyclerView.scrollToPosition(currentPosition);
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(KEY_IMG_URL, photoList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        returnResult();
    }
}
