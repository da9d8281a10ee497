package com.dratavan.xchat_android_core.mentoring_relationship.attachment;

/**
 * Mentoring mission two as the apprentice sees it (34/345).
 */
public class MentoringApprenticeMissionTwoAttachment extends MentoringMissionAttachment {
    public MentoringApprenticeMissionTwoAttachment() {
        super(345);
    }
}
