package com.evveza.im.business.message;

import com.evveza.im.WJClient;
import com.evveza.im.business.message.entity.MsgAttachmentParser;

public class MsgService {

    private final WJClient client;

    public MsgService(WJClient client) {
        this.client = client;
    }

    /** The parser that turns received custom messages' bytes into their attachments. */
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        client.setParser(parser);
    }
}
