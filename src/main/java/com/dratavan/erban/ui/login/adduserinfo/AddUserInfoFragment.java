/*
 * Collects a nickname, birthday, gender and optional avatar from a newly registered user and
 * submits them as the completed profile. On start it prefills the nick and avatar from any
 * third-party login data. It then fills in a random nick from the server unless the third-party
 * name was used, and the dice icon fetches more random nicks up to a limit. Gender, avatar,
 * birthday and nick edits all funnel into updateSubmitEnabled, which gates the OK button. On OK, a
 * picked photo is uploaded first and its URL is fed into submitUserInfo; otherwise the third-party
 * icon URL is used. The fragment finishes its activity when a LoginSuccessEvent arrives through
 * EventBus, which is registered in onViewCreated and unregistered in onDestroy.
 */
package com.dratavan.erban.ui.login.adduserinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.jph.takephoto.model.TResult;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.erban.ErbanTakePhotoActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.erban.ui.widget.AnimationDialog;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.utils.DateUtils;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.entity.ThirdUserInfo;
import com.dratavan.xchat_android_core.auth.event.LoginSuccessEvent;
import com.dratavan.xchat_android_core.file.FileModel;
import com.dratavan.xchat_android_core.linked.LinkedModel;
import com.dratavan.xchat_android_core.linked.bean.LinkedInfo;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.RandomNickInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, date-picker and photo-result listener, so all user input lands in this
 * instance's fields.
 */
