package com.evveza.im.business.message.entity;

import com.evveza.im.business.message.constant.MsgTypeEnum;
import com.evveza.im.business.message.constant.SessionType;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A message. from is the sender's uid and timestamp the server's time, both set when it is sent;
 * remoteExt travels with the message, localExt stays with the sender's copy.
 */
@Getter
@Setter
public class IMMessage {

    private String msgID;

    private SessionType sessionType;

    private MsgTypeEnum msgType;

    private long from;

    private String text;

    private MsgAttachment attachment;

    private long timestamp;

    private int senderClientType;

    private Map<String, String> remoteExt;

    private Map<String, String> localExt;
}
