package com.dratavan.xchat_android_core.mentoring_relationship.attachment;

/**
 * Mentoring mission one as the master sees it (34/341).
 */
public class MentoringMasterMissionOneAttachment extends MentoringMissionAttachment {
    public MentoringMasterMissionOneAttachment() {
        super(341);
    }
}
