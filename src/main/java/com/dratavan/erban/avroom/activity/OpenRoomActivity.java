/*
 * Marked deprecated, this screen opens a new voice room of a type chosen by which start method was
 * used. The type extra sets the header text and is later sent with the title, notice and cover
 * address to AvRoomModel.openRoom. Tapping the cover offers camera or gallery capture through
 * TakePhoto; takeSuccess uploads the compressed image and onUpload stores the returned address in
 * coverUrl. Tapping open first requests RECORD_AUDIO, and the open request is sent from that
 * permission callback. The result moves on to the room screen, to an "already opened" prompt for
 * code 1500, or to a toast.
 */
package com.dratavan.erban.avroom.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.common.permission.PermissionActivity;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.file.FileModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_library.utils.file.FileDeleter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 开启房间，弃用
 */
@Deprecated
public class OpenRoomActivity extends TakePhotoActivity implements View.OnClickListener {

    private EditText titleInput;
    private EditText notiInput;
    private ImageView coverView;
    private ImageView closeIcon;

    private final String[] requiredPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Read from the "type" extra in applyRoomType and sent unchanged to openRoom; it is 0 when the
     * extra is missing.
     */
    private int roomType;
    private Button openButton;
    /**
     * Stays null until an upload or onGetRoomInfo sets it, and openRoom receives whatever value it
     * holds at that moment.
     */
    private String coverUrl;
    private TextView titleView;

    /**
     * Passed to checkPermission from onClick for RECORD_AUDIO; its superPermission body shows a
     * progress dialog and sends the open request.
     */
    PermissionActivity.PermissionCallback recordPermission = new PermissionActivity.PermissionCallback() {
        @SuppressLint("CheckResult")
        @Override
        public void superPermission() {
            getDialogManager().showProgressDialog(OpenRoomActivity.this, "进入房间...");
            // bindToLifecycle ties the request to this activity's lifecycle, so the result is not
            // delivered after the screen is gone.
            AvRoomModel.get().openRoom(roomType, titleInput.getText().toString(), notiInput.getText().toString(), coverUrl, null)
                    .compose(bindToLifecycle())
                    .subscribe((result, throwable) -> {
                        if (throwable != null) {
                            onOpenRoomFail(throwable.getMessage());
                            return;
                        }
                        if (result != null && result.isSuccess()) {
                            onOpenRoom(result.getData());
                        } else if (result != null && !result.isSuccess()) {
                            // Code 1500 shows the prompt to enter the existing room; any other
                            // failure code shows the server's error text, and a null result shows
                            // a generic message.
                            if (result.getCode() == 1500) {
                                onAlreadyOpenedRoom();
                            } else {
                                onOpenRoomFail(result.getError());
                            }
                        } else {
                            onOpenRoomFail("未知错误");
                        }
                    });
        }
    };


    /**
     * Passed to checkPermission for CAMERA; its body opens the camera.
     */
    PermissionActivity.PermissionCallback cameraPermission = new PermissionActivity.PermissionCallback() {
        @Override
        public void superPermission() {
            openCamera();
        }
    };

