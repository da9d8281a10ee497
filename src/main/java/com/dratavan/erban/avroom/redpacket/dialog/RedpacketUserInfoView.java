/*
 * A compound row that shows one user on the red packet screens: the avatar, an optional level
 * icon, an optional noble badge and the name. Construction inflates the row layout into the view
 * itself and caches the four child views. setUserInfo then fills those views and stores the user
 * id. An avatar tap passes that id to the listener set through setOnClickAvatar. The listener is
 * read at tap time, so it can be set before or after setUserInfo.
 */
package com.dratavan.erban.avroom.redpacket.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.noble.NobleUtil;

/**
 * 红包用户信息视图
 */

public class RedpacketUserInfoView extends LinearLayout {
    private ImageView avatarView;
    private ImageView nobleView;
    private ImageView levelView;
    private TextView nameView;

    private Context context;
    /**
     * Set only by setUserInfo, so a tap on the avatar before that call reports 0.
     */
    private long userId;

    public RedpacketUserInfoView(Context context) {
        // Both shorter constructors delegate to the three-argument one with -1 as the style, so
        // initView runs on every construction path.
        this(context, null, -1);
    }

    public RedpacketUserInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RedpacketUserInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private OnAvatarClickListener avatarClickListener;

    public void setOnClickAvatar(OnAvatarClickListener avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
    }

    private void initView() {
        inflate(context, R.layout.red_packet_userinfo_layout, this);
        avatarView = findViewById(R.id.rp_user_avatar);
        nobleView = findViewById(R.id.rp_user_noble);
        levelView = findViewById(R.id.rp_user_level);
        nameView = findViewById(R.id.rp_user_name);
        // The lambda reads the listener field and the id when the tap happens. With no listener
        // set, the tap does nothing.
        avatarView.setOnClickListener(v -> {
            if (avatarClickListener != null)
                avatarClickListener.onClickAvatar(userId);
        });
    }

    public void setUserInfo(String name, String avatar, String levelIcon, int nobleLevel, long userId) {
        this.userId = userId;
        nameView.setText(name);
        ImageLoader.loadImageWithDefault(context, avatar, avatarView, R.drawable.default_user_head);

        // A null or empty level icon hides the level view; otherwise the view is shown and the
        // icon loaded. Visibility is set in both branches, so a reused row drops an icon left over
        // from a previous user.
        if (TextUtils.isEmpty(levelIcon)) {
            levelView.setVisibility(View.GONE);
        } else {
            levelView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, levelIcon, levelView);
        }

        // A level of zero or below hides the badge. A level of 3 loads the resource named
        // badge_3_1.
        if (nobleLevel <= 0) {
            nobleView.setVisibility(View.GONE);
        } else {
            nobleView.setVisibility(View.VISIBLE);
            NobleUtil.loadResource("badge_"+nobleLevel+"_1", nobleView);
        }
    }

    public void setNameTextViewColor(int color){
        if (nameView != null){
            nameView.setTextColor(color);
        }
    }


    public interface OnAvatarClickListener {
        void onClickAvatar(long uid);
    }

}
