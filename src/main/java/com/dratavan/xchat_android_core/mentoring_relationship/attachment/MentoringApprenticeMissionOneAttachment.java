package com.dratavan.xchat_android_core.mentoring_relationship.attachment;

/**
 * Mentoring mission one as the apprentice sees it (34/342).
 */
public class MentoringApprenticeMissionOneAttachment extends MentoringMissionAttachment {
    public MentoringApprenticeMissionOneAttachment() {
        super(342);
    }
}
