/*
 * Marker class with no fields; its type alone carries the signal.
 */
package com.dratavan.xchat_android_core.auth.event;

public class LogoutEvent {
}
