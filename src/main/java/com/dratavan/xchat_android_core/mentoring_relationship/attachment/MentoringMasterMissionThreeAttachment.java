package com.dratavan.xchat_android_core.mentoring_relationship.attachment;

/**
 * Mentoring mission three as the master sees it (34/346).
 */
public class MentoringMasterMissionThreeAttachment extends MentoringMissionAttachment {
    public MentoringMasterMissionThreeAttachment() {
        super(346);
    }
}
