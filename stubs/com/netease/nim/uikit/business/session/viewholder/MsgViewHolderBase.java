// Stand-in for the NetEase IM UIKit: a message row of a chat: the sender's avatar on the message's side and the
// content that the subclass inflates and binds.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.team.AvatarClickListener;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The row is built in code from two avatars, a status mark and the content only, with no sender
 * name or message time, both of which the UIKit's layout-based row can show.
 */
public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    /** The whole row. */
    protected View view;
    protected IMMessage message;

    private LinearLayout row;
    private HeadImageView avatarLeft;
    private HeadImageView avatarRight;
    private TextView statusView;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /** The content's layout. */
    protected abstract int getContentResId();

    /** Finds the content's views; called before each bind, with the message set. */
    protected abstract void inflateContentView();

    /** Shows the message in the content's views. */
    protected abstract void bindContentView();

    /** Builds the row: avatar, content, status mark, avatar. */
    public View createView(ViewGroup parent) {
        context = parent.getContext();
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(6), ScreenUtil.dip2px(10), ScreenUtil.dip2px(6));
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int avatarSize = ScreenUtil.dip2px(40);
        avatarLeft = new HeadImageView(context);
        avatarRight = new HeadImageView(context);
        statusView = new TextView(context);
        statusView.setTextColor(Color.RED);
        statusView.setPadding(ScreenUtil.dip2px(6), 0, ScreenUtil.dip2px(6), 0);
        FrameLayout contentFrame = new FrameLayout(context);
        contentFrame.setPadding(ScreenUtil.dip2px(8), 0, ScreenUtil.dip2px(8), 0);
        contentFrame.addView(createContentView(LayoutInflater.from(context), contentFrame));
        row.addView(avatarLeft, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        row.addView(statusView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(avatarRight, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        view = row;
        return row;
    }

    /** The content's view, from {@link #getContentResId()} unless a holder builds its own. */
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(getContentResId(), parent, false);
    }

    public void bind(IMMessage message) {
        this.message = message;
        boolean received = isReceivedMessage();
        // Received messages keep to the left with the avatar first, sent ones to the right.
        row.setGravity(received ? Gravity.START : Gravity.END);
        row.removeView(statusView);
        row.addView(statusView, received ? 2 : 0);
        avatarLeft.setVisibility(received ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(received ? View.GONE : View.VISIBLE);
        HeadImageView avatar = received ? avatarLeft : avatarRight;
        avatar.loadBuddyAvatar(message.getFromAccount());
        avatar.setOnClickListener(v -> onAvatarClick());
        avatar.setOnLongClickListener(v -> {
            SessionEventListener listener = NimUIKitImpl.getSessionListener();
            if (listener != null) {
                listener.onAvatarLongClicked(context, this.message);
            }
            return listener != null;
        });
        MsgStatusEnum status = message.getStatus();
        // A failed or sending message gets only a text mark here, whereas the UIKit row shows an
        // alert icon for a failure and a progress spinner while sending.
        statusView.setText(status == MsgStatusEnum.fail ? "!" : status == MsgStatusEnum.sending ? "…" : "");
        inflateContentView();
        bindContentView();
    }

    /** A team chat's own avatar listener comes first, then the app's session listener. */
    private void onAvatarClick() {
        if (message.getSessionType() == SessionTypeEnum.Team) {
            AvatarClickListener teamListener = NimUIKitImpl.getAvatarClickListener(message.getSessionId());
            if (teamListener != null) {
                teamListener.avatarClick(message.getFromAccount());
                return;
            }
        }
        SessionEventListener listener = NimUIKitImpl.getSessionListener();
        if (listener != null) {
            listener.onAvatarClicked(context, message);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }
}
