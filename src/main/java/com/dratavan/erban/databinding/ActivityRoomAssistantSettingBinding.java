/*
 * Binds the room assistant settings layout, whose only expression is one click listener shared by
 * two text buttons. Most views are located through sViewsWithIds into slots 3 to 19. The two
 * buttons carry layout tags, land in slots 1 and 2, and have their tags cleared after mapping.
 * setClick stores the listener, marks bit 0x1 and asks for a rebind; invalidateAll marks 0x2;
 * executeBindings applies the listener when either bit is set. Nothing is observed, so changes
 * inside the listener object cause no rebind.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_library.widget.IOSSwitchView;

/**
 * The room assistant settings: the assistant's nick, the welcome texts, the mic-welcome,
 * countdown and lucky-mic switches and the countdown times. The click listener click (variable 3)
 * goes to the add-time and change-unit buttons.
 */
public class ActivityRoomAssistantSettingBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 and 2 are left out of this table; they belong to the two buttons found by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_helper_nick, 3);
        sViewsWithIds.put(R.id.tv_helper_nick_count, 4);
        sViewsWithIds.put(R.id.et_welcoming_speech, 5);
        sViewsWithIds.put(R.id.tv_welcoming_speech_count, 6);
        sViewsWithIds.put(R.id.ll_mic_speech_switch, 7);
        sViewsWithIds.put(R.id.switch_mic_speech, 8);
        sViewsWithIds.put(R.id.ll_mic_welcoming_speech, 9);
        sViewsWithIds.put(R.id.et_mic_welcoming_speech, 10);
        sViewsWithIds.put(R.id.tv_mic_welcoming_speech_count, 11);
        sViewsWithIds.put(R.id.switch_count_down, 12);
        sViewsWithIds.put(R.id.ll_count_down_time, 13);
        sViewsWithIds.put(R.id.et_count_down_time, 14);
        sViewsWithIds.put(R.id.tv_count_down_time_unit, 15);
        sViewsWithIds.put(R.id.rv_count_down_time, 16);
        sViewsWithIds.put(R.id.ll_luck_mic_switch, 17);
        sViewsWithIds.put(R.id.switch_luck_mic, 18);
        sViewsWithIds.put(R.id.tv_tips, 19);
    }

    @NonNull
    public final EditText etHelperNick;
    @NonNull
    public final TextView tvHelperNickCount;
    @NonNull
    public final EditText etWelcomingSpeech;
    @NonNull
    public final TextView tvWelcomingSpeechCount;
    @NonNull
    public final LinearLayout llMicSpeechSwitch;
    @NonNull
    public final IOSSwitchView switchMicSpeech;
    @NonNull
    public final LinearLayout llMicWelcomingSpeech;
    @NonNull
    public final EditText etMicWelcomingSpeech;
    @NonNull
    public final TextView tvMicWelcomingSpeechCount;
    @NonNull
    public final IOSSwitchView switchCountDown;
    @NonNull
    public final LinearLayout llCountDownTime;
    @NonNull
    public final EditText etCountDownTime;
    @NonNull
    public final TextView tvCountDownTimeUnit;
    @NonNull
    public final TextView tvChangeCountDownTime;
    @NonNull
    public final TextView tvAddCountDownTime;
    @NonNull
    public final RecyclerView rvCountDownTime;
    @NonNull
    public final LinearLayout llLuckMicSwitch;
    @NonNull
    public final IOSSwitchView switchLuckMic;
    @NonNull
    public final TextView tvTips;
    @Nullable
    private View.OnClickListener click;
    private long mDirtyFlags = -1L;

    public ActivityRoomAssistantSettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable fields are watched, so onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        // There are 20 slots: the two tagged buttons in 1 and 2, and the id-mapped views in 3 to
        // 19.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.etHelperNick = (EditText) bindings[3];
        this.tvHelperNickCount = (TextView) bindings[4];
        this.etWelcomingSpeech = (EditText) bindings[5];
        this.tvWelcomingSpeechCount = (TextView) bindings[6];
        this.llMicSpeechSwitch = (LinearLayout) bindings[7];
        this.switchMicSpeech = (IOSSwitchView) bindings[8];
        this.llMicWelcomingSpeech = (LinearLayout) bindings[9];
        this.etMicWelcomingSpeech = (EditText) bindings[10];
        this.tvMicWelcomingSpeechCount = (TextView) bindings[11];
        this.switchCountDown = (IOSSwitchView) bindings[12];
        this.llCountDownTime = (LinearLayout) bindings[13];
        this.etCountDownTime = (EditText) bindings[14];
        this.tvCountDownTimeUnit = (TextView) bindings[15];
        this.tvChangeCountDownTime = (TextView) bindings[1];
        // Clears the tag used to find this view once the view is held in its field.
        this.tvChangeCountDownTime.setTag(null);
        this.tvAddCountDownTime = (TextView) bindings[2];
        this.tvAddCountDownTime.setTag(null);
        this.rvCountDownTime = (RecyclerView) bindings[16];
        this.llLuckMicSwitch = (LinearLayout) bindings[17];
        this.switchLuckMic = (IOSSwitchView) bindings[18];
        this.tvTips = (TextView) bindings[19];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 stands for a full rebind and is separate from 0x1, the listener bit, so both
            // pass the 0x3 check in executeBindings.
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Only id 3 is handled. Another type passed there throws ClassCastException, and any other
        // id returns false without storing anything.
        if (3 == variableId) {
            setClick((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClick(@Nullable View.OnClickListener click) {
        this.click = click;
        synchronized (this) {
            // The flag is set under the same lock that executeBindings uses to read and clear it,
            // so a change made during a pass is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener click = this.click;
        // Either bit re-applies the listener to both buttons, and a null click removes their
        // listeners. For example, setClick after construction sets 0x1, and 0x1 & 0x3 is nonzero.
        if ((dirtyFlags & 0x3L) != 0) {
            this.tvChangeCountDownTime.setOnClickListener(click);
            this.tvAddCountDownTime.setOnClickListener(click);
        }
    }
}