public class AddUserInfoFragment extends BaseFragment implements
        View.OnClickListener, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, ErbanTakePhotoActivity.TakePhotoCallback {

    private CircleImageView avatarGirl;
    private CircleImageView avatarBoy;
    private ImageView girlCameraIcon;
    private ImageView boyCameraIcon;
    private ImageView cameraIcon;
    private TextInputEditText nickInput;
    private ImageView diceIcon;
    private TextView invitationCodeTip;
    private TextInputEditText invitationCodeInput;
    private DatePickerDialog datePicker;
    private TextView birthdayText;
    private Button okButton;
    private LinearLayout boyLayout;
    private LinearLayout girlLayout;
    private TextView boyText;
    private TextView girlText;
    /**
     * Avatar URL sent with the profile; it is set from the upload result, or from userIcon when no
     * local photo was picked, right before submitUserInfo runs.
     */
    private String avatarUrl;
    /**
     * Locally picked photo; when non-null the OK button uploads it before submitting. It is
     * cleared when the avatar gender is switched.
     */
    private File avatarFile;
    /**
     * Captured once when the view is created; its year minus 18 is both the picker's default year
     * and the top of its year range.
     */
    private Calendar calendar;

    /**
     * -1 means no choice yet; 1 is boy and 2 is girl, as set by the avatar and layout clicks and
     * by applyGender. The OK button stays disabled while it is -1.
     */
    private int gender = -1;

    // 第三方登录获取的头像url
    private String userIcon;
    // 通过第三方登录是否从第三方获取到了nick
    private boolean nickFromThirdParty;
    // 随机昵称切换次数
    private int diceCount;
    /**
     * Created lazily by showLoading and released in onDestroy.
     */
    private AnimationDialog loadingDialog;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        avatarGirl = view.findViewById(R.id.civ_avatar_girl);
        avatarBoy = view.findViewById(R.id.civ_avatar_boy);
        girlCameraIcon = view.findViewById(R.id.iv_avatar_girl_camera);
        boyCameraIcon = view.findViewById(R.id.iv_avatar_boy_camera);
        cameraIcon = view.findViewById(R.id.iv_avatar_camera);
        nickInput = view.findViewById(R.id.tv_nick);
        diceIcon = view.findViewById(R.id.iv_dice_nick);
        invitationCodeTip = view.findViewById(R.id.tv_invitation_code_tip);
        invitationCodeInput = view.findViewById(R.id.tv_invitation_code);
        birthdayText = view.findViewById(R.id.tv_birthday);
        okButton = view.findViewById(R.id.ok_btn);
        boyLayout = view.findViewById(R.id.layout_boy);
        girlLayout = view.findViewById(R.id.layout_girl);
        girlLayout = view.findViewById(R.id.layout_girl);
        boyText = view.findViewById(R.id.tv_boy);
        girlText = view.findViewById(R.id.tv_girl);
        // Re-checks the OK button after every edit, including the programmatic setText calls for
        // random and third-party nicks.
        nickInput.addTextChangedListener(new NickTextWatcher());
        // Caps the nick at 15 characters; the third-party name below is cut to the same length so
        // it fits.
        nickInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        calendar = Calendar.getInstance();
        // Pairs with the unregister in onDestroy; without it onLoginSuccessEvent never fires and
        // the screen stays open.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_add_user_info;
    }

    @Override
    public void initiate() {

        // Uses the views bound in onViewCreated, so it must run after that. It resets gender to
        // unset before wiring clicks and starting the random nick request.
        gender = -1;

        avatarGirl.setOnClickListener(this);
        avatarBoy.setOnClickListener(this);
        girlCameraIcon.setOnClickListener(this);
        boyCameraIcon.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        boyLayout.setOnClickListener(this);
        girlLayout.setOnClickListener(this);
        diceIcon.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        okButton.setOnClickListener(this);
        loadRandomNick();
    }

    /**
     * Third-party info is applied in doOnSubscribe, before the request result arrives, so
     * nickFromThirdParty is already set when onSuccess decides whether the random nick may
     * overwrite the field.
     */
    private void loadRandomNick() {
        UserModel.get().requestRandomNick()
                .compose(bindToLifecycle())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        handleThirdPartyInfo(disposable);
                    }

                    public void handleThirdPartyInfo(Disposable disposable) throws Exception {
                        // When null, nothing is prefilled and nickFromThirdParty stays false,
                        // which lets the random nick through.
                        ThirdUserInfo thirdUserInfo = AuthModel.get().getThirdUserInfo();
                        if (thirdUserInfo != null) {
                            userIcon = thirdUserInfo.getUserIcon();

                            String username = thirdUserInfo.getUserName();
                            if (!TextUtils.isEmpty(username)) {
                                // For example, a 20-character name keeps only its first 15
                                // characters, matching the input filter.
                                if (username.length() > 15) {
                                    nickInput.setText(username.substring(0, 15));
                                } else {
                                    nickInput.setText(username);
                                }
                                // 设置Cursor在text的后面
                                nickInput.setSelection(nickInput.getText().length());
                                nickFromThirdParty = true;
                            } else {
                                nickFromThirdParty = false;
                            }

                            // 用第三方的头像和性别设置本地头像和性别
                            if (!TextUtils.isEmpty(userIcon) && !TextUtils.isEmpty(thirdUserInfo.getUserGender())) {
                                boolean gender = false;
                                if (thirdUserInfo.getUserGender().equals("m")) {
                                    gender = true;
                                }
                                applyGender(gender);//调用赋值方法
                            }


                        }
                    }
                }).subscribe(new SingleObserver<RandomNickInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(RandomNickInfo randomNickInfo) {
                handleRandomNickLoaded(randomNickInfo);
            }

            public void handleRandomNickLoaded(RandomNickInfo randomNickInfo) {
                String nick = randomNickInfo.getNick();
                boolean invitationCodeOpen = randomNickInfo.isInvitationCodeOpen();

                // 邀请码控件全部隐藏
                invitationCodeTip.setVisibility(View.GONE);
                invitationCodeInput.setVisibility(View.GONE);

                // A nick taken from the third-party login wins over the random one, and an empty
                // random nick never clears the field.
                if (!nickFromThirdParty && !TextUtils.isEmpty(nick)) {
                    nickInput.setText(nick);
                    // 设置Cursor在text的后面
                    nickInput.setSelection(nickInput.getText().length());
                }
            }

            // A failed request leaves the nick field as it is, whether it holds a third-party nick
            // or nothing.
            @Override
            public void onError(Throwable e) {

            }

        });
    }

    private void initDatePicker() {
        nickInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        // Opens on month 0 (January), day 1, of the year 18 years before the current one; with
        // current year Y the picker starts at Y-18.
        datePicker = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR) - 18, 0, 1, true);
    }

    //设置第三方登录获取的头像和性别:
    private void applyGender(boolean gender) {//参数gender 代表性别
        // Shows the third-party icon in the shared camera slot; true maps to gender 1 and false to
        // 2, then the OK button is re-evaluated.
        ImageLoader.loadAvatar(getContext(), userIcon, cameraIcon);
        if (gender) {
            this.gender = 1;
        } else {
            this.gender = 2;
        }
        updateSubmitEnabled();
    }

    @Override
    public void onClick(View v) {
        // There are two sets of gender controls: the avatar pair also resets the avatar when
        // switching, while the layout pair only changes gender and text styling.
        switch (v.getId()) {
            // Switching from boy to girl discards the picked file, the third-party icon and any
            // URL, so an avatar chosen under the other gender is not submitted. Tapping girl again
            // does nothing.
            case R.id.civ_avatar_girl:
                if (gender == 1) { // 如果之前申请了avatarUrl，就需要清除
                    avatarFile = null;
                    userIcon = null;
                    avatarUrl = null;
                } else if (gender == 2) { // 已经选中，直接返回
                    return;
                }
                gender = 2;
                avatarGirl.setImageResource(R.mipmap.ic_girl_select);
                avatarBoy.setImageResource(R.mipmap.ic_boy_nomal);

                girlCameraIcon.setVisibility(View.VISIBLE);
                boyCameraIcon.setVisibility(View.GONE);

                avatarGirl.setBorderWidth(UIUtil.dip2px(mContext, 2));
                avatarGirl.setBorderColor(mContext.getResources().getColor(R.color.color_FF6A92));
                avatarBoy.setBorderWidth(0);
                avatarBoy.setBorderColor(mContext.getResources().getColor(R.color.transparent));
                updateSubmitEnabled();
                break;
            // Mirror of the girl case, with 1 and 2 swapped.
            case R.id.civ_avatar_boy:
                if (gender == 2) { // 如果之前申请了avatarUrl，就需要清除
                    avatarFile = null;
                    userIcon = null;
                    avatarUrl = null;
                } else if (gender == 1) { // 已经选中，直接返回
                    return;
                }
                gender = 1;
                avatarGirl.setImageResource(R.mipmap.ic_girl_nomal);
                avatarBoy.setImageResource(R.mipmap.ic_boy_select);

                girlCameraIcon.setVisibility(View.GONE);
                boyCameraIcon.setVisibility(View.VISIBLE);

                avatarBoy.setBorderWidth(UIUtil.dip2px(mContext, 2));
                avatarBoy.setBorderColor(mContext.getResources().getColor(R.color.color_7F8CFD));
                avatarGirl.setBorderWidth(0);
                avatarGirl.setBorderColor(mContext.getResources().getColor(R.color.transparent));
                updateSubmitEnabled();
                break;
            // Unlike the avatar cases, these do not clear avatarFile, userIcon or avatarUrl, and
            // they run even when that gender is already selected.
            case R.id.layout_boy:
                gender = 1;
                boyText.setTextColor(Color.parseColor("#717EFF"));
                girlText.setTextColor(Color.parseColor("#CCCCCC"));

                boyText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_userinfo_select_boy, 0, 0, 0);
                girlText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_userinfo_unselect_girl, 0, 0, 0);

                updateSubmitEnabled();
                break;
            case R.id.layout_girl:
                gender = 2;

                boyText.setTextColor(Color.parseColor("#cccccc"));
                girlText.setTextColor(Color.parseColor("#FE64C8"));

                boyText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_userinfo_unselect_boy, 0, 0, 0);
                girlText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_userinfo_select_girl, 0, 0, 0);
                updateSubmitEnabled();
                break;
            case R.id.iv_avatar_girl_camera:
            case R.id.iv_avatar_boy_camera:
            // All three camera icons open the same sheet. The chosen action starts
            // ErbanTakePhotoActivity with this fragment as callback, so the result arrives in
            // takeSuccess, takeFail or takeCancel.
            case R.id.iv_avatar_camera:
                //选择头像
                ActionSheetItem takePhoto = new ActionSheetItem("拍照上传", new ActionSheetItem.ActionListener() {
                    @Override
                    public void onClick() {
                        ErbanTakePhotoActivity.startToTakePhoto(getContext(), AddUserInfoFragment.this);
                    }
                });
                ActionSheetItem album = new ActionSheetItem("本地相册", new ActionSheetItem.ActionListener() {
                    @Override
                    public void onClick() {
                        ErbanTakePhotoActivity.startToSelectPhoto(getContext(), AddUserInfoFragment.this);
                    }
                });
                List<ActionSheetItem> list = new ArrayList<>();
                list.add(takePhoto);
                list.add(album);
                getDialogManager().showActionSheet(list, "取消", false);
                break;
            case R.id.tv_birthday:
                // Created on the first tap and reused afterwards.
                if (datePicker == null) {
                    initDatePicker();
                }
                datePicker.setCloseOnSingleTapDay(true);
                // 年份范围限定为 1945 到当前年份前18年
                datePicker.setYearRange(1945, calendar.get(Calendar.YEAR) - 18);

                // Clears the child back stack and removes a picker that is still attached, since
                // showing a fragment that is already added throws IllegalStateException.
                getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                //if already added, remove this datepicker fragment.
                if (datePicker.isAdded()) {
                    getChildFragmentManager().beginTransaction().remove(datePicker).commitAllowingStateLoss();
                }
                // show 失败时改为手动提交允许状态丢失的事务
                try {
                    datePicker.show(getChildFragmentManager(), "DATEPICKER_TAG");
                } catch (Throwable e) {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.add(datePicker, "DATEPICKER_TAG");
                    ft.commitAllowingStateLoss();
                }
                // Picking happens later in onDateSet, so this only reflects the current state.
                updateSubmitEnabled();
                break;
            // diceCount rises only on a successful fetch, so ten successful rolls are allowed and
            // the next tap shows a toast instead. Errors are swallowed and do not count.
            case R.id.iv_dice_nick:
                //随机昵称
                if (diceCount > 9) {

                    toast("昵称更换太频繁啦");
                    return;
                }
                // Bound until DESTROY so a late response is dropped once the fragment is
                // destroyed.
                UserModel.get().requestRandomNick()
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(new Consumer<RandomNickInfo>() {
                            @Override
                            public void accept(RandomNickInfo randomNickInfo) throws Exception {
                                handleDiceNick(randomNickInfo);
                            }

                            public void handleDiceNick(RandomNickInfo randomNickInfo) throws Exception {
                                diceCount++;
                                String nick = randomNickInfo.getNick();
                                // Unlike the initial load, this overwrites any nick, including a
                                // third-party one.
                                nickInput.setText(nick);
                                // 设置Cursor在text的后面
                                nickInput.setSelection(nickInput.getText().length());
                            }
                        }, throwable -> {
                        });
                break;
            case R.id.ok_btn:
                // Repeats the button's gating conditions so that a toast explains what is missing.
                String nick = nickInput.getText().toString();
                if (TextUtils.isEmpty(nick)) {
                    toast("未填写昵称");
                    return;
                }

                String birthday = birthdayText.getText().toString();
                if (TextUtils.isEmpty(birthday)) {
                    toast("生日不能为空！");
                    return;
                }
                if (gender == -1) {
                    toast("必须要选性别哦");
                    return;
                }
                // 上传头像文件，然后更新用户信息
                if (avatarFile != null) {
                    // The upload result drives the rest: failure toasts and stops, while success
                    // stores the URL and calls submitUserInfo.
                    showLoading();
                    FileModel.get().uploadFile(avatarFile.getAbsolutePath())
                            .compose(bindToLifecycle()).subscribe((uploadedUrl, throwable) -> {
                        if (throwable != null) {
                            onUploadFail();
                        } else {
                            onUploadSuccess(uploadedUrl);
                        }
                    });
                } else {
                    // Without a local photo, the third-party icon, if any, becomes the avatar;
                    // otherwise avatarUrl keeps whatever it already held, possibly null.
                    if (userIcon != null) {
                        avatarUrl = userIcon;
                    }
                    submitUserInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the current field values rather than taking parameters, so it can be called both
     * directly and after an upload.
     */
    private void submitUserInfo() {
        String nick = nickInput.getText().toString();
        String birthday = birthdayText.getText().toString();
        String invitationCode = invitationCodeInput.getText().toString().trim();

        // 填充完成数据
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(AuthModel.get().getCurrentUid());
        userInfo.setBirthStr(birthday);
        userInfo.setNick(nick);
        userInfo.setAvatar(avatarUrl);

        // Checked after the UserInfo is built but before any network call; only 1 and 2 pass.
        if (gender != 1 && gender != 2) {
            toast("未选择性别");
            return;
        }
        userInfo.setGender(this.gender);
        showLoading();

        // 链接进来的需要分享统计
        LinkedInfo linkedInfo = LinkedModel.get().getLinkedInfo();
        // Without link info, all three share fields are empty strings rather than null, both in
        // the request and in the statistics map.
        String sharedFrom = linkedInfo != null ? linkedInfo.getChannel() : "";
        String sharedUid = linkedInfo != null ? linkedInfo.getUid() : "";
        String sharedRoomUid = linkedInfo != null ? linkedInfo.getRoomUid() : "";
        UserModel.get().requestCompleteUserInfo(userInfo, sharedFrom, sharedUid,
                sharedRoomUid, null, invitationCode)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SingleObserver<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        handleSubmitSuccess(userInfo);
                    }

                    public void handleSubmitSuccess(UserInfo userInfo) {
                        // Success closes only the loading dialog; the screen is finished later by
                        // onLoginSuccessEvent.
                        dismissLoading();
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_COMPLETE, "注册完成(提交个人资料)");
                        // 注册成功，清除第三方用户信息
                        AuthModel.get().setThirdUserInfo(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The server message is toasted as is, and the user can fix the fields and
                        // press OK again.
                        dismissLoading();
                        toast(e.getMessage());
                    }
                });

        // 加入这个用户补全渠道
        Map<String, String> stat = new HashMap<>(4);
        // Runs synchronously right after subscribing, so this event is recorded for every attempt
        // that passes the gender check, whatever the request outcome.
        stat.put("userUid", userInfo.getUid() + "");
        stat.put("shareChannel", sharedFrom);
        stat.put("shareUid", sharedUid);
        stat.put("roomUid", sharedRoomUid);
        StatisticManager.Instance().onEvent(getContext(), StatisticsProtocol.Event.EVENT_LOGIN_REPARI_SUCCESS_CLICK, "补全",stat);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // Calendar.set keeps the current time of day; only the date part matters for the age
        // check.
        Calendar temp = Calendar.getInstance();
        temp.set(year, monthOfYear, dayOfMonth);
        try {
            int age = DateUtils.getAge(temp.getTime());
            // An underage date is rejected and the birthday text stays unchanged. If getAge throws
            // ParseException, the trace is printed and the date is accepted.
            if (age < 18) {
                toast("小于18岁的未成年人不能注册");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // monthOfYear is zero-based: monthOfYear 2 and dayOfMonth 5 become "03" and "05", giving
        // text of the form year-03-05.
        int month = monthOfYear + 1;
        String monthStr = month < 10 ? "0" + month : String.valueOf(month);
        String dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
        birthdayText.setTextColor(getResources().getColor(R.color.color_333333));
        birthdayText.setText(String.valueOf(year) + "-" + monthStr + "-" + dayStr);
        updateSubmitEnabled();
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int i, int i1) {

    }

    /**
     * Called from the upload subscriber in onClick; the loading dialog closed here is reopened by
     * submitUserInfo.
     */
    public void onUploadSuccess(String avatarUrl) {
        Log.d("AddUserInfoFragment", "onUpload: 这是添加用户更改上传");
        this.avatarUrl = avatarUrl;
        dismissLoading();
        ImageLoader.loadAvatar(getContext(), avatarUrl, cameraIcon);
        submitUserInfo();
    }

    /**
     * Leaves avatarFile in place, so pressing OK again retries the upload.
     */
    public void onUploadFail() {
        toast("上传失败");
        dismissLoading();
    }

    @Override
    public void takeSuccess(TResult result) {
        // Keeps the path of the compressed copy; the upload happens only when OK is pressed.
        avatarFile = new File(result.getImage().getCompressPath());
        // Skips the preview if the fragment has no context by the time the picker returns.
        if (getContext() != null) {
            ImageLoader.loadLocalImage(getContext(), avatarFile, cameraIcon, R.mipmap.ic_camera);
        }
        updateSubmitEnabled();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        toast(msg);
    }

    @Override
    public void takeCancel() {

    }

    /**
     * Enabled only with a non-empty nick, a non-empty birthday text and a chosen gender; the
     * avatar is optional.
     */
    private void updateSubmitEnabled() {
        if (!TextUtils.isEmpty(nickInput.getText().toString()) && !TextUtils.isEmpty(birthdayText.getText().toString())
                && gender != -1) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any action sheet still open from the camera icons.
        getDialogManager().dismissDialog();
        EventBus.getDefault().unregister(this);
        if (datePicker != null && datePicker.isAdded()) {
            datePicker.dismiss();
        }
        if (loadingDialog != null) {
            // Nulled after release so that dismissLoading becomes a no-op.
            loadingDialog.cancelAndRelease();
            loadingDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent loginSuccessEvent) {
        //登录成功后关闭加载框并结束页面
        dismissLoading();
        getActivity().finish();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissIfShowing();
        }
    }

    private void showLoading() {
        // Created on first use with the hosting activity and kept for reuse.
        if (loadingDialog == null) {
            loadingDialog = new AnimationDialog(getActivity());
        }
        loadingDialog.show();
    }

    /**
     * Only afterTextChanged does work; it refreshes the OK button after each edit.
     */
    private class NickTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitEnabled();
        }
    }
}
