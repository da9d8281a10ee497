package com.dratavan.erban.avroom.fragment;

import com.dratavan.erban.avroom.widget.PKBoardView;
import com.dratavan.erban.common.widget.dialog.CommonDialog;

/**
 * Confirm handler for starting a prepared PK: OK begins it from the board item.
 */
final class PkBeginCallback implements CommonDialog.DialogListener {
    private final HomePartyFragment fragment;
    private final PKBoardView.PKBoardItem pkBoardItem;

    PkBeginCallback(HomePartyFragment fragment, PKBoardView.PKBoardItem pkBoardItem) {
        this.fragment = fragment;
        this.pkBoardItem = pkBoardItem;
    }

    @Override
    public void onOk() {
        fragment.startPk(pkBoardItem);
    }
}
