package com.dratavan.xchat_android_core.mentoring_relationship.attachment;

/**
 * Mentoring mission four as the master sees it (34/348).
 */
public class MentoringMasterMissionFourAttachment extends MentoringMissionAttachment {
    public MentoringMasterMissionFourAttachment() {
        super(348);
    }
}
