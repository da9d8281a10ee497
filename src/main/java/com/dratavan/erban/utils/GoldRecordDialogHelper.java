/*
 * Builds and shows a dialog in which the user picks a start and an end date-time, checks the
 * range, and asks BillModel for the summed bills in that range, showing the total in divideInto.
 * show must be called first: it binds the views, stores the fragment and the CompositeDisposable
 * that queryStatistics adds to, and fills both ends with defaults before the first query. A pick
 * runs through a date picker and then a time picker, and selectingStart decides which end the
 * result updates. Cancelling the dialog sends the stored checkbox setting to BillModel and then
 * notifies the callback.
 */
package com.dratavan.erban.utils;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.JsonElement;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.bills.callback.BillsCallback;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.bills.BillModel;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Date;

public class GoldRecordDialogHelper {

    /**
     * Each call returns a new helper, so picker and date state is never shared between two
     * dialogs.
     */
    public static GoldRecordDialogHelper create() {
        return new GoldRecordDialogHelper();
    }

    private GoldRecordDialogHelper() {
    }
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ll_time_select)
    LinearLayout llTimeSelect;
    @BindView(R.id.divide_into)
    TextView divideInto;
    @BindView(R.id.start_time)
    TextView startTime;
    @BindView(R.id.end_time)
    TextView endTime;
    @BindView(R.id.do_search)
    Button doSearch;
    @BindView(R.id.not_to_sure)
    CheckBox notToSure;

    /**
     * These hold the text that the search checks read and that queryStatistics parses; they change
     * only once a time is set, not when just a date is picked.
     */
    String startDate;
    String endDate;
    /**
     * True while the start field's pickers are open and false for the end field; the time callback
     * reads it to choose which end to update.
     */
    boolean selectingStart = true;
    /**
     * Built in two steps: the date listener writes year-MM-dd text and the time listener appends a
     * space and HH:mm, so it is complete only after both pickers have run.
     */
    String pickedDateTime;
    DatePickerDialog datePicker;
    public TimePickerDialog timePicker;
    DatePickerDialog.OnDateSetListener dateSetListener;
    BaseMvpFragment fragment;

    /**
     * Taken from show's argument; queryStatistics adds each subscription here, so show must run
     * before any query.
     */
    CompositeDisposable disposables;
    public void show(final BaseMvpFragment fragment, boolean checked, final BillsCallback callback, final CompositeDisposable disposable) {
        this.fragment = fragment;

        final View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.gold_record_custom_dialog, null);
        // Must be set before queryStatistics is called below, because that method adds its
        // Disposable to this container.
        disposables=disposable;
        // Fills the @BindView fields from the inflated layout; every use of those views below
        // depends on this call.
        ButterKnife.bind(this,view);

        final Date currentDate = new Date();
        final Calendar startCal = Calendar.getInstance();
        final Calendar endCal = Calendar.getInstance();

        // The default start is today with hour and minute set to zero, while its seconds and
        // milliseconds keep their current values; the default end is now.
        startCal.setTime(currentDate);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);

        endCal.setTime(new Date());

        notToSure.setChecked(checked);

        startDate = DateUtils.formatDate(startCal.getTime());
        endDate = DateUtils.formatMillis(new Date().getTime());

        startTime.setText(startDate);
        endTime.setText(endDate);

        // Shows 0 so the total field has content before the first query returns.
        showTotal(0);

        // One query runs at once on the default range, without the checks that the search button
        // applies.
        queryStatistics();


        dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

                // The month arrives zero-based, like the Calendar.MONTH values the pickers are
                // opened with, so 1 is added; for example, month 0 and day 7 give "01" and "07".
                month += 1;
                final String _month = month < 10 ? "0" + month : String.valueOf(month);
                final String _day = day < 10 ? "0" + day : String.valueOf(day);

                pickedDateTime = year + "-" + _month + "-" + _day;

                if (datePicker != null) {
                    datePicker.dismiss();
                }

                // The time picker opens only after a date is chosen, and it starts at the hour and
                // minute that the start or end Calendar held when show ran.
                timePicker = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int minute) {

                                final String _hour = hour < 10 ? "0" + hour : "" + hour;
                                // hourMinute holds the whole "HH:mm" text. For example, hour 9 and
                                // minute 5 give "09:05".
                                final String hourMinute = minute < 10 ? _hour + ":0" + minute : _hour + ":" + minute;

                                // This completes the date and time text, and only now do startDate
                                // or endDate change.
                                pickedDateTime = pickedDateTime + " " + hourMinute;

                                if (selectingStart) {
                                    startTime.setText(pickedDateTime);
                                    startDate = pickedDateTime;
                                } else {
                                    endTime.setText(pickedDateTime);
                                    endDate = pickedDateTime;
                                }

                                if (timePicker != null) {
                                    timePicker.dismiss();
                                }
                            }
                        },
                        selectingStart ? startCal.get(Calendar.HOUR_OF_DAY) : endCal.get(Calendar.HOUR_OF_DAY),
                        selectingStart ? startCal.get(Calendar.MINUTE) : endCal.get(Calendar.MINUTE),
                        true);

                timePicker.show(fragment.getChildFragmentManager(), "");
            }
        };

        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Must be set before the pickers open, since the shared dateSetListener and its
                // time callback read it.
                selectingStart = true;

                datePicker = DatePickerDialog.newInstance(dateSetListener,
                        startCal.get(Calendar.YEAR),
                        startCal.get(Calendar.MONTH),
                        startCal.get(Calendar.DAY_OF_MONTH),
                        true);

                datePicker.show(fragment.getChildFragmentManager(), "");

            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectingStart = false;

                datePicker = DatePickerDialog.newInstance(dateSetListener,
                        startCal.get(Calendar.YEAR),
                        startCal.get(Calendar.MONTH),
                        startCal.get(Calendar.DAY_OF_MONTH),
                        true);

                datePicker.show(fragment.getChildFragmentManager(), "");
            }
        });

        doSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order and stop at the first failure, each with its own toast:
                // an empty field, start after end, either end in the future, then a span of more
                // than 90 days; only a range that passes all four is queried.
                if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
                    ToastUtils.show("两日期不能空");
                    return;
                }

                if (!DateUtils.isOnOrBefore(startDate, endDate)) {
                    ToastUtils.show("开始日期不能大于结束日期");
                    return;
                }

                if (DateUtils.isInFuture(endDate) || DateUtils.isInFuture(startDate)) {
                    ToastUtils.show("日期不能选择未来时间");
                    return;
                }

                if (!DateUtils.isWithin90Days(startDate, endDate)) {
                    ToastUtils.show("两个日期之间不能超过90天");
                    return;
                }

                queryStatistics();
            }
        });

        notToSure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean is_not_need_to_sure) {

                // The setting is only stored in DemoCache here; the cancel listener below reads it
                // back and sends it to BillModel.
                DemoCache.saveGoldBillsSetting(is_not_need_to_sure);

            }
        });

        fragment.getDialogManager().showCustomViewDialog(view);
        fragment.getDialogManager().getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // A checked box sends 1 and an unchecked one sends 0; for example, a stored true
                // calls setBillsShowFlag(1).
                final int showPrompt = DemoCache.getGoldBillsSetting() == true ? 1 : 0;
                BillModel.get().setBillsShowFlag(showPrompt)
                        .subscribe(new DontWarnObserver<JsonElement>() {
                            @Override
                            public void accept(JsonElement jsonElement, String message) {

                                super.accept(jsonElement, message);
                                // Once accept runs, the stored date picker's listener is cleared
                                // so that picker no longer calls back into this helper.
                                if (datePicker != null) {
                                    datePicker.setOnDateSetListener(null);
                                }
                            }

                            @Override
                            public void onSuccess(JsonElement element) {
                                super.onSuccess(element);
                                // The callback is notified on both success and error, so the
                                // caller hears back either way.
                                if (callback != null) {
                                    callback.onBillsFlagUpdated();
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                // This is the container passed to show, the same one that
                                // queryStatistics adds to through disposables.
                                disposable.add(d);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (callback != null) {
                                    callback.onBillsFlagUpdated();
                                }
                            }
                        });
            }
        });
    }

    private void queryStatistics() {
        // Both bounds are parsed from the current startDate and endDate text, and the Double
        // result replaces the shown total.
        BillModel.get().getBillsstatisticsSum(DateUtils.parseToMillis(startDate), DateUtils.parseToMillis(endDate))
                .subscribe(new DontWarnObserver<Double>() {
                    @Override
                    public void onSuccess(Double d) {
                        super.onSuccess(d);

                        showTotal(d);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept in the container handed to show, so it can be disposed together
                        // with the rest of that container.
                        disposables.add(d);
                    }

                    // On failure the shown total keeps its previous value.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Clears the field, then appends the fixed label at size 12 and the formatted number at size
     * 28, both in the same color, as passed to TextStyles.styleText; for example, 0 shows the
     * label followed by NumberFormatUtil's form of 0.
     */
    private void showTotal(double total) {
        divideInto.setText("");
        divideInto.append(TextStyles.styleText(BasicConfig.INSTANCE.getAppContext(), R.color.color_333333, 12, "分成总计"));
        divideInto.append(TextStyles.styleText(BasicConfig.INSTANCE.getAppContext(), R.color.color_333333, 28, NumberFormatUtil.format(total)));
    }
}
