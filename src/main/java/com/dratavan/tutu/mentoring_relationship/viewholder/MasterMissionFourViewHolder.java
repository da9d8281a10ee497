/*
 * A mission card whose isMasterCard answers true, so the shared binding in
 * MentoringMissionViewHolder shows the apprentice's avatar and opens the apprentice's page on a
 * tap.
 */
package com.dratavan.tutu.mentoring_relationship.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * The master's mission card four (MentoringMasterMissionFourAttachment).
 */
public class MasterMissionFourViewHolder extends MentoringMissionViewHolder {

    public MasterMissionFourViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected boolean isMasterCard() {
        return true;
    }
}
