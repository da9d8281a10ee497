// Stand-in for jzxiang TimePickerDialog: a wheel of text items that is dragged to pick one and tells its listeners.
package com.jzxiang.pickerview.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.jzxiang.pickerview.adapters.AbstractWheelTextAdapter;
import com.jzxiang.pickerview.config.PickerConfig;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    /** Items shown at once: the selected one in the middle and two on each side. */
    private static final int VISIBLE_ITEMS = 5;

    private PickerConfig config = new PickerConfig();
    private AbstractWheelTextAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    /** Distance the items are dragged from their rest position, less than one item either way. */
    private float scrollOffset;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A shorter list keeps the selection on an item that still exists.
            int count = getItemsCount();
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
            }
            scrollOffset = 0;
            invalidate();
        }

        @Override
        public void onInvalidated() {
            invalidate();
        }
    };

    public WheelView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setConfig(PickerConfig config) {
        this.config = config;
        this.cyclic = config.cyclic;
        setBackgroundColor(config.mThemeColor);
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        dataObserver.onChanged();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Adds a listener told of each change of the selected item. */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** Selects the item at index (wrapped round on a cyclic wheel); the move is shown at once either way. */
    public void setCurrentItem(int index, boolean animated) {
        // The animated flag is ignored and the wheel jumps straight to the item, unlike the
        // library's wheel, which scrolls there when animated is true.
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        scrollOffset = 0;
        select(index);
        invalidate();
    }

    private void select(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    private PickerConfig textConfig() {
        return adapter != null && adapter.getConfig() != null ? adapter.getConfig() : config;
    }

    private float itemHeight() {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textConfig().mWheelTVSize,
                getResources().getDisplayMetrics());
        return textSize * 2.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        PickerConfig look = textConfig();
        float itemHeight = itemHeight();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, look.mWheelTVSize,
                getResources().getDisplayMetrics()));
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f + scrollOffset;
        float textMiddle = (paint.descent() + paint.ascent()) / 2;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = adapter.itemText(index);
            if (text == null) {
                continue;
            }
            paint.setColor(i == 0 ? look.mWheelTVSelectorColor : look.mWheelTVNormalColor);
            canvas.drawText(text.toString(), centerX, centerY + i * itemHeight - textMiddle, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                return true;
            // Release only snaps to the nearest item and there is no fling, unlike the library's
            // wheel, which keeps scrolling with the release speed before it settles.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rests on the nearest item.
                scrollBy(0);
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Drags the items by dy pixels (down shows earlier items); each half item passed selects the next one. */
    private void scrollBy(float dy) {
        float itemHeight = itemHeight();
        int count = getItemsCount();
        scrollOffset += dy;
        while (scrollOffset > itemHeight / 2) {
            if (!cyclic && currentItem == 0) {
                scrollOffset = 0;
                break;
            }
            scrollOffset -= itemHeight;
            select(cyclic ? (currentItem - 1 + count) % count : currentItem - 1);
        }
        while (scrollOffset < -itemHeight / 2) {
            if (!cyclic && currentItem == count - 1) {
                scrollOffset = 0;
                break;
            }
            scrollOffset += itemHeight;
            select(cyclic ? (currentItem + 1) % count : currentItem + 1);
        }
        invalidate();
    }
}
