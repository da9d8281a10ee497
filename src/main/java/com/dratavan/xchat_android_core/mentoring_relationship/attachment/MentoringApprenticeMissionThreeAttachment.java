package com.dratavan.xchat_android_core.mentoring_relationship.attachment;

/**
 * Mentoring mission three as the apprentice sees it (34/347).
 */
public class MentoringApprenticeMissionThreeAttachment extends MentoringMissionAttachment {
    public MentoringApprenticeMissionThreeAttachment() {
        super(347);
    }
}
