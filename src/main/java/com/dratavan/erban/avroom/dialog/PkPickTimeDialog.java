/*
 * Bottom sheet that lets the user pick a PK countdown from two wheels, minutes 0 to 30 and
 * seconds, and reports the total in seconds. The minute wheel's change listener rewrites the list
 * of second choices and resets the second wheel. As a result the only times offered are whole or
 * half minutes from 0:30 up to 30:00. The minute and second fields hold the current pick. OK sums
 * them and hands the result to the listener set through setTimeSelectListener, while Cancel only
 * dismisses.
 */
package com.dratavan.erban.avroom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jzxiang.pickerview.adapters.AbstractWheelTextAdapter;
import com.jzxiang.pickerview.adapters.NumericWheelAdapter;
import com.jzxiang.pickerview.config.PickerConfig;
import com.jzxiang.pickerview.wheel.WheelView;
import com.orhanobut.logger.Logger;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.noble.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 选择pk倒计时时长
 */

public class PkPickTimeDialog extends BaseDialog implements View.OnClickListener {

    private WheelView minuteWheel;
    private WheelView secondWheel;
    Context context;
    private NumericWheelAdapter minuteAdapter;
    private SecondWheelAdapter secondAdapter;
    /**
     * Current pick. The defaults match the initial wheels, minute index 0 and the single second
     * choice 30, so confirming without scrolling yields 30 seconds.
     */
    private int minute = 0;
    private int second = 30;
    private TextView cancelView;
    private TextView okView;
    private TimeSelectListener listener;

    public interface TimeSelectListener{
        void onTimeSelected(long seconds );
    }


    /**
     * Window attributes are set here so the dialog spans the screen width, wraps its height and
     * sits at the bottom.
     */
    public PkPickTimeDialog(@NonNull Context context) {
        super(context, R.style.bottom_dialog);
        this.context = context;
        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            win.setAttributes(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside does not close it; only the two buttons do.
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_pk_pick_time);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        okView = (TextView) findViewById(R.id.tv_ok);
        minuteWheel = (WheelView )findViewById(R.id.wv_minute);
        secondWheel = (WheelView) findViewById(R.id.wv_second);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        PickerConfig minuteWheelConfig = new PickerConfig();
        minuteWheelConfig.mWheelTVNormalColor = getContext().getResources().getColor(R.color.color_999999);
        minuteWheelConfig.mWheelTVSelectorColor = getContext().getResources().getColor(R.color.black);
        minuteWheelConfig.mWheelTVSize =  16;
        minuteWheelConfig.cyclic = true;
        minuteWheelConfig.mThemeColor = getContext().getResources().getColor(R.color.color_FFFFFF);

        // The range starts at 0, so the wheel index equals the minute count, and the listener
        // below uses the index directly.
        minuteAdapter = new NumericWheelAdapter(getContext(),0,30,"%02d","分钟");
        minuteAdapter.setConfig(minuteWheelConfig);
        minuteWheel.setConfig(minuteWheelConfig);
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setCurrentItem(minute,false);
        minuteWheel.setCyclic(minuteWheelConfig.cyclic);
        // Reads secondAdapter, which is only assigned further down in onCreate; this relies on the
        // listener running on a later scroll. Choosing 0 minutes allows only 30 seconds, 30
        // minutes allows only 0, and any other minute allows 0 or 30. Each case moves the second
        // wheel to its first entry and sets second to match, e.g. scrolling to 5 gives 5:00.
        minuteWheel.addChangingListener((wheel, oldValue, newValue) -> {
            minute = newValue;
            // 如果是选中0
            if(minute == 0){
                secondAdapter.setSeconds(Collections.singletonList(30));
                secondWheel.setCurrentItem(0,false);
                second = 30;
            }else if(minute == 30){
                secondAdapter.setSeconds(Collections.singletonList(0));
                secondWheel.setCurrentItem(0,false);
                second = 0;
            }else {
                secondAdapter.setSeconds(Arrays.asList(0,30));
                secondWheel.setCurrentItem(0,false);
                second = 0;
            }
        });

        PickerConfig secondWheelConfig = new PickerConfig();
        secondWheelConfig.mWheelTVNormalColor = getContext().getResources().getColor(R.color.color_999999);
        secondWheelConfig.mWheelTVSelectorColor = getContext().getResources().getColor(R.color.black);
        secondWheelConfig.mWheelTVSize = 16;
        secondWheelConfig.cyclic = false;
        secondWheelConfig.mThemeColor = getContext().getResources().getColor(R.color.color_FFFFFF);

        secondAdapter = new SecondWheelAdapter(getContext());
        // Starts with only 30 because the minute wheel starts at 0.
        secondAdapter.setSeconds(Collections.singletonList(30));
        secondAdapter.setConfig(secondWheelConfig);
        secondWheel.setConfig(secondWheelConfig);
        secondWheel.setViewAdapter(secondAdapter);
        secondWheel.setCurrentItem(0,false);
        secondWheel.setCyclic(false);

        // newValue is an index, so it is mapped through the current seconds list; with choices 0
        // and 30, index 1 gives 30.
        secondWheel.addChangingListener((wheel, oldValue, newValue) -> {
            second = secondAdapter.seconds.get(newValue);
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == cancelView.getId()){
            this.dismiss();
        }else if(id == okView.getId()){
            dismiss();
            Logger.i("当前选择时间 "+minute+"分钟"+second+"秒",0);
            if(listener != null){
                listener.onTimeSelected(minute*60+second);
            }
        }
    }

    public void setTimeSelectListener(TimeSelectListener listener){
        this.listener = listener;
    }

    /**
     * Wheel adapter backed by a swappable list of second values rather than a numeric range.
     */
    private class SecondWheelAdapter extends AbstractWheelTextAdapter{

        List<Integer> seconds = new ArrayList<>();

        protected SecondWheelAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Two-digit padding, so 0 shows as 00 followed by the seconds suffix.
            return String.format("%02d",seconds.get(index))  + "秒";
        }

        @Override
        public int getItemsCount() {
            return seconds.size();
        }

        /**
         * Replaces the list reference and fires both the change and invalidate events so the wheel
         * redraws with the new item count.
         */
        public void setSeconds(List<Integer> seconds) {
            this.seconds = seconds;
            notifyDataChangedEvent();
            notifyDataInvalidatedEvent();
        }
    }
}
