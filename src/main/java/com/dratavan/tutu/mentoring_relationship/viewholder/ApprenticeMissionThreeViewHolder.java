/*
 * Mission card three on the apprentice's side. All layout and binding come from
 * MentoringMissionViewHolder; this class only chooses the card's side.
 */
package com.dratavan.tutu.mentoring_relationship.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * The apprentice's mission card three (MentoringApprenticeMissionThreeAttachment).
 */
public class ApprenticeMissionThreeViewHolder extends MentoringMissionViewHolder {

    public ApprenticeMissionThreeViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * false means this card is not the master's card.
     */
    @Override
    protected boolean isMasterCard() {
        return false;
    }
}
