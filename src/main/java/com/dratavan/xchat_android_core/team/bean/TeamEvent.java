package com.dratavan.xchat_android_core.team.bean;

/**
 * Sent on RxBus when a group changes: operation 1 and 2 ask for the group to be reloaded, 3 for the
 * message msgUuid to be redrawn.
 */
public class TeamEvent {
    private int operation;
    private String msgUuid;

    public TeamEvent(int operation) {
        this.operation = operation;
    }

    public TeamEvent(int operation, String msgUuid) {
        this.operation = operation;
        this.msgUuid = msgUuid;
    }

    public int getOperation() {
        return operation;
    }

    public String getMsgUuid() {
        return msgUuid;
    }
}
