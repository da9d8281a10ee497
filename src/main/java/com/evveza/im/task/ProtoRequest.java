package com.evveza.im.task;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

/**
 * A protobuf request of a type, sent with ServiceCenter.send. onResponse gets errType
 * ERR_TYPE_OK and the parsed response, or another errType with its code and no response.
 */
public abstract class ProtoRequest<Req extends MessageLite, Resp extends MessageLite> {

    public static final int ERR_TYPE_OK = 0;
    /** The server refused the request; errCode is its code. */
    public static final int ERR_TYPE_SERVER = 1;
    /** The response could not be parsed. */
    public static final int ERR_TYPE_DECODE = 2;

    private int type;

    private int flags;

    protected abstract MessageLite.Builder newResponseBuilder();

    protected abstract Req getRequest();

    protected abstract void onResponse(int errType, int errCode, Resp resp);

    public ProtoRequest<Req, Resp> setType(int type) {
        this.type = type;
        return this;
    }

    /** Flags of the send (kept with the request; 0 is a plain send). */
    public ProtoRequest<Req, Resp> setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public int getType() {
        return type;
    }

    public byte[] requestBytes() {
        return getRequest().toByteArray();
    }

    /** Hands the server's answer (bytes null unless errType is ERR_TYPE_OK) to onResponse. */
    @SuppressWarnings("unchecked")
    public void answer(int errType, int errCode, byte[] bytes) {
        if (errType != ERR_TYPE_OK) {
            onResponse(errType, errCode, null);
            return;
        }
        Resp resp;
        try {
            resp = (Resp) newResponseBuilder().mergeFrom(bytes).build();
        } catch (InvalidProtocolBufferException e) {
            onResponse(ERR_TYPE_DECODE, 0, null);
            return;
        }
        onResponse(ERR_TYPE_OK, 0, resp);
    }
}
