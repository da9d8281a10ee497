package com.dratavan.erban.common.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * An activity that asks for runtime permissions before it runs what needs them, with the
 * screen's dialog manager and toasts. Streams composed with bindToLifecycle() end with the
 * activity's matching lifecycle event.
 */
public class PermissionActivity extends RxAppCompatActivity {

    private static final int REQUEST_PERMISSION_CALLBACK = 0x5101;
    private static final int REQUEST_PERMISSION_OBSERVABLE = 0x5102;

    /**
     * Runs once every permission asked for is granted.
     */
    public interface PermissionCallback {
        void superPermission();
    }

    private CommonDialog dialogManager;
    private PermissionCallback pendingCallback;
    private int pendingTip;
    private ObservableEmitter<Boolean> pendingEmitter;

    public CommonDialog getDialogManager() {
        if (dialogManager == null) {
            dialogManager = new CommonDialog(this);
        }
        return dialogManager;
    }

    public void toast(String message) {
        ToastUtils.show(this, message);
    }

    public void toast(@StringRes int message) {
        toast(getString(message));
    }

    /**
     * Runs the callback at once when every permission is already granted; else asks for the
     * missing ones and runs it when the user grants them all. When the user refuses, the tip
     * explains why they are needed and ok opens the app's settings page.
     */
    public void checkPermission(PermissionCallback callback, @StringRes int tip, String... permissions) {
        List<String> missing = missing(permissions);
        if (missing.isEmpty()) {
            callback.superPermission();
            return;
        }
        pendingCallback = callback;
        pendingTip = tip;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSION_CALLBACK);
    }

    /**
     * Emits true when every permission is granted (asking for the missing ones), else false,
     * then completes. Subscribe on the main thread.
     */
    public Observable<Boolean> checkPermission(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                List<String> missing = missing(permissions);
                if (missing.isEmpty()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                pendingEmitter = emitter;
                ActivityCompat.requestPermissions(PermissionActivity.this, missing.toArray(new String[0]),
                        REQUEST_PERMISSION_OBSERVABLE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults.length == permissions.length;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (requestCode == REQUEST_PERMISSION_CALLBACK && pendingCallback != null) {
            PermissionCallback callback = pendingCallback;
            pendingCallback = null;
            if (granted) {
                callback.superPermission();
            } else {
                getDialogManager().showOkCancelDialog(getString(pendingTip), new CommonDialog.DialogListener() {
                    @Override
                    public void onOk() {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                    }
                });
            }
        } else if (requestCode == REQUEST_PERMISSION_OBSERVABLE && pendingEmitter != null) {
            ObservableEmitter<Boolean> emitter = pendingEmitter;
            pendingEmitter = null;
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }

    @Override
    protected void onDestroy() {
        if (dialogManager != null) {
            dialogManager.dismissDialog();
        }
        super.onDestroy();
    }

    private List<String> missing(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
