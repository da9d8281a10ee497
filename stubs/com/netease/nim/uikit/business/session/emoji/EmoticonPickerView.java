// Stand-in for the NetEase IM UIKit: a panel of emoticons; a tap hands the emoticon's code (or "/DEL") to the listener.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmoticonPickerView extends LinearLayout {
    private static final String DELETE_KEY = "/DEL";
    private static final int COLUMNS = 7;

    private IEmoticonSelectedListener listener;
    private boolean built;

    public EmoticonPickerView(Context context) {
        super(context);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Fills the panel (once) and sends later taps to the listener. */
    public void show(IEmoticonSelectedListener listener) {
        this.listener = listener;
        if (built) {
            return;
        }
        built = true;
        setOrientation(VERTICAL);
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(COLUMNS);
        List<String[]> keys = new ArrayList<>();
        for (Map.Entry<String, String> entry : MoonUtil.EMOTICONS.entrySet()) {
            keys.add(new String[]{entry.getKey(), entry.getValue()});
        }
        // The panel is a single grid of these Unicode emoji with no sticker tabs, so
        // onStickerSelected is never called; the UIKit picker pages image emoticons and stickers.
        keys.add(new String[]{DELETE_KEY, "\u232B"});
        int cellWidth = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                getResources().getDisplayMetrics());
        for (String[] key : keys) {
            TextView cell = new TextView(getContext());
            cell.setText(key[1]);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            cell.setGravity(Gravity.CENTER);
            final String code = key[0];
            cell.setOnClickListener(v -> {
                if (this.listener != null) {
                    this.listener.onEmojiSelected(code);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = cellWidth;
            params.height = cellHeight;
            grid.addView(cell, params);
        }
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
