/*
 * Holds a user's live skills as a flag, the picture of the skill in use and a list of nested skill
 * entries, each kept as a plain get/set pair. UserInfo holds one of these for the user's skills.
 * skillTag and the entries' hasUse are held apart, so changing one does not update the other.
 */
package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's live skills: whether the live tag shows, the picture of the skill in use (skillTag)
 * and the skills the user has (hasUse 1 for the one in use).
 */
public class LiveTagInfo implements Serializable {
    private boolean liveTag;
    private String skillTag;
    /**
     * Null until set; nothing here keeps the hasUse value of 1 to a single entry.
     */
    private List<LiveSkillVoListBean> liveSkillVoList;

    public boolean isLiveTag() {
        return liveTag;
    }

    public void setLiveTag(boolean liveTag) {
        this.liveTag = liveTag;
    }

    public String getSkillTag() {
        return skillTag;
    }

    public void setSkillTag(String skillTag) {
        this.skillTag = skillTag;
    }

    public List<LiveSkillVoListBean> getLiveSkillVoList() {
        return liveSkillVoList;
    }

    public void setLiveSkillVoList(List<LiveSkillVoListBean> liveSkillVoList) {
        this.liveSkillVoList = liveSkillVoList;
    }

    /**
     * One skill the user has: its id, its picture and its in-use mark, each kept exactly as given.
     */
    public static class LiveSkillVoListBean implements Serializable {
        private long liveId;
        private String skillPicture;
        /**
         * An int, not a boolean; values other than 1 pass through unchanged.
         */
        private int hasUse;

        public long getLiveId() {
            return liveId;
        }

        public void setLiveId(long liveId) {
            this.liveId = liveId;
        }

        public String getSkillPicture() {
            return skillPicture;
        }

        public void setSkillPicture(String skillPicture) {
            this.skillPicture = skillPicture;
        }

        public int getHasUse() {
            return hasUse;
        }

        public void setHasUse(int hasUse) {
            this.hasUse = hasUse;
        }
    }
}
