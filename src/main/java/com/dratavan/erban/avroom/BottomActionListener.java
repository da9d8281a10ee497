package com.dratavan.erban.avroom;

/**
 * What the room's bottom bar reports: a tap on one of its buttons. Each does nothing unless
 * overridden.
 */
public abstract class BottomActionListener {

    public void onOpenMicBtnClick() {
    }

    public void onRemoteMuteBtnClick() {
    }

    public void onFaceBtnClick() {
    }

    public void onSendMsgBtnClick() {
    }

    public void onSendGiftBtnClick() {
    }

    public void onMoreBtnClick() {
    }

    public void onQueuingMicBtnClick() {
    }

    /**
     * The game button: switches the room's game mode.
     */
    public void onGameBtnClick() {
    }

    /**
     * The private messages button.
     */
    public void onRoomMessageBtnClick() {
    }
}
