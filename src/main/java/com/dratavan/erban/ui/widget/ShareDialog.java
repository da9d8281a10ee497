/*
 * Shows a full-width dialog pinned to the bottom of the screen, built from a layout that must
 * carry all six entry ids. The type is read in onCreate to hide or show the in-app entry, so set
 * it before the dialog is first shown. Each click dismisses the dialog first, then turns the
 * clicked view's id into a listener call. The in-app entry gets its own callback, and the four
 * platform entries pass a ShareSDK Platform looked up by name. Cancel, or a missing listener,
 * stops right after the dismiss.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dratavan.erban.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Where to share: friends in the app, WeChat, WeChat moments, QQ or QZone. A choice closes the
 * dialog and goes to the {@link ShareDialogListener}, which does the sharing. Share type
 * {@link #TYPE_PLATFORMS_ONLY} leaves out the in-app entry.
 */
public class ShareDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * Only onCreate compares against this value. Any other type, including the default 0, keeps
     * the in-app entry visible.
     */
    public static final int TYPE_PLATFORMS_ONLY = 4;

    public interface ShareDialogListener {
        void onInAppSharingItemClick();

        void onSharePlatformClick(Platform platform);
    }

    /**
     * Fixed at construction. A layout passed here must hold every id onCreate looks up, because
     * the findViewById results are used without null checks.
     */
    private final int layoutId;
    /**
     * Read only in onCreate, so changing it after the views are built does not touch the shown
     * entries.
     */
    private int type;
    private ShareDialogListener listener;

    public ShareDialog(Context context) {
        this(context, R.layout.dialog_share);
    }

    /**
     * @param layoutId a layout holding the entries under the ids of dialog_share
     */
    public ShareDialog(Context context, int layoutId) {
        super(context, R.style.ErbanUserInfoDialog);
        this.layoutId = layoutId;
    }

    public void setShareDialogListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setShareDialogListener; both write the one listener field.
     */
    public void setShareListener(ShareDialogListener listener) {
        setShareDialogListener(listener);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Same as setType; both write the one type field.
     */
    public void setShareType(int type) {
        setType(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Set after setContentView, so the window spans the screen width at the bottom while
            // its height follows the layout.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        View inApp = findViewById(R.id.tv_share_in_app);
        inApp.setVisibility(type == TYPE_PLATFORMS_ONLY ? View.GONE : View.VISIBLE);
        inApp.setOnClickListener(this);
        findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        findViewById(R.id.tv_share_moments).setOnClickListener(this);
        findViewById(R.id.tv_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_share_qzone).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before anything else closes the dialog for every entry, including cancel and
        // the case with no listener.
        dismiss();
        int id = v.getId();
        if (listener == null || id == R.id.tv_share_cancel) {
            return;
        }
        if (id == R.id.tv_share_in_app) {
            listener.onInAppSharingItemClick();
        } else if (id == R.id.tv_share_wechat) {
            // Each platform entry looks up its Platform from ShareSDK by that platform class's
            // NAME at click time, and passes on whatever the lookup returns.
            listener.onSharePlatformClick(ShareSDK.getPlatform(Wechat.NAME));
        } else if (id == R.id.tv_share_moments) {
            listener.onSharePlatformClick(ShareSDK.getPlatform(WechatMoments.NAME));
        } else if (id == R.id.tv_share_qq) {
            listener.onSharePlatformClick(ShareSDK.getPlatform(QQ.NAME));
        } else if (id == R.id.tv_share_qzone) {
            listener.onSharePlatformClick(ShareSDK.getPlatform(QZone.NAME));
        }
    }
}
