/*
 * Binds the room settings screen: a title bar, name, password and label rows, IOSSwitchView
 * toggles with their row layouts, mode rows with tip texts, save and confirm labels, and a
 * ViewStub for labels. The only bound variable is a click listener, delivered through setVariable
 * id 4 or setClickListener. Either path sets dirty bit 1 and schedules executeBindings, which
 * attaches the listener to nine rows and labels whenever bit 1 or the full-rebind bit 2 is set.
 * The switches and the remaining rows get no listener here and are exposed as public fields for
 * callers. Each pass also runs the labels stub's own binding once that stub has been inflated.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.xchat_android_library.widget.IOSSwitchView;

public class RoomSettingsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    @NonNull
    public final RelativeLayout audioLayout;
    @NonNull
    public final RelativeLayout micLayout;
    @NonNull
    public final RelativeLayout giftLayout;
    @NonNull
    public final RelativeLayout giftVarModeLayout;
    @NonNull
    public final RelativeLayout lockLayout;
    @NonNull
    public final RelativeLayout notifyLayout;
    @NonNull
    public final LinearLayout leaveModeLayout;
    @NonNull
    public final RelativeLayout lockedLayout;
    @NonNull
    public final RelativeLayout hiddenLayout;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView pwdText;
    @NonNull
    public final RelativeLayout queuingMicroModeLayout;
    @NonNull
    public final RelativeLayout pwdLayout;
    @NonNull
    public final RelativeLayout roomAssistantLayout;
    @NonNull
    public final TextView saveText;
    @NonNull
    public final RelativeLayout hotLayout;
    @NonNull
    public final RelativeLayout bottomLayout;
    @NonNull
    public final ConstraintLayout roomPureModeLayout;
    @NonNull
    public final RelativeLayout screenLayout;
    @NonNull
    public final IOSSwitchView audioSwitch;
    @NonNull
    public final IOSSwitchView giftSwitch;
    @NonNull
    public final IOSSwitchView giftVarModeSwitch;
    @NonNull
    public final IOSSwitchView leaveModeSwitch;
    @NonNull
    public final IOSSwitchView pwdSwitch;
    @NonNull
    public final IOSSwitchView queuingMicroModeSwitch;
    @NonNull
    public final IOSSwitchView roomAssistantSwitch;
    @NonNull
    public final IOSSwitchView roomPureModeSwitch;
    @NonNull
    public final IOSSwitchView screenSwitch;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView bgNameText;
    @NonNull
    public final TextView leaveModeText;
    @NonNull
    public final TextView confirmText;
    @NonNull
    public final TextView roomLabelText;
    @NonNull
    public final TextView roomNameText;
    @NonNull
    public final TextView roomPureModeText;
    @NonNull
    public final TextView leaveModeTipText;
    @NonNull
    public final TextView roomPureModeTipText;
    /**
     * Wraps the ViewStub in slot 38; its binding only exists after the stub inflates, so code
     * using it must check getBinding for null.
     */
    @NonNull
    public final ViewStubProxy labelsStub;
    @NonNull
    private final RelativeLayout rootLayout;
    @Nullable
    private View.OnClickListener clickListener;
    /**
     * Bit 1 is the listener and bit 2 a full rebind; -1 lasts only until the constructor's
     * invalidateAll sets 2.
     */
    private long dirtyFlags = -1;

    static {
        // Slots 10 to 38 are found by view id; slots 0 to 9 are found through binding tags in the
        // layout and are exactly the views whose tags the constructor clears. Each number must
        // match the index read below.
        viewIdMap.put(R.id.title_bar, 10);
        viewIdMap.put(R.id.name_text, 11);
        viewIdMap.put(R.id.tv_room_name, 12);
        viewIdMap.put(R.id.rl_pwd, 13);
        viewIdMap.put(R.id.pwd_text, 14);
        viewIdMap.put(R.id.switch_pwd, 15);
        viewIdMap.put(R.id.tv_room_label, 16);
        viewIdMap.put(R.id.tv_bg_name, 17);
        viewIdMap.put(R.id.gift_layout, 18);
        viewIdMap.put(R.id.switch_gift, 19);
        viewIdMap.put(R.id.screen_layout, 20);
        viewIdMap.put(R.id.switch_screen, 21);
        viewIdMap.put(R.id.queuing_micro_mode_layout, 22);
        viewIdMap.put(R.id.switch_queuing_micro_mode, 23);
        viewIdMap.put(R.id.giftvar_mode_layout, 24);
        viewIdMap.put(R.id.switch_giftvar_mode, 25);
        viewIdMap.put(R.id.room_assistant_layout, 26);
        viewIdMap.put(R.id.switch_room_assistant, 27);
        viewIdMap.put(R.id.audio_layout, 28);
        viewIdMap.put(R.id.switch_audio, 29);
        viewIdMap.put(R.id.room_pure_mode_layout, 30);
        viewIdMap.put(R.id.tv_room_pure_mode, 31);
        viewIdMap.put(R.id.tv_tips_room_pure_mode, 32);
        viewIdMap.put(R.id.switch_room_pure_mode, 33);
        viewIdMap.put(R.id.leave_mode_layout, 34);
        viewIdMap.put(R.id.tv_leave_mode, 35);
        viewIdMap.put(R.id.tv_tips_leave_mode, 36);
        viewIdMap.put(R.id.switch_leave_mode, 37);
        viewIdMap.put(R.id.vs_labels, 38);
    }

    public RoomSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The slot count 39 is one more than the highest index in use, 38.
        Object[] bindings = mapBindings(bindingComponent, root, 39, includedLayouts, viewIdMap);
        this.audioLayout = (RelativeLayout) bindings[28];
        this.micLayout = (RelativeLayout) bindings[5];
        // The binding tag only served to find this view in mapBindings, so it is cleared once the
        // field holds the view.
        this.micLayout.setTag(null);
        this.giftLayout = (RelativeLayout) bindings[18];
        this.giftVarModeLayout = (RelativeLayout) bindings[24];
        this.lockLayout = (RelativeLayout) bindings[3];
        this.lockLayout.setTag(null);
        this.notifyLayout = (RelativeLayout) bindings[1];
        this.notifyLayout.setTag(null);
        this.leaveModeLayout = (LinearLayout) bindings[34];
        this.lockedLayout = (RelativeLayout) bindings[4];
        this.lockedLayout.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.hiddenLayout = (RelativeLayout) bindings[6];
        this.hiddenLayout.setTag(null);
        this.nameText = (TextView) bindings[11];
        this.pwdText = (TextView) bindings[14];
        this.queuingMicroModeLayout = (RelativeLayout) bindings[22];
        this.pwdLayout = (RelativeLayout) bindings[13];
        this.roomAssistantLayout = (RelativeLayout) bindings[26];
        this.saveText = (TextView) bindings[8];
        this.saveText.setTag(null);
        this.hotLayout = (RelativeLayout) bindings[7];
        this.hotLayout.setTag(null);
        this.bottomLayout = (RelativeLayout) bindings[9];
        this.bottomLayout.setTag(null);
        this.roomPureModeLayout = (ConstraintLayout) bindings[30];
        this.screenLayout = (RelativeLayout) bindings[20];
        this.audioSwitch = (IOSSwitchView) bindings[29];
        this.giftSwitch = (IOSSwitchView) bindings[19];
        this.giftVarModeSwitch = (IOSSwitchView) bindings[25];
        this.leaveModeSwitch = (IOSSwitchView) bindings[37];
        this.pwdSwitch = (IOSSwitchView) bindings[15];
        this.queuingMicroModeSwitch = (IOSSwitchView) bindings[23];
        this.roomAssistantSwitch = (IOSSwitchView) bindings[27];
        this.roomPureModeSwitch = (IOSSwitchView) bindings[33];
        this.screenSwitch = (IOSSwitchView) bindings[21];
        this.titleBar = (TitleBar) bindings[10];
        this.bgNameText = (TextView) bindings[17];
        this.leaveModeText = (TextView) bindings[35];
        this.confirmText = (TextView) bindings[2];
        this.confirmText.setTag(null);
        this.roomLabelText = (TextView) bindings[16];
        this.roomNameText = (TextView) bindings[12];
        this.roomPureModeText = (TextView) bindings[31];
        this.leaveModeTipText = (TextView) bindings[36];
        this.roomPureModeTipText = (TextView) bindings[32];
        // The stub is wrapped rather than stored as a view because it is replaced on inflation;
        // setContainingBinding ties the proxy to this binding so the binding made on inflation can
        // use this binding's DataBindingComponent.
        this.labelsStub = new ViewStubProxy((ViewStub) bindings[38]);
        this.labelsStub.setContainingBinding(this);
        setRootTag(root);
        // Sets the full-rebind bit and schedules the first pass, which applies whatever listener
        // is set by the time it runs, null if none.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 4 is handled; other ids return false and change nothing, and a non-listener
        // value under id 4 fails the cast with ClassCastException.
        if (4 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // Uses the same lock as executeBindings, so this bit cannot be cleared between that
        // method's read and reset.
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // Registered property callbacks hear id 4, the id setVariable matches, before the rebind
        // is scheduled.
        notifyPropertyChanged(4);
        // The rebind is scheduled, not run at once, so several setter calls before the pass end in
        // a single executeBindings.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Snapshot and reset happen in one locked block, so a setter that runs during this
            // pass sets a bit that survives to the next one.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener listener = this.clickListener;
        // Mask 3 matches either bit: after setClickListener flags is 1, after invalidateAll it is
        // 2, and both reach this block. A null listener removes the click listener from all nine
        // views.
        if ((flags & 3) != 0) {
            this.micLayout.setOnClickListener(listener);
            this.lockLayout.setOnClickListener(listener);
            this.notifyLayout.setOnClickListener(listener);
            this.lockedLayout.setOnClickListener(listener);
            this.hiddenLayout.setOnClickListener(listener);
            this.saveText.setOnClickListener(listener);
            this.hotLayout.setOnClickListener(listener);
            this.bottomLayout.setOnClickListener(listener);
            this.confirmText.setOnClickListener(listener);
        }
        // Checked on every pass whatever the flags are: before inflation getBinding is null and
        // nothing happens, and afterwards executeBindingsOn runs the stub layout's bindings as
        // part of this pass.
        if (this.labelsStub.getBinding() != null) {
            executeBindingsOn(this.labelsStub.getBinding());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The 0 passed to the super constructor registers no observable fields, so there is never
        // a change to react to.
        return false;
    }
}
