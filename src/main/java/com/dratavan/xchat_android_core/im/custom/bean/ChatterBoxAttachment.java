/*
 * Custom IM attachment that carries a list of topic-box items and a start time, written to and
 * read from the JSON data object of the custom-message envelope.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.chatterbox.TopicBoxItemInfo;

import java.util.List;

public class ChatterBoxAttachment  extends CustomAttachment {

    public long startTime;
    public List<TopicBoxItemInfo> listArray;

    public ChatterBoxAttachment() {
        // Codes 44 and 441 are the pair under which CustomAttachParser rebuilds this class from an
        // incoming message.
        super(44, 441);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        if (listArray != null) {
            object.put("listArray", listArray);
        }
        // The current clock time is written here, not the startTime field, so a parsed copy holds
        // the moment the sender packed the message.
        object.put("startTime", System.currentTimeMillis());
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        if (data != null) {
            if(data.containsKey("listArray")){
                // Only keys that are present overwrite the fields; a payload without listArray
                // leaves the list null.
                listArray = data.getJSONArray("listArray").toJavaList(TopicBoxItemInfo.class);
            }
            if(data.containsKey("startTime")){
                startTime = data.getLongValue("startTime");
            }
        }
    }
}
