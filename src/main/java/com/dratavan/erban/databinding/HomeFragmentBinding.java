/*
 * Binds the home screen layout: the constructor pulls eighteen views out of the inflated tree into
 * typed fields, and one optional click listener is the only bound variable. Setting the listener
 * through setClickListener or setVariable ORs bit 0x1 into mDirtyFlags and schedules a rebind,
 * while invalidateAll sets bit 0x2. executeBindings later takes and clears those bits under the
 * object's lock. When either bit is set, it attaches the listener to leftIcon, leftLayout,
 * leftText, rightIcon and rightText. The other fields are plain view references that no binding
 * pass touches.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.rollviewpager.RollPagerView;

public class HomeFragmentBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 6 to 17 of the array built by mapBindings. Slots 0 to 5 hold the
     * views with binding expressions, which mapBindings finds through their layout tags instead.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.smart_refresh_layout, 6);
        sViewsWithIds.put(R.id.cl_top, 7);
        sViewsWithIds.put(R.id.no_data_icon, 8);
        sViewsWithIds.put(R.id.no_data_text, 9);
        sViewsWithIds.put(R.id.roll_view, 10);
        sViewsWithIds.put(R.id.rl_sound_friend, 11);
        sViewsWithIds.put(R.id.iv_find_more1, 12);
        sViewsWithIds.put(R.id.recycler_sound_friend, 13);
        sViewsWithIds.put(R.id.recycler_view, 14);
        sViewsWithIds.put(R.id.ll_indicator, 15);
        sViewsWithIds.put(R.id.magic_indicator, 16);
        sViewsWithIds.put(R.id.view_pager, 17);
    }

    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final ImageView findMoreIcon;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final LinearLayout leftLayout;
    @NonNull
    public final LinearLayout indicatorLayout;
    @NonNull
    public final LinearLayout topLayout;
    @NonNull
    public final MagicIndicator magicIndicator;
    @NonNull
    public final ImageView noDataIcon;
    @NonNull
    public final TextView noDataText;
    @NonNull
    public final RecyclerView soundFriendRecycler;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final RelativeLayout soundFriendLayout;
    @NonNull
    public final RollPagerView rollPagerView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final TextView leftText;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final TextView rightText;
    @Nullable
    private View.OnClickListener clickListener;
    @NonNull
    public final ViewPager viewPager;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x2, so the
     * first pass applies the listener.
     */
    private long mDirtyFlags = -1L;

    public HomeFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 18 is one more than the highest slot index, 17.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.coordinatorLayout = (CoordinatorLayout) bindings[7];
        this.findMoreIcon = (ImageView) bindings[12];
        this.leftIcon = (ImageView) bindings[2];
        // Clears the layout tag that mapBindings used to place this view in its slot, leaving the
        // tag free; the same is done for every view in slots 0 to 5.
        this.leftIcon.setTag(null);
        this.leftLayout = (LinearLayout) bindings[3];
        this.leftLayout.setTag(null);
        this.indicatorLayout = (LinearLayout) bindings[15];
        this.topLayout = (LinearLayout) bindings[0];
        this.topLayout.setTag(null);
        this.magicIndicator = (MagicIndicator) bindings[16];
        this.noDataIcon = (ImageView) bindings[8];
        this.noDataText = (TextView) bindings[9];
        this.soundFriendRecycler = (RecyclerView) bindings[13];
        this.recyclerView = (RecyclerView) bindings[14];
        this.soundFriendLayout = (RelativeLayout) bindings[11];
        this.rollPagerView = (RollPagerView) bindings[10];
        this.refreshLayout = (SmartRefreshLayout) bindings[6];
        this.leftText = (TextView) bindings[4];
        this.leftText.setTag(null);
        this.rightIcon = (ImageView) bindings[1];
        this.rightIcon.setTag(null);
        this.rightText = (TextView) bindings[5];
        this.rightText.setTag(null);
        this.viewPager = (ViewPager) bindings[17];
        setRootTag(root);
        // Queues the first pass, which hands the current listener (null until one is set) to the
        // five clickable views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x2 alone already satisfies the 0x3 test in
            // executeBindings, so a pending 0x1 bit adds nothing.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True from construction, and after each setter call, until an executeBindings pass zeroes the
     * flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 4: click listener variable id
        if (4 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is written before the bit is raised, so the pass queued by requestRebind reads the
     * new value. notifyPropertyChanged uses the same id 4 that setVariable accepts.
     */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * No observable fields are tracked, so a field change never forces a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a setter running during the view
        // updates raises a fresh bit and gets another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;

        // Example: right after construction the flags are 0x2, and 0x2 & 0x3 is nonzero, so all
        // five views receive the listener, which is null at that point.
        if ((dirtyFlags & 0x3L) != 0) {
            this.leftIcon.setOnClickListener(clickListener);
            this.leftLayout.setOnClickListener(clickListener);
            this.leftText.setOnClickListener(clickListener);
            this.rightIcon.setOnClickListener(clickListener);
            this.rightText.setOnClickListener(clickListener);
        }
    }
}
