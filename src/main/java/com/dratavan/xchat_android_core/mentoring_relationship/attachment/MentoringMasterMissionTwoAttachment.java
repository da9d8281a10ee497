package com.dratavan.xchat_android_core.mentoring_relationship.attachment;

/**
 * Mentoring mission two as the master sees it (34/344).
 */
public class MentoringMasterMissionTwoAttachment extends MentoringMissionAttachment {
    public MentoringMasterMissionTwoAttachment() {
        super(344);
    }
}
