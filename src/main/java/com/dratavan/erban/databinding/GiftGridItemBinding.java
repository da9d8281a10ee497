/*
 * Binds one grid cell of the gift dialog to a BaseItem. setItem and the two observers each set a
 * bit in mDirtyFlags. On every pass, executeBindings reads the item and registers both it and its
 * selected flag, then redraws the content, the selected state or both according to the bits.
 * Content comes only from a GiftGridEntry; any other item, or null, leaves the picture, the texts
 * and the count empty.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.ui.gift.dialog.GiftGridEntry;
import com.dratavan.xchat_android_library.item.BaseItem;

/**
 * Binds one cell of the gift dialog's grid (item_gift_grid) to its item, variable 13: picture,
 * name, price, the count held, and the selected frame. The item (slot 0, redrawn by refresh) and
 * its selected flag (slot 1) are observed.
 */
public class GiftGridItemBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout root;
    @NonNull
    public final ImageView giftImage;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView countText;
    @Nullable
    private BaseItem<?> mItem;
    // 0x1 the item changed, 0x2 its selected flag, 0x4 a new item, 0x8 rebind everything
    private long mDirtyFlags = -1L;

    public GiftGridItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots: 0 for the item and 1 for its selected flag.
        super(bindingComponent, root, 2);
        // No includes and no views found by id, so slots 0 to 4 are the root and its four bound
        // children.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, null, null);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.giftImage = (ImageView) bindings[1];
        this.giftImage.setTag(null);
        this.nameText = (TextView) bindings[2];
        this.nameText.setTag(null);
        this.priceText = (TextView) bindings[3];
        this.priceText.setTag(null);
        this.countText = (TextView) bindings[4];
        this.countText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (13 == variableId) {
            setItem((BaseItem<?>) variable);
            return true;
        }
        return false;
    }

    public void setItem(@Nullable BaseItem<?> item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Any notification from slot 0 counts as a content change and any other as a selection
            // change. The field id is not checked, so every property change of the item redraws
            // the cell.
            mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BaseItem<?> item = mItem;
        ObservableBoolean selected = item == null ? null : item.selected;
        // Registration runs on every pass, so a new item or a new selected object replaces the old
        // observer; a null item unregisters both.
        updateRegistration(0, item);
        updateRegistration(1, selected);
        // 0xd is 0x8, 0x4 and 0x1: a full rebind, a new item or a change of the item. A change of
        // selected alone skips the text.
        if ((dirtyFlags & 0xdL) != 0) {
            GiftGridEntry entry = item instanceof GiftGridEntry ? (GiftGridEntry) item : null;
            String count = entry == null ? null : entry.getCount();
            com.dratavan.erban.bindadapter.ViewAdapter.setNomalUrl(giftImage, entry == null ? null : entry.getPicture());
            nameText.setText(entry == null ? null : entry.getName());
            priceText.setText(entry == null ? null : entry.getPrice());
            countText.setText(count);
            // The count is hidden when the entry gives none, and for any item that is not a
            // GiftGridEntry.
            countText.setVisibility(count == null ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Example: setting selected to true calls onFieldChange with slot 1, which gives 0x2.
            // 0x2 & 0xd is 0, so the texts stay; 0x2 & 0xe is not 0, so the root is drawn
            // selected.
            root.setSelected(selected != null && selected.get());
        }
    }
}
