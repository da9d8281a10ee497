/*
 * Edits the current room's topic and its text and returns both to the caller. startForResult
 * passes the present texts under EXTRA_TITLE and EXTRA_DESC, and onCreate fills the two fields
 * from them. save then sends the edited texts, together with the room's other settings, through
 * RoomSettingModel. Only a successful save sets RESULT_OK with the same two keys and closes the
 * screen. A failure shows the error and leaves the screen open with the edits kept.
 */
package com.dratavan.erban.avroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.netease.nim.uikit.StatusBarUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.RoomSettingModel;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;

import io.reactivex.Single;

/**
 * 设置房间话题: the owner, a manager or a super admin edits the room's topic (roomDesc) and the
 * topic's text (introduction). Saving updates the current room; the room's members learn of it
 * through the room-info notice. The result carries both texts.
 */
public class RoomTitleEditActivity extends BaseActivity {

    /**
     * The caller matches this code in onActivityResult to read EXTRA_TITLE and EXTRA_DESC back
     * from the result.
     */
    public static final int REQUEST_CODE = 401;
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESC = "desc";

    private EditText titleEdit;
    private EditText descEdit;

    /**
     * @param title the room's topic (roomDesc)
     * @param desc  the topic's text (introduction)
     */
    public static void startForResult(Activity activity, String title, String desc) {
        Intent intent = new Intent(activity, RoomTitleEditActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESC, desc);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_title_edit);
        initTitleBar(getString(R.string.room_title_edit_title));
        titleEdit = findViewById(R.id.et_room_topic);
        descEdit = findViewById(R.id.et_room_topic_content);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String desc = getIntent().getStringExtra(EXTRA_DESC);
        // A missing extra becomes an empty field instead of passing null to setText.
        titleEdit.setText(title == null ? "" : title);
        descEdit.setText(desc == null ? "" : desc);
        // Puts the cursor after the existing topic so that typing appends to it.
        titleEdit.setSelection(titleEdit.getText().length());
        findViewById(R.id.tv_room_topic_save).setOnClickListener(v -> save());
    }

    private void save() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            toast("房间信息为空");
            return;
        }
        // The topic is trimmed and must not be empty, so "   " is rejected; the text is sent
        // untrimmed and may be empty.
        String title = titleEdit.getText().toString().trim();
        String desc = descEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            toast(R.string.room_title_edit_empty);
            return;
        }
        Single<RoomInfo> request;
        RoomSettingModel model = new RoomSettingModel();
        // The owner updates his own room; a manager or super admin updates it as the room's admin.
        // Every other field is resent as it is.
        if (AvRoomDataManager.get().isRoomOwner()) {
            // The owner path also resends the room's limit type, which the admin path below does
            // not take.
            request = model.updateRoomInfo(roomInfo.getTitle(), title, desc, roomInfo.getRoomPwd(),
                    roomInfo.getRoomTag(), roomInfo.getTagId(), AuthModel.get().getCurrentUid(),
                    AuthModel.get().getTicket(), roomInfo.isHasAnimationEffect(), roomInfo.getAudioQuality(),
                    roomInfo.getLimitType(), roomInfo.isPureMode());
        } else {
            // The admin path names the room by roomInfo.getUid() and signs the request with the
            // current user's own uid and ticket.
            request = model.updateByAdmin(roomInfo.getUid(), roomInfo.getTitle(), title, desc,
                    roomInfo.getRoomPwd(), roomInfo.getRoomTag(), roomInfo.getTagId(),
                    AuthModel.get().getCurrentUid(), AuthModel.get().getTicket(),
                    roomInfo.isHasAnimationEffect(), roomInfo.getAudioQuality(), roomInfo.isPureMode());
        }
        // The progress dialog is dismissed in both callbacks, so it closes however the request
        // ends.
        getDialogManager().showProgressDialog(this, "请稍后...");
        // bindToLifecycle ties the subscription to this screen, so a reply that comes after the
        // screen is gone is not delivered to it.
        request.compose(bindToLifecycle()).subscribe(new BeanObserver<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo info) {
                getDialogManager().dismissDialog();
                toast("保存成功");
                Intent data = new Intent();
                // The result carries the values as they were sent, so a topic typed as " Hi "
                // comes back as "Hi".
                data.putExtra(EXTRA_TITLE, title);
                data.putExtra(EXTRA_DESC, desc);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onErrorMsg(String error) {
                getDialogManager().dismissDialog();
                toast(error);
            }
        });
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }
}
