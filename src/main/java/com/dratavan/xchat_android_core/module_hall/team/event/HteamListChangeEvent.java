package com.dratavan.xchat_android_core.module_hall.team.event;

/**
 * Posted when the user's hall groups change (joined one).
 */
public class HteamListChangeEvent {
}
