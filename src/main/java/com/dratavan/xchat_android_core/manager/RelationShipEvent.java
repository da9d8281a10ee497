package com.dratavan.xchat_android_core.manager;

import java.util.List;

/**
 * The friend relation changed (event 2: the friends' list changed) for these accounts.
 */
public class RelationShipEvent {
    public int event;
    public List<String> accounts;

    public RelationShipEvent(int event, List<String> accounts) {
        this.event = event;
        this.accounts = accounts;
    }
}
