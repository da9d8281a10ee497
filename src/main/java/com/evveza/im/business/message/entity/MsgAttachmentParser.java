package com.evveza.im.business.message.entity;

/**
 * Rebuilds a received custom message's attachment from the bytes its sender's toJson gave;
 * registered with MsgService.registerCustomAttachmentParser.
 */
public interface MsgAttachmentParser {

    MsgAttachment parse(byte[] data);
}
