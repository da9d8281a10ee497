// Stand-in for the NetEase IM UIKit: a round avatar, loaded with Glide from a URL or from an account's profile.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.netease.nim.uikit.ContextUtils;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class HeadImageView extends AppCompatImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The account's avatar as its profile gives it; a grey circle while there is none. */
    public void loadBuddyAvatar(String account) {
        NimUserInfo user = account == null ? null : NimUserInfoCache.getInstance().getUserInfo(account);
        loadAvatar(user == null ? null : user.getAvatar());
    }

    public void loadAvatar(String url) {
        if (ContextUtils.isActivityFinish(getContext())) {
            return;
        }
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.OVAL);
        placeholder.setColor(Color.LTGRAY);
        if (TextUtils.isEmpty(url)) {
            GlideApp.with(this).clear(this);
            setImageDrawable(placeholder);
            return;
        }
        GlideApp.with(this).load(url).placeholder(placeholder).error(placeholder).circleCrop().into(this);
    }
}
