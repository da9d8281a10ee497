/*
 * Priority of a message; medium is the only value declared.
 */
package com.evveza.im.business.message.constant;

public enum MsgPriority {
    medium
}
