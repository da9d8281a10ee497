/*
 * Holds references to the monster hunting screen's views so other code can read and drive them; it
 * binds no variables and writes no view values itself. The constructor finds the root and 21
 * id-mapped views with mapBindings. It also wraps the magic ViewStub in a proxy tied to this
 * binding. The single dirty bit only records that a rebind is pending. executeBindings clears it
 * and, once the stub has inflated a bound layout, runs that inner binding's pending work.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.monsterhunting.ImpactValueLayout;
import com.dratavan.erban.ui.widget.MagicRecyclerView;

public class MonsterHuntingBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_countdown, 1);
        sViewsWithIds.put(R.id.iv_monster_hunting_exit, 2);
        sViewsWithIds.put(R.id.rl_monster_layout, 3);
        sViewsWithIds.put(R.id.room_monster_svga, 4);
        sViewsWithIds.put(R.id.rl_monster_impact_value, 5);
        sViewsWithIds.put(R.id.rl_monster_info, 6);
        sViewsWithIds.put(R.id.tv_monster_name, 7);
        sViewsWithIds.put(R.id.pb_monster_hp, 8);
        sViewsWithIds.put(R.id.v_monster_info_centre, 9);
        sViewsWithIds.put(R.id.tv_monster_total_hp, 10);
        sViewsWithIds.put(R.id.tv_monster_hp_delimiter, 11);
        sViewsWithIds.put(R.id.tv_monster_hp, 12);
        sViewsWithIds.put(R.id.iv_monster_hunting_introduction, 13);
        sViewsWithIds.put(R.id.rl_dialog_bottom_magic, 14);
        sViewsWithIds.put(R.id.tv_magic_action, 15);
        sViewsWithIds.put(R.id.recycler_view_avatar, 16);
        sViewsWithIds.put(R.id.tv_charge, 17);
        sViewsWithIds.put(R.id.tv_gold, 18);
        sViewsWithIds.put(R.id.tv_send, 19);
        sViewsWithIds.put(R.id.recycler_view_magic, 20);
        sViewsWithIds.put(R.id.vs_magic_view, 21);
    }

    /**
     * Only bit 0x1 is used, and invalidateAll sets it; -1 reports pending bindings until the
     * constructor narrows it to 1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final ImageView ivMonsterHuntingExit;
    @NonNull
    public final ImageView ivMonsterHuntingIntroduction;
    @NonNull
    public final ImpactValueLayout monsterImpactValue;
    @NonNull
    public final ProgressBar pbMonsterHp;
    @NonNull
    public final RecyclerView recyclerViewAvatar;
    @NonNull
    public final MagicRecyclerView recyclerViewMagic;
    @NonNull
    public final RelativeLayout rlDialogBottomMagic;
    @NonNull
    public final RelativeLayout rlMonsterInfo;
    @NonNull
    public final RelativeLayout rlMonsterLayout;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final SVGAImageView roomMonsterSvga;
    @NonNull
    public final TextView tvCharge;
    @NonNull
    public final TextView tvCountdown;
    @NonNull
    public final TextView tvGold;
    @NonNull
    public final TextView tvMagicAction;
    @NonNull
    public final TextView tvMonsterHp;
    @NonNull
    public final TextView tvMonsterHpDelimiter;
    @NonNull
    public final TextView tvMonsterName;
    @NonNull
    public final TextView tvMonsterTotalHp;
    @NonNull
    public final TextView tvSend;
    @NonNull
    public final View vMonsterInfoCentre;
    @NonNull
    public final ViewStubProxy vsMagicView;

    public MonsterHuntingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Length 22 covers slots 0 to 21, with the ViewStub in slot 21.
        final Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        this.ivMonsterHuntingExit = (ImageView) bindings[2];
        this.ivMonsterHuntingIntroduction = (ImageView) bindings[13];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pbMonsterHp = (ProgressBar) bindings[8];
        this.recyclerViewAvatar = (RecyclerView) bindings[16];
        this.recyclerViewMagic = (MagicRecyclerView) bindings[20];
        this.rlDialogBottomMagic = (RelativeLayout) bindings[14];
        // The view under the rl_monster_impact_value id is stored as monsterImpactValue, typed
        // ImpactValueLayout.
        this.monsterImpactValue = (ImpactValueLayout) bindings[5];
        this.rlMonsterInfo = (RelativeLayout) bindings[6];
        this.rlMonsterLayout = (RelativeLayout) bindings[3];
        this.roomMonsterSvga = (SVGAImageView) bindings[4];
        this.tvCharge = (TextView) bindings[17];
        this.tvCountdown = (TextView) bindings[1];
        this.tvGold = (TextView) bindings[18];
        this.tvMagicAction = (TextView) bindings[15];
        this.tvMonsterHp = (TextView) bindings[12];
        this.tvMonsterHpDelimiter = (TextView) bindings[11];
        this.tvMonsterName = (TextView) bindings[7];
        this.tvMonsterTotalHp = (TextView) bindings[10];
        this.tvSend = (TextView) bindings[19];
        this.vMonsterInfoCentre = (View) bindings[9];
        // The proxy holds the stub and later the inflated child binding; linking it here lets
        // executeBindings rebind that child.
        this.vsMagicView = new ViewStubProxy((ViewStub) bindings[21]);
        this.vsMagicView.setContainingBinding(this);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and stores nothing, since this binding has no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a change callback never leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bit is read and cleared under the lock, so a request that arrives during the pass
        // sets it again for the next one; the local copy is not used further.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Checked on every pass: before the stub inflates getBinding() is null, and afterwards the
        // child's pending bindings run here.
        if (vsMagicView.getBinding() != null) {
            executeBindingsOn(vsMagicView.getBinding());
        }
    }
}
