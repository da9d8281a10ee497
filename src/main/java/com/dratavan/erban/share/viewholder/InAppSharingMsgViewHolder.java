/*
 * bindCard accepts one of four shared-place attachment types and only when its info is present;
 * any other attachment leaves the card unbound. Each branch reads the same five fields and differs
 * only in the invite text it picks. The picture is shown only for a non-empty avatar. The action
 * button appears only for a positive router type, with a default label when the share gives none,
 * and a tap hands the type and value to ImActionRouter.
 */
package com.dratavan.erban.share.viewholder;

import android.text.TextUtils;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.im.ImActionRouter;
import com.dratavan.erban.ui.im.chat.MsgViewHolderCard;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingFamilyAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingMiniWorldAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingRoomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingTeamAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A room, family, mini world or team shared inside the app: its picture and title, what the share
 * invites to, and the action button that routes to the shared place.
 */
public class InAppSharingMsgViewHolder extends MsgViewHolderCard {

    public InAppSharingMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindCard() {
        MsgAttachment attachment = message.getAttachment();
        // These locals get no initial value and are set once in each branch, so they stay
        // effectively final and the click lambda below can capture routerType and routerValue.
        String title;
        String avatar;
        String actionName;
        int routerType;
        String routerValue;
        int inviteRes;
        // Both the type and a non-null info are needed; a matching type with null info falls
        // through to the next test and finally to the early return.
        if (attachment instanceof InAppSharingRoomAttachment && ((InAppSharingRoomAttachment) attachment).getInfo() != null) {
            com.dratavan.xchat_android_core.share.bean.InAppSharingRoomInfo info = ((InAppSharingRoomAttachment) attachment).getInfo();
            title = info.getTitle();
            avatar = info.getAvatar();
            actionName = info.getActionName();
            routerType = info.getRouterType();
            routerValue = info.getRouterValue();
            // Only the invite text tells the four kinds apart on the card.
            inviteRes = R.string.msg_holder_share_room;
        } else if (attachment instanceof InAppSharingFamilyAttachment && ((InAppSharingFamilyAttachment) attachment).getInfo() != null) {
            com.dratavan.xchat_android_core.share.bean.InAppSharingFamilyInfo info = ((InAppSharingFamilyAttachment) attachment).getInfo();
            title = info.getTitle();
            avatar = info.getAvatar();
            actionName = info.getActionName();
            routerType = info.getRouterType();
            routerValue = info.getRouterValue();
            inviteRes = R.string.msg_holder_share_family;
        } else if (attachment instanceof InAppSharingMiniWorldAttachment && ((InAppSharingMiniWorldAttachment) attachment).getInfo() != null) {
            com.dratavan.xchat_android_core.share.bean.InAppSharingMiniWorldInfo info = ((InAppSharingMiniWorldAttachment) attachment).getInfo();
            title = info.getTitle();
            avatar = info.getAvatar();
            actionName = info.getActionName();
            routerType = info.getRouterType();
            routerValue = info.getRouterValue();
            inviteRes = R.string.msg_holder_share_mini_world;
        } else if (attachment instanceof InAppSharingTeamAttachment && ((InAppSharingTeamAttachment) attachment).getInfo() != null) {
            com.dratavan.xchat_android_core.share.bean.InAppSharingTeamInfo info = ((InAppSharingTeamAttachment) attachment).getInfo();
            title = info.getTitle();
            avatar = info.getAvatar();
            actionName = info.getActionName();
            routerType = info.getRouterType();
            routerValue = info.getRouterValue();
            inviteRes = R.string.msg_holder_share_team;
        } else {
            // Neither a known type nor usable info: the card is left as it is.
            return;
        }
        // An empty avatar skips showImage, so the picture keeps whatever it showed before.
        if (!TextUtils.isEmpty(avatar)) {
            showImage(avatar);
        }
        // The title sits over the invite line chosen by the matched branch.
        showText(title, context.getString(inviteRes));
        // A router type of 0 or less means there is nowhere to go, so no button is shown.
        if (routerType > 0) {
            // An empty action name falls back to the generic action label.
            showAction(TextUtils.isEmpty(actionName) ? context.getString(R.string.msg_holder_share_action) : actionName,
                    v -> ImActionRouter.route(context, routerType, routerValue));
        }
    }
}
