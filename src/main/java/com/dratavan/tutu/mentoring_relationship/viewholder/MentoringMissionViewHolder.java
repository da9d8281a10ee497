package com.dratavan.tutu.mentoring_relationship.viewholder;

import com.dratavan.erban.ui.im.chat.MsgViewHolderCard;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringMissionAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * What the mentoring mission cards share: the mission's title and text beside the other side's
 * avatar (the apprentice on the master's cards, the master on the apprentice's), which opens that
 * user's page.
 */
abstract class MentoringMissionViewHolder extends MsgViewHolderCard {

    MentoringMissionViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /** Whether the card goes to the master, showing the apprentice. */
    protected abstract boolean isMasterCard();

    @Override
    protected void bindCard() {
        if (!(message.getAttachment() instanceof MentoringMissionAttachment)) {
            return;
        }
        MentoringMissionAttachment mission = (MentoringMissionAttachment) message.getAttachment();
        showText(mission.getTitle(), mission.getContent());
        String avatar = isMasterCard() ? mission.getApprenticeAvatar() : mission.getMasterAvatar();
        long uid = isMasterCard() ? mission.getApprenticeUid() : mission.getMasterUid();
        showImage(avatar);
        ivImage.setOnClickListener(v -> UserInfoActivity.Launcher.start(context, uid));
    }
}
