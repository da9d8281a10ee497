package com.evveza.im.business.message.constant;

public enum MsgTypeEnum {
    text,
    image,
    /** A chat room notification; the message's getNotification() tells what happened. */
    notification,
    /** A local tip line; never sent. */
    tip,
    /** Carries an app attachment, serialized through the registered MsgAttachmentParser. */
    custom
}
