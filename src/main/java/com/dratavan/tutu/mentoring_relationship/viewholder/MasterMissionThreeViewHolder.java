/*
 * Binds like every master mission card, since isMasterCard returns true, so
 * MentoringMissionViewHolder picks the apprentice's avatar and links it to the apprentice's page.
 */
package com.dratavan.tutu.mentoring_relationship.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * The master's mission card three (MentoringMasterMissionThreeAttachment).
 */
public class MasterMissionThreeViewHolder extends MentoringMissionViewHolder {

    public MasterMissionThreeViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected boolean isMasterCard() {
        return true;
    }
}
