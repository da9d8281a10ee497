package com.dratavan.xchat_android_core.mentoring_relationship.attachment;

/**
 * Mentoring mission four as the apprentice sees it (34/349).
 */
public class MentoringApprenticeMissionFourAttachment extends MentoringMissionAttachment {
    public MentoringApprenticeMissionFourAttachment() {
        super(349);
    }
}
