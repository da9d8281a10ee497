package com.dratavan.erban.home;

/**
 * Posted when the user taps his own room on the me page.
 */
public class UserRoomClickEvent {
}
