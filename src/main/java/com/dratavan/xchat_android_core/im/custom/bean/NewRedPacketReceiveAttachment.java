/*
 * Records one claim of a red packet: the packet id, who claimed and who sent it (uid and nick
 * each), and the amount claimed. packData writes all six fields under their own names and
 * parseData reads them back by the same names.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import lombok.Setter;

/** Someone claimed a red packet (67/671). */
@Getter
@Setter
public class NewRedPacketReceiveAttachment extends CustomAttachment {

    private long redPacketId;
    private long receiveUid;
    private String receiveNick;
    private long sendUid;
    private String sendNick;
    private long claimedAmount;

    public NewRedPacketReceiveAttachment() {
        // The no-argument form fixes the type at 67/671; the other lets the caller choose the
        // pair.
        super(67, 671);
    }

    public NewRedPacketReceiveAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("redPacketId", redPacketId);
        object.put("receiveUid", receiveUid);
        object.put("receiveNick", receiveNick);
        object.put("sendUid", sendUid);
        object.put("sendNick", sendNick);
        object.put("claimedAmount", claimedAmount);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing numeric keys read as 0 through getLongValue and missing names as null, so an id
        // or amount of 0 may mean the key was absent.
        redPacketId = data.getLongValue("redPacketId");
        receiveUid = data.getLongValue("receiveUid");
        receiveNick = data.getString("receiveNick");
        sendUid = data.getLongValue("sendUid");
        sendNick = data.getString("sendNick");
        claimedAmount = data.getLongValue("claimedAmount");
    }
}
