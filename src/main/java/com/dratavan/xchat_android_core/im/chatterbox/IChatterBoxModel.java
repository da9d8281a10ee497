/*
 * Chatter box server calls; ChatterBoxHelper asks topicBoxMsgCanSend first and fetches
 * topicBoxItemList only when sending is allowed.
 */
package com.dratavan.xchat_android_core.im.chatterbox;

import java.util.List;

import io.reactivex.Single;

public interface IChatterBoxModel {

    Single<List<TopicBoxItemInfo>> topicBoxItemList();

    Single<Object> topicBoxMsgReport(long from, long to, int type);

    Single<CanSendInfo> topicBoxMsgCanSend(long from, long to);
}
