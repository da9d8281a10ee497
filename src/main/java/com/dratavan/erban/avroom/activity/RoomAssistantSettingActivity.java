/*
 * Edits a room's assistant settings: the helper nickname, the entry and mic welcome texts, a list
 * of countdown times and three switches, then posts them as a URL-encoded form. onCreate asks the
 * presenter for the current room's data, and reQuestRoomInfo fills the views and the boolean
 * fields that mirror the switches. After that, the switch listeners keep those fields and the
 * section visibility in step. The 保存 title action validates input, builds the form with
 * getRequestBody and hands it to saveRoomHelper, whose outcome arrives in saveRoomHelperSuccess or
 * saveRoomHelperFail. Back, from the key or the title bar, first runs hasUnsavedChanges against
 * the loaded RoomHelper and may show a confirm dialog.
 */
package com.dratavan.erban.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.netease.nim.uikit.StatusBarUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.RoomAssistantCountDownTimeAdapter;
import com.dratavan.erban.avroom.presenter.RoomAssistantSettingPresenter;
import com.dratavan.erban.avroom.view.RoomAssistantSettingView;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.widget.dialog.DialogListenerDefaults;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.databinding.ActivityRoomAssistantSettingBinding;
import com.dratavan.erban.ui.widget.SimpleTextWatcher;
import com.dratavan.erban.ui.widget.recyclerview.decoration.SpacingItemDecoration;
import com.dratavan.erban.utils.NickUtils;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomHelper;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.base.annotation.CreatePresenter;
import com.dratavan.xchat_android_library.utils.ScreenUtils;
import com.dratavan.xchat_android_library.widget.IOSSwitchView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 自定义房间小助手界面
 */