    /**
     * The three start methods differ only in the type extra: 1, 2 or 3.
     */
    public static void startAuction(Context context) {
        Intent intent = new Intent(context, OpenRoomActivity.class);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    public static void startHomeParty(Context context) {
        Intent intent = new Intent(context, OpenRoomActivity.class);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    public static void startGame(Context context) {
        Intent intent = new Intent(context, OpenRoomActivity.class);
        intent.putExtra("type", 3);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_room);
        bindViews();
        bindListeners();
        applyRoomType();
    }

    private void applyRoomType() {
        // Types 1 to 3 each set their own header text; any other value leaves the layout's title
        // as it is.
        this.roomType = getIntent().getIntExtra("type", 0);
        if (this.roomType == 1) {
            titleView.setText("竞拍房");
        } else if (this.roomType == 2) {
            titleView.setText("轻聊房");
        } else if (this.roomType == 3) {
            titleView.setText("轰趴房");
        }
    }

    private void bindListeners() {
        openButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        coverView.setOnClickListener(this);
    }

    private void bindViews() {
        closeIcon = ((ImageView) findViewById(R.id.iv_close));
        coverView = ((ImageView) findViewById(R.id.iv_cover));
        titleInput = ((EditText) findViewById(R.id.et_title));
        notiInput = ((EditText) findViewById(R.id.et_noti));
        openButton = ((Button) findViewById(R.id.btn_open_room));
        titleView = ((TextView) findViewById(R.id.title));
    }

    private void requestCamera() {
        checkPermission(cameraPermission, R.string.ask_camera, Manifest.permission.CAMERA);
    }

    private void openCamera() {
        //定义输出图片的地址以及格式
        File file = FileDeleter.getFile(this, "picture_" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        CompressConfig config = new CompressConfig.Builder().create();
        // Compression is enabled for camera capture with false as the second argument, while the
        // gallery path passes true.
        getTakePhoto().onEnableCompress(config, false);
        getTakePhoto().onPickFromCapture(imageUri);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_cover:
                // The cover tap opens a popup with a camera item, which asks for camera permission
                // first, and a gallery item.
                ActionSheetItem item1 = new ActionSheetItem("拍照上传", new ActionSheetItem.ActionListener() {
                    @Override
                    public void onClick() {
                        requestCamera();
                    }
                });
                ActionSheetItem item2 = new ActionSheetItem("本地相册", new ActionSheetItem.ActionListener() {
                    @Override
                    public void onClick() {
                        CompressConfig config = new CompressConfig.Builder().create();
                        getTakePhoto().onEnableCompress(config, true);
                        getTakePhoto().onPickFromGallery();
                    }
                });
                List<ActionSheetItem> items = new ArrayList<>();
                items.add(item1);
                items.add(item2);
                getDialogManager().showCommonPopupDialog(items, "取消", false);
                break;
            case R.id.btn_open_room:
                // Opening a room needs RECORD_AUDIO; the request runs from recordPermission.
                checkPermission(recordPermission, R.string.ask_again, Manifest.permission.RECORD_AUDIO);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the inputs from an existing room and adopts its background as the cover only when
     * backPic is non-empty.
     */
    public void onGetRoomInfo(RoomInfo roomInfo) {
        getDialogManager().dismissDialog();
        titleInput.setText(roomInfo.getTitle());
        notiInput.setText(roomInfo.getRoomDesc());
        if (!StringUtil.isEmpty(roomInfo.getBackPic())) {
            coverUrl = roomInfo.getBackPic();
            ImageLoader.loadImage(this, coverUrl, coverView);
        }
    }

    public void onGetRoomInfoFail(String message) {
        getDialogManager().dismissDialog();
    }

    /**
     * Closes this screen once the room screen has been started for the new room's uid.
     */
    public void onOpenRoom(RoomInfo roomInfo) {
        getDialogManager().dismissDialog();
        AVRoomActivity.start(this, roomInfo.getUid());
        finish();
    }

    public void onOpenRoomFail(String error) {
        toast(error);
        getDialogManager().dismissDialog();
    }

    public void onAlreadyOpenedRoom() {
        getDialogManager().showOkCancelDialog("您的房间已开启，是否立即进入？", true, new CommonDialog.DialogListener() {
            @Override
            public void onOk() {
                // Enters the room owned by the current user, taken from AuthModel rather than from
                // the failed response.
                long uid = AuthModel.get().getCurrentUid();
                AVRoomActivity.start(OpenRoomActivity.this, uid);
                finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {
                // Here this is the dialog listener, not the activity, and it is handed to
                // DialogHelper.release when the dialog is dismissed.
                DialogHelper.release(this);
            }
        });
    }

    /**
     * Stores the uploaded address so the next open request sends it as the cover.
     */
    public void onUpload(String url) {
        coverUrl = url;
        Log.d("OpenRoomActivity", "onUpload: 这是开房间的上传");
        ImageLoader.loadImageWithOption(this, coverUrl, coverView, 0);
        getDialogManager().dismissDialog();
    }

    public void onUploadFail() {
        toast("上传失败");
        getDialogManager().dismissDialog();
    }


    @SuppressLint("CheckResult")
    @Override
    public void takeSuccess(TResult result) {
        // Uploads the compressed file path; an error shows a failure toast, and a success stores
        // and shows the cover, and both close the progress dialog.
        getDialogManager().showProgressDialog(OpenRoomActivity.this, "正在上传请稍后...");
        FileModel.get().uploadFile(result.getImage().getCompressPath())
                .compose(bindToLifecycle())
                .subscribe((url, throwable) -> {
                    if (throwable != null) {
                        onUploadFail();
                    } else {
                        onUpload(url);
                    }
                });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Capture failures only show the message; no progress dialog has been opened yet at this
        // point.
        toast(msg);
    }

    @Override
    public void takeCancel() {

    }
}
