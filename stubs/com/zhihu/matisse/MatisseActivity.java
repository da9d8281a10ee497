// Stand-in for Matisse: the picker screen, a grid of the device's pictures to tick up to a limit; "done" returns them.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CustomItem;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

/** Needs an activity entry in the app's manifest. */
public class MatisseActivity extends Activity {

    static final String EXTRA_MIME_TYPES = "matisse_mime_types";
    static final String EXTRA_MAX_SELECTABLE = "matisse_max_selectable";
    static final String EXTRA_SPAN_COUNT = "matisse_span_count";
    static final String EXTRA_SELECTED = "matisse_selected";

    /** Set by SelectionCreator just before it opens the picker (an engine can't travel in an intent). */
    static ImageEngine imageEngine;

    private final List<Item> items = new ArrayList<>();
    private ArrayList<Item> selected;
    private int maxSelectable;
    private CheckBox originalBox;
    private TextView doneView;
    private BaseAdapter adapter;

    /**
     * The library's picker inflates its own layouts with a toolbar, an album list and a bottom
     * bar; this stub builds in code a single bar of cancel, original-size and done controls above
     * one grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxSelectable = Math.max(1, intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1));
        selected = savedInstanceState != null
                ? savedInstanceState.<Item>getParcelableArrayList(EXTRA_SELECTED)
                : intent.<Item>getParcelableArrayListExtra(EXTRA_SELECTED);
        if (selected == null) {
            selected = new ArrayList<>();
        }
        loadItems(intent.getStringArrayListExtra(EXTRA_MIME_TYPES));

        int padding = dp(12);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);
        TextView cancelView = new TextView(this);
        cancelView.setText("取消");
        cancelView.setOnClickListener(v -> finish());
        bar.addView(cancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        originalBox = new CheckBox(this);
        originalBox.setText("原图");
        originalBox.setChecked(intent.getBooleanExtra(Matisse.EXTRA_RESULT_ORIGINAL, false));
        bar.addView(originalBox);
        doneView = new TextView(this);
        doneView.setPadding(padding, 0, 0, 0);
        doneView.setOnClickListener(v -> finishWithSelection());
        bar.addView(doneView);

        GridView grid = new GridView(this);
        grid.setNumColumns(Math.max(1, intent.getIntExtra(EXTRA_SPAN_COUNT, 3)));
        grid.setHorizontalSpacing(dp(2));
        grid.setVerticalSpacing(dp(2));
        adapter = new ItemAdapter();
        grid.setAdapter(adapter);
        // A tap on a cell toggles its selection here, whereas the library's picker opens a preview
        // on a tap and selects through a check mark on the cell.
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(items.get(position)));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(EXTRA_SELECTED, selected);
    }

    /** The device's pictures of the given types, newest first. */
    private void loadItems(List<String> mimeTypes) {
        String selection = null;
        String[] args = null;
        if (mimeTypes != null && !mimeTypes.isEmpty()) {
            List<String> marks = new ArrayList<>();
            for (int i = 0; i < mimeTypes.size(); i++) {
                marks.add("?");
            }
            selection = MediaStore.MediaColumns.MIME_TYPE + " IN (" + TextUtils.join(",", marks) + ")";
            args = mimeTypes.toArray(new String[0]);
        }
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE};
        // Only the Images table is read, with no grouping into albums, whereas the library's
        // picker lists albums and queries the shared Files table for both images and videos.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, args, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                items.add(new Item(cursor.getLong(0), cursor.getString(1)));
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "无法读取相册", Toast.LENGTH_SHORT).show();
        }
    }

    private void toggle(Item item) {
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() >= maxSelectable) {
            Toast.makeText(this, "最多只能选择" + maxSelectable + "张", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(item);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        doneView.setText("完成(" + selected.size() + "/" + maxSelectable + ")");
    }

    private void finishWithSelection() {
        ArrayList<CustomItem> customItems = new ArrayList<>();
        String type = "image";
        for (Item item : selected) {
            String mimeType = item.mimeType != null ? item.mimeType : "";
            String format = mimeType.contains("/") ? mimeType.substring(mimeType.indexOf('/') + 1) : mimeType;
            int fileType;
            if (mimeType.startsWith("video/")) {
                fileType = 2;
                type = "video";
            } else {
                fileType = "gif".equals(format) ? 1 : 0;
            }
            customItems.add(new CustomItem(PathUtils.getPath(this, item.getContentUri()), fileType, format));
        }
        Intent data = new Intent()
                .putParcelableArrayListExtra(Matisse.EXTRA_RESULT_ITEMS, selected)
                .putParcelableArrayListExtra(Matisse.EXTRA_RESULT_CUSTOM_ITEMS, customItems)
                .putExtra(Matisse.EXTRA_RESULT_TYPE, type)
                .putExtra(Matisse.EXTRA_RESULT_ORIGINAL, originalBox.isChecked());
        setResult(RESULT_OK, data);
        finish();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Item getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(parent.getContext());
                ImageView image = new SquareImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(Color.LTGRAY);
                cell.addView(image);
                TextView mark = new TextView(parent.getContext());
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0x99000000);
                mark.setPadding(dp(6), dp(2), dp(6), dp(2));
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            Item item = items.get(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            if (imageEngine != null) {
                imageEngine.loadThumbnail(parent.getContext(), parent.getWidth() / Math.max(1, ((GridView) parent).getNumColumns()),
                        image, item.getContentUri());
            }
            TextView mark = (TextView) cell.getChildAt(1);
            int index = selected.indexOf(item);
            mark.setText(index >= 0 ? String.valueOf(index + 1) : "");
            mark.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
            return cell;
        }
    }

    /** A grid cell as high as it is wide. */
    private static class SquareImageView extends ImageView {

        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
