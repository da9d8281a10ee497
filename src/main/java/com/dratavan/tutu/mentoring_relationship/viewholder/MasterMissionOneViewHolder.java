/*
 * A mission card for the master: answering true from isMasterCard makes MentoringMissionViewHolder
 * bind the apprentice's avatar and uid instead of the master's.
 */
package com.dratavan.tutu.mentoring_relationship.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * The master's mission card one (MentoringMasterMissionOneAttachment).
 */
public class MasterMissionOneViewHolder extends MentoringMissionViewHolder {

    public MasterMissionOneViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected boolean isMasterCard() {
        return true;
    }
}
