/*
 * A master mission card: the true returned by isMasterCard makes the shared bindCard show the
 * apprentice's avatar and open that apprentice's page when tapped.
 */
package com.dratavan.tutu.mentoring_relationship.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * The master's mission card two (MentoringMasterMissionTwoAttachment).
 */
public class MasterMissionTwoViewHolder extends MentoringMissionViewHolder {

    public MasterMissionTwoViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected boolean isMasterCard() {
        return true;
    }
}