@CreatePresenter(RoomAssistantSettingPresenter.class)
public class RoomAssistantSettingActivity extends BaseMvpActivity<RoomAssistantSettingView, RoomAssistantSettingPresenter>
        implements View.OnClickListener, TextView.OnEditorActionListener, RoomAssistantSettingView {
    private ActivityRoomAssistantSettingBinding binding;
    /**
     * Settings as loaded from the server; stays null until reQuestRoomInfo receives some, and both
     * the save target uid and the unsaved-change check read it.
     */
    private RoomHelper roomHelper;
    /**
     * Mirror the three switches; save and hasUnsavedChanges read these fields, not the switch
     * views.
     */
    private boolean micSpeechSwitch;
    private boolean countdownSwitch;
    private boolean luckMicSwitch;
    /**
     * True while the countdown input is entered in minutes; stored entries are always converted to
     * seconds.
     */
    private boolean minuteUnit;
    private RoomAssistantCountDownTimeAdapter countDownAdapter;
    /**
     * Countdown entries as seconds strings, put in ascending numeric order by
     * sortAndRefreshCountDown and capped at five by onClick.
     */
    private List<String> countDownList = new ArrayList<>();
    private RoomInfo roomInfo;
    /**
     * Scratch buffer that both the save action and hasUnsavedChanges rebuild to join countDownList
     * with commas.
     */
    private StringBuffer countdownBuffer;
    /**
     * Kept so onDestroy can dismiss the exit dialog if it is still showing.
     */
    private DialogManager dialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, RoomAssistantSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_room_assistant_setting);
        binding.setClick(this);
        initTitleBar("自定义房间小助手");
        initRecyclerView();
        initSwitchListeners();
        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            // For a union of type 3 the mic welcome and lucky-mic switches are hidden and the tips
            // mention only welcome and countdown, but the hidden switch values are still sent on
            // save.
            if (roomInfo.getUnionVo().getType() == 3) {
                binding.llMicSpeechSwitch.setVisibility(View.GONE);
                binding.llLuckMicSwitch.setVisibility(View.GONE);
                binding.tvTips.setText("1.当用户进房时，小助手会自动欢迎进房用户；\n\n" +
                        "2.打开小助手倒计时，可设置5个时间（时间范围10秒-60分钟），保存后，麦上用户可使用倒计时功能；");
            }
            // Loads asynchronously into reQuestRoomInfo; with no current room nothing loads,
            // roomHelper stays null and save aborts at the roomInfo null check.
            getMvpPresenter().loadRoomInfo(roomInfo.getUid());
        }
    }

    @Override
    public void initTitleBar(String title) {
        super.initTitleBar(title);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setActionTextColor(getResources().getColor(R.color.color_FD8399));
        titleBar.addAction(new TitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                String userNick = binding.etHelperNick.getText().toString().trim();//小助手昵称
                String welcomingSpeech = binding.etWelcomingSpeech.getText().toString().trim();//设置进房欢迎文字
                String micWelcomingSpeech = binding.etMicWelcomingSpeech.getText().toString().trim();//设置上麦欢迎文字

                // Validation stops at the first failing field with one toast, and nothing is sent.
                if (TextUtils.isEmpty(userNick)) {
                    toast("小助手昵称未填写");
                    return;
                }

                if (TextUtils.isEmpty(welcomingSpeech)) {
                    toast("进房欢迎词未填写");
                    return;
                }

                // The mic welcome text is required only while its switch is on; otherwise it is
                // blanked so an off switch sends an empty string rather than stale text.
                if (micSpeechSwitch) {
                    if (TextUtils.isEmpty(micWelcomingSpeech)) {
                        toast("8号麦上麦欢迎词未填写");
                        return;
                    }
                } else {
                    micWelcomingSpeech = "";
                }

                // An enabled countdown needs at least one time; entries are joined here with a
                // trailing comma that is trimmed further down.
                if (countdownSwitch) {
                    if (countDownList.size() == 0) {
                        toast("倒计时功能还没添加时间");
                        return;
                    } else {
                        countdownBuffer = new StringBuffer();
                        for (int i = 0, z = countDownList.size(); i < z; i++) {
                            countdownBuffer.append(countDownList.get(i)).append(",");
                        }
                    }
                }

                // Values are kept as Objects so booleans go in directly; getRequestBody writes
                // each as its String form, such as "true" or "false".
                HashMap<String, Object> map = new HashMap<>();
                // The uid from the loaded RoomHelper takes priority; the current room's uid is
                // only the fallback when no helper settings were loaded.
                if (roomHelper != null) {
                    map.put("roomUid", roomHelper.getRoomUid());
                } else {

                    if (roomInfo == null) {
                        toast("数据异常，保存失败");
                        return;
                    }
                    map.put("roomUid", roomInfo.getUid());//房间uid
                }
                map.put("helperNick", userNick);//助手昵称
                map.put("welcomingSpeech", welcomingSpeech);//进入欢迎文字
                map.put("micWelcomingSpeech", micWelcomingSpeech);//上麦欢迎文字
                map.put("micSpeechSwitch", micSpeechSwitch);//上麦欢迎文字开关

                map.put("countdownSwitch", countdownSwitch);//排麦倒计时开关
                map.put("luckMicSwitch", luckMicSwitch);//幸运麦开关
                // Sent as true on every save from this page.
                map.put("helperSwitch", true);//助手开关 默认true

                if (countdownSwitch) {
                    // Drops the trailing comma, e.g. entries "10", "60", "300" give "10,60,300,"
                    // and then "10,60,300"; the buffer was rebuilt above under the same switch, so
                    // it is set here.
                    String time = countdownBuffer.substring(0, countdownBuffer.length() - 1);
                    map.put("countdownList", time);
                } else {
                    map.put("countdownList", "");
                }

                RequestBody requestBody = getRequestBody(map);
                getMvpPresenter().saveRoomHelper(requestBody);
            }
        });

        // The title bar's back arrow uses the same unsaved-change check as the hardware back key.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasUnsavedChanges()) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Builds an application/x-www-form-urlencoded body of key=value pairs joined by '&'. Keys are
     * written as they are, while values are UTF-8 URL-encoded, so a welcome text "a&b=c" becomes
     * "a%26b%3Dc" and cannot split into extra parameters. Pair order follows HashMap iteration and
     * is not fixed.
     */
    public RequestBody getRequestBody(HashMap<String, Object> params) {
        StringBuffer sb = new StringBuffer();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                // 表单值需要编码，避免用户输入的 & = + % 等字符破坏参数
                String encodedValue;
                try {
                    encodedValue = URLEncoder.encode(String.valueOf(value), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // If UTF-8 is reported unsupported, the raw text is sent instead.
                    encodedValue = String.valueOf(value);
                }
                sb.append(key).append("=").append(encodedValue).append("&");
            }
        }

        // Removes the final '&' after the last pair.
        final String time = sb.substring(0, sb.length() - 1);
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), time);
    }

    /**
     * Countdown times wrap as chips through FlexboxLayoutManager with 10dp spacing; tapping an
     * item's delete icon removes that position through the adapter.
     */
    private void initRecyclerView() {
        countDownAdapter = new RoomAssistantCountDownTimeAdapter(R.layout.item_count_down_time, null);
        binding.rvCountDownTime.setLayoutManager(new FlexboxLayoutManager(this));
        binding.rvCountDownTime.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dip2px(this, 10), false, false));
        binding.rvCountDownTime.setAdapter(countDownAdapter);
        countDownAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_time_delete) {
                    adapter.remove(position);
                }
            }
        });
    }

    private void initSwitchListeners() {

        // Each switch listener updates its mirror field and, for the two text or list sections,
        // shows or hides the matching input area.
        binding.switchMicSpeech.setOnSwitchStateChangeListener(new IOSSwitchView.SwitchStateListener() {
            @Override
            public void onStateSwitched(boolean isOn) {
                micSpeechSwitch = isOn;
                if (isOn) {
                    binding.llMicWelcomingSpeech.setVisibility(View.VISIBLE);
                } else {
                    binding.llMicWelcomingSpeech.setVisibility(View.GONE);
                }
            }
        });

        binding.switchCountDown.setOnSwitchStateChangeListener(new IOSSwitchView.SwitchStateListener() {
            @Override
            public void onStateSwitched(boolean isOn) {
                countdownSwitch = isOn;
                if (isOn) {
                    binding.llCountDownTime.setVisibility(View.VISIBLE);
                } else {
                    binding.llCountDownTime.setVisibility(View.GONE);
                }
            }
        });

        binding.switchLuckMic.setOnSwitchStateChangeListener(new IOSSwitchView.SwitchStateListener() {
            @Override
            public void onStateSwitched(boolean isOn) {
                luckMicSwitch = isOn;
            }
        });

        // Live length counters; the 15 limit matches the nickname truncation applied in
        // reQuestRoomInfo.
        binding.etHelperNick.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                binding.tvHelperNickCount.setText(s.length() + "/15");
            }
        });

        binding.etWelcomingSpeech.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                binding.tvWelcomingSpeechCount.setText(s.length() + "/30");
            }
        });

        binding.etMicWelcomingSpeech.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                binding.tvMicWelcomingSpeechCount.setText(s.length() + "/30");
            }
        });

        // The activity's onEditorAction handles all three text fields.
        binding.etHelperNick.setOnEditorActionListener(this);
        binding.etWelcomingSpeech.setOnEditorActionListener(this);
        binding.etMicWelcomingSpeech.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_count_down_time:
                String addTimeContent = binding.etCountDownTime.getText().toString().trim();
                // Refuses a sixth entry, because more than four existing entries means five are
                // already present.
                if (countDownList.size() > 4) {
                    toast("已经添加很多时间啦");
                    return;
                } else if (TextUtils.isEmpty(addTimeContent)) {
                    toast("添加时间为空");
                    return;
                }

                // Accepted input is 10–60 seconds, or 1–60 minutes converted to seconds, so 5
                // minutes is stored as "300".
                int timeNumber = Integer.parseInt(addTimeContent);
                String time;
                if (timeNumber == 0 || timeNumber > 60 || (!minuteUnit && timeNumber < 10)) {
                    toast("时间不正确");
                } else {
                    if (minuteUnit) {
                        time = String.valueOf(timeNumber * 60);
                    } else {
                        time = String.valueOf(timeNumber);
                    }
                    // Duplicates are checked after conversion, so 60 seconds and 1 minute both
                    // give "60" and the second one is refused.
                    if (countDownList.contains(time)) {
                        toast("时间已存在");
                    } else {
                        countDownList.add(time);
                        sortAndRefreshCountDown();
                        // The input is cleared only when an entry was added, so rejected input
                        // stays in place to be corrected.
                        binding.etCountDownTime.setText("");
                    }
                }
                break;
            case R.id.tv_change_count_down_time:
                // Changes the unit for the next entry only; entries already in the list stay in
                // seconds.
                minuteUnit = !minuteUnit;
                if (minuteUnit) {
                    binding.tvCountDownTimeUnit.setText("分钟");
                } else {
                    binding.tvCountDownTimeUnit.setText("秒");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sorts countDownList in place by numeric value rather than as text, so "300" follows "60"
     * instead of preceding it, then passes the list to the adapter for display. An empty list
     * returns early without refreshing the adapter.
     */
    private void sortAndRefreshCountDown() {
        if (countDownList == null || countDownList.size() <= 0) {
            return;
        }
        Collections.sort(countDownList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return compareTimes(o1, o2);
            }

            public int compareTimes(String time1, String time2) {

                int h1 = Integer.parseInt(time1);
                int h2 = Integer.parseInt(time2);

                return h1 - h2;
            }

        });
        countDownAdapter.setNewData(countDownList);
    }

    /**
     * Presenter callback for loadRoomInfo; the form is filled only when helper settings exist,
     * otherwise the fields stay empty and roomHelper stays null.
     */
    @Override
    public void reQuestRoomInfo(RoomInfo roomInfo) {
        if (roomInfo != null && roomInfo.getRoomHelper() != null) {
            roomHelper = roomInfo.getRoomHelper();
            if (!TextUtils.isEmpty(roomHelper.getHelperNick())) {
                String appendEmoji = NickUtils.formatNick(roomHelper.getHelperNick());//显示昵称
                // The formatted nickname is cut to 15 characters to fit the 15-character counter.
                if (appendEmoji.length() > 15) {
                    binding.etHelperNick.setText(appendEmoji.substring(0, 15));
                } else {
                    binding.etHelperNick.setText(appendEmoji);
                }
                binding.tvHelperNickCount.setText(binding.etHelperNick.getText().length() + "/15");
            }

            if (!TextUtils.isEmpty(roomHelper.getWelcomingSpeech())) {
                binding.etWelcomingSpeech.setText(roomHelper.getWelcomingSpeech());//进房欢迎文字
            } else {
                // Empty stored texts are replaced with default texts, so a page opened on empty
                // settings reports unsaved changes on back.
                binding.etWelcomingSpeech.setText("欢迎回家，麦上全能，就等你了~");
            }
            binding.tvWelcomingSpeechCount.setText(binding.etWelcomingSpeech.getText().length() + "/30");

            if (!TextUtils.isEmpty(roomHelper.getMicWelcomingSpeech())) {
                binding.etMicWelcomingSpeech.setText(roomHelper.getMicWelcomingSpeech());//上麦欢迎文字
            } else {
                binding.etMicWelcomingSpeech.setText("麦上全能，只有你想不到，没有我们做不到~");
            }
            binding.tvMicWelcomingSpeechCount.setText(binding.etMicWelcomingSpeech.getText().length() + "/30");

            // A null switch value leaves the field and view at their defaults; a non-null value is
            // copied to both the mirror field and the switch, and visibility is set directly.
            if (roomHelper.getMicSpeechSwitch() != null) {//上麦欢迎词
                micSpeechSwitch = roomHelper.getMicSpeechSwitch();
                binding.switchMicSpeech.setOn(roomHelper.getMicSpeechSwitch());
                if (roomHelper.getMicSpeechSwitch()) {
                    binding.llMicWelcomingSpeech.setVisibility(View.VISIBLE);
                } else {
                    binding.llMicWelcomingSpeech.setVisibility(View.GONE);
                }
            }

            if (roomHelper.getCountdownSwitch() != null) {//排麦倒计时
                countdownSwitch = roomHelper.getCountdownSwitch();
                binding.switchCountDown.setOn(roomHelper.getCountdownSwitch());
                if (roomHelper.getCountdownSwitch()) {
                    binding.llCountDownTime.setVisibility(View.VISIBLE);
                } else {
                    binding.llCountDownTime.setVisibility(View.GONE);
                }
            }

            if (roomHelper.getLuckMicSwitch() != null) {//幸运麦俱乐部开关
                luckMicSwitch = roomHelper.getLuckMicSwitch();
                binding.switchLuckMic.setOn(roomHelper.getLuckMicSwitch());
            }

            // The stored list is comma-separated seconds; its entries are appended to
            // countDownList and re-sorted.
            if (!TextUtils.isEmpty(roomHelper.getCountdownList())) {
                String[] list = roomHelper.getCountdownList().split(",");
                countDownList.addAll(Arrays.asList(list));
                sortAndRefreshCountDown();
            }
        }
    }

    @Override
    public void saveRoomHelperSuccess() {
        toast("保存成功");
        // The page closes only after the save is confirmed; on failure it stays open and shows the
        // error message.
        finish();
    }

    @Override
    public void saveRoomHelperFail(Throwable error) {
        toast(error.getMessage());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With unsaved changes the back key shows the dialog and skips super, so this press does
        // not finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasUnsavedChanges()) { // 判断是否有未保存的修改
                showExitDialog();
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when any edited value differs from the loaded RoomHelper; with no loaded helper
     * it returns false, so back leaves at once. Null Booleans from the server count as false. The
     * mic text and the countdown list are compared only while their switch is on both here and in
     * the stored settings, so edits under an off section are ignored. The joined list, e.g.
     * "10,60", is compared as a string with the stored list, and building it overwrites
     * countdownBuffer.
     */
    private boolean hasUnsavedChanges() {
        if (roomHelper != null) {
            String time = "";
            if (countDownList != null && countDownList.size() > 0) {
                countdownBuffer = new StringBuffer();
                for (int i = 0, z = countDownList.size(); i < z; i++) {
                    countdownBuffer.append(countDownList.get(i)).append(",");
                }
                time = countdownBuffer.substring(0, countdownBuffer.length() - 1);
            }

            if (!Objects.equals(binding.etHelperNick.getText().toString().trim(), roomHelper.getHelperNick())) {
                return true;
            }
            if (!Objects.equals(binding.etWelcomingSpeech.getText().toString().trim(), roomHelper.getWelcomingSpeech())) {
                return true;
            }
            if (micSpeechSwitch && Boolean.TRUE.equals(roomHelper.getMicSpeechSwitch())
                    && !Objects.equals(binding.etMicWelcomingSpeech.getText().toString().trim(), roomHelper.getMicWelcomingSpeech())) {
                return true;
            }
            if (micSpeechSwitch != Boolean.TRUE.equals(roomHelper.getMicSpeechSwitch())) {
                return true;
            }
            if (countdownSwitch != Boolean.TRUE.equals(roomHelper.getCountdownSwitch())) {
                return true;
            }
            if (luckMicSwitch != Boolean.TRUE.equals(roomHelper.getLuckMicSwitch())) {
                return true;
            }
            return countdownSwitch && Boolean.TRUE.equals(roomHelper.getCountdownSwitch())
                    && !Objects.equals(roomHelper.getCountdownList(), time);
        }
        return false;
    }

    /**
     * Both choices dismiss the dialog; onOk keeps the user on the page, while onCancel also
     * finishes the activity. Clearing dialog in onCancel stops onDestroy from dismissing it a
     * second time.
     */
    private void showExitDialog() {
        dialog = getDialogManager();
        dialog.showOkCancelDialog("当前页面尚未保存，是否继续返回？", "取消",
                "返回", new DialogManager.OkCancelDialogListener() {
            @Override
            public void onOk() {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            }

            @Override
            public void onCancel() {
                if (dialog != null) {
                    dialog.dismissDialog();
                    dialog = null;
                }
                finish();
            }

            @Override
            public void onDismiss() {
                DialogListenerDefaults.onDismiss(this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses an exit dialog that is still held so it does not outlive the activity.
        if (dialog != null) {
            dialog.dismissDialog();
            dialog = null;
        }
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.transparencyBar(this);//半透明
        StatusBarUtil.StatusBarLightMode(this);//状态栏字体颜色
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 软键盘的动作键不带 KeyEvent，此时 event 为 null
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return false;
    }
}
