package com.evveza.im.business.message.entity;

/**
 * The app's content of a custom message. The SDK sends toJson(true) as UTF-8 bytes, and the
 * receiving client turns them back into an attachment with its registered MsgAttachmentParser.
 */
public interface MsgAttachment {

    String toJson(boolean send);
}
