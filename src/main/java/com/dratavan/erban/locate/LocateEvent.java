package com.dratavan.erban.locate;

/**
 * Asks the screens that locate the user (the home page) to do it again; LocateChecker posts it.
 */
public class LocateEvent {
}
