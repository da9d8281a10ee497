package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/** An auction bid or sale in a room (family 1). */
@Getter
@Setter
public class AuctionAttachment extends CustomAttachment {

    private AuctionInfo auctionInfo;

    public AuctionAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(auctionInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        auctionInfo = data.toJavaObject(AuctionInfo.class);
    }

    /** The auction: who auctions, the highest bidder so far and the bids, highest first. */
    @Data
    public static class AuctionInfo {
        private long auctUid;
        private long curMaxUid;
        private List<Rival> rivals;
    }

    @Data
    public static class Rival {
        private long uid;
        private long auctMoney;
    }
}
