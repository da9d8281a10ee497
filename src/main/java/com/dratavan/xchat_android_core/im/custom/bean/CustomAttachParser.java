/*
 * Turns the JSON payload of a custom IM message into a typed CustomAttachment, and packData builds
 * that payload in the first place. Both parse overloads, one taking text and one taking UTF-8
 * bytes, end in getMsgAttachment. That method reads the integer fields first and second, picks an
 * attachment class in a two-level switch, and hands the nested data object to the attachment's
 * fromJson. Unknown codes, malformed JSON and any exception thrown while building or filling the
 * attachment all produce null instead of an exception.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.orhanobut.logger.Logger;
import com.dratavan.xchat_android_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.dratavan.xchat_android_core.community.attachment.DynamicSysAttachment;
import com.dratavan.xchat_android_core.community.attachment.UnReadCountAttachment;
import com.dratavan.xchat_android_core.community.im.WorldDynamicAttachment;
import com.dratavan.xchat_android_core.im.custom.AttachManager;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringApprenticeMissionFourAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringApprenticeMissionOneAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringApprenticeMissionThreeAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringApprenticeMissionTwoAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringMasterMissionFourAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringMasterMissionOneAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringMasterMissionThreeAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringMasterMissionTwoAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringMissionTipsAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringSharingRoomAttachment;
import com.dratavan.xchat_android_core.miniworld.bean.MWChatMemberCountAttachment;
import com.dratavan.xchat_android_core.miniworld.bean.MWChatTopicAttachment;
import com.dratavan.xchat_android_core.miniworld.bean.OpenAudioPartyAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitFriendsAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitMeAttachment;
import com.dratavan.xchat_android_core.room.bean.LeaveModeAttachment;
import com.dratavan.xchat_android_core.room.model.pushhome.attachment.CommunityDynamicAttachment;
import com.dratavan.xchat_android_core.room.model.pushhome.attachment.ConnectRoomAttachment;
import com.dratavan.xchat_android_core.room.pk.attachment.RoomPkAttachment;
import com.dratavan.xchat_android_core.room.queuing_mic.attachment.QueuingMicAttachment;
import com.dratavan.xchat_android_core.super_admin.attachment.SuperAdminOpAttachment;
import com.dratavan.xchat_android_core.super_admin.util.SaMsgUtil;

import java.nio.charset.StandardCharsets;

/**
 * Implements both attachment-parser interfaces, so the same decoding serves text payloads and byte
 * payloads.
 */
public class CustomAttachParser implements MsgAttachmentParser,
        com.evveza.im.business.message.entity.MsgAttachmentParser {
    @Override
    public MsgAttachment parse(String content) {
        return getMsgAttachment(content);
    }

    /**
     * Works in three steps: parse the envelope, choose a class from first and then second, and
     * fill it from data. For example, {"first":44,"second":441,"data":{"startTime":5}} creates a
     * ChatterBoxAttachment and passes {"startTime":5} to its fromJson.
     */
    private CustomAttachment getMsgAttachment(String content) {
        // Every raw payload is logged at debug level before parsing, including payloads that later
        // fail.
        Logger.d("getMsgAttachment: " + content);

        CustomAttachment jsonData = null;

        try {
            // Text that is not JSON makes parseObject throw, which lands in the catch and yields
            // null.
            JSONObject jsonObject = JSON.parseObject(content);
            // getInteger returns an Integer, so if first or second is missing the unboxing to int
            // throws and the message decodes to null.
            int first = jsonObject.getInteger("first");
            int second = jsonObject.getInteger("second");
            // The outer switch selects on first. Where an inner switch or if chain follows, only
            // the listed second values create an attachment, and any other value leaves jsonData
            // null, so the whole message decodes to null. Cases without such a check, such as 1,
            // 2, 3 or 13, accept any second and pass it to the constructor.
            switch (first) {
                case 1://拍卖
                    jsonData = new AuctionAttachment(first, second);
                    break;
                case 2://房间提醒消息
                    jsonData = new RoomTipAttachment(first, second);
                    break;
                case 3://礼物
                    jsonData = new GiftAttachment(first, second);
                    break;
                case 8:
                    // Families 8 and 18 both build RoomQueueMsgAttachment, but 18 does so only for
                    // 181 and 182.
                    jsonData = new RoomQueueMsgAttachment(first, second);
                    break;
                case 9:
                    // Families 9 and 25 both map to FaceAttachment, each passing its own codes
                    // through.
                    jsonData = new FaceAttachment(first, second);
                    break;
                case 10:
                    jsonData = new NoticeAttachment(first, second);
                    break;
                case 11:
                    jsonData = new RedPacketAttachment(first, second);
                    break;
                case 12:
                    switch (second) {
                        // Within family 12 only 121 and 123 are decoded; 122 or any other value
                        // gives null.
                        case 121:
                            jsonData = new MultiGiftAttachment(first, second);
                            break;
                        case 123:
                            jsonData = new GiftBatchAttachment(first, second);
                            break;
                    }
                    break;
                case 13:
                    jsonData = new LotteryAttachment(first, second);
                    break;
                case 14:
                    jsonData = new NobleAttachment(first, second);
                    break;
                case 15:
                    jsonData = new CarAttachment(first, second);
                    break;
                case 16:
                    if (second == 162) {
                        // The no-argument constructors get no codes from the parser, so any codes
                        // they carry are set in their own class, as ChatterBoxAttachment does with
                        // 44 and 441.
                        jsonData = new MagicAllMicAttachment();
                    } else if (second == 161) {
                        jsonData = new MagicAttachment();
                    } else if (second == 163) {
                        jsonData = new MagicBatchAttachment();
                    }
                    break;
                case 17:
                    // Unlike most families, 17 has a default branch, so every second value yields
                    // an attachment. 173 and 174 get their own classes, and anything else, say
                    // 171, becomes a MonsterStatusAttachment carrying that second.
                    switch (second) {
                        case 173:
                            jsonData = new MonsterHuntingResultAttachment();
                            break;
                        case 174:
                            jsonData = new MonsterAttackAttachment();
                            break;
                        default:
                            jsonData = new MonsterStatusAttachment(second);
                            break;
                    }
                    break;
                case 18://队列更新信息
                    if (second == 181) {
                        // The literals equal the first and second just matched, so this is the
                        // same as passing the variables.
                        jsonData = new RoomQueueMsgAttachment(18, 181);
                    } else if (second == 182) {
                        jsonData = new RoomQueueMsgAttachment(18, 182);
                    }
                    break;
                case 19:
                    if (second == 191) {
                        jsonData = new AssistantAttachment();
                    }
                    break;
                case 20:
                    switch (second) {
                        // Three codes share RoomInfoAttachment, and each instance receives its own
                        // second value.
                        case 201:
                        case 202:
                        case 203:
                            jsonData = new RoomInfoAttachment(first, second);
                            break;
                        case 204:
                            jsonData = new RoomNoticeAttachment(first, second);
                            break;
                    }
                    break;
                case 21:
                    switch (second) {
                        case 211:
                            jsonData = new LuckyMoneyAttachment();
                            break;
                        case 212:
                            jsonData = new LuckyMoneyTipsAttachment();
                            break;
                    }
                    break;
                case 22:
                    switch (second) {
                        case 221:
                            jsonData = new InAppSharingRoomAttachment();
                            break;
                        case 222:
                            jsonData = new InAppSharingFamilyAttachment();
                            break;
                        case 223:
                            jsonData = new InAppSharingTeamAttachment();
                            break;
                        case 225:
                            jsonData = new InAppSharingMiniWorldAttachment();
                            break;
                    }
                    break;
                case 23:
                    // Families 23 and 51 both build SysMsgAttachment with their codes passed
                    // through.
                    jsonData = new SysMsgAttachment(first, second);
                    break;
                case 24:
                    jsonData = new LevelUpAttachment(first, second);
                    break;
                case 25:
                    jsonData = new FaceAttachment(first, second);
                    break;
                case 26:
                    jsonData = new RoomBoxPrizeAttachment(first, second);
                    break;
                case 30:
                    // Families 30 and 31 pass only second; these constructors receive no first
                    // value from the parser.
                    jsonData = new QueuingMicAttachment(second);
                    break;
                case 31:
                    jsonData = new RoomPkAttachment(second);
                    break;
                case 32:
                    switch (second) {
                        case 321:
                        case 322:
                        case 323:
                        case 324:
                        case 325:
                            // Five codes delegate construction to AttachManager. If it returns
                            // null, the check before fromJson skips decoding and the message
                            // decodes to null.
                            jsonData = AttachManager.getCustomAttachment(first, second);
                            break;
                    }
                    break;
                case 33:
                    jsonData = new GameAttachment(first, second);
                    break;
                case 34:
                    switch (second) {
                        case 341:
                            jsonData = new MentoringMasterMissionOneAttachment();
                            break;
                        case 342:
                            jsonData = new MentoringApprenticeMissionOneAttachment();
                            break;
                        case 344:
                            jsonData = new MentoringMasterMissionTwoAttachment();
                            break;
                        case 345:
                            jsonData = new MentoringApprenticeMissionTwoAttachment();
                            break;
                        case 346:
                            jsonData = new MentoringMasterMissionThreeAttachment();
                            break;
                        case 347:
                            jsonData = new MentoringApprenticeMissionThreeAttachment();
                            break;
                        case 348:
                            jsonData = new MentoringMasterMissionFourAttachment();
                            break;
                        case 349:
                            jsonData = new MentoringApprenticeMissionFourAttachment();
                            break;
                        // Four tip codes share one class that receives second. The switch matches
                        // exact integers, so the four-digit 3410 to 3412 are distinct from 341.
                        case 343:
                        case 3410:
                        case 3411:
                        case 3412:
                            jsonData = new MentoringMissionTipsAttachment(second);
                            break;
                        case 3413:
                            jsonData = new MentoringSharingRoomAttachment();
                            break;
                    }
                    break;
                case 35:
                    jsonData = new ImGameAttachment(first, second);
                    break;
                case 36:
                    jsonData = new ImTipAttachment(first, second);
                    break;
                case 37:
                    jsonData = new GameRespondAttachment(first, second);
                    break;
                case 41:
                    if (second == 411) {
                        jsonData = new OpenSignInAttachment(first, second);
                    } else if (second == 412) {
                        jsonData = new CarveUpGoldSecondLevelAttachment(first, second);
                    } else if (second == 413) {
                        jsonData = new CarveUpGoldThirdLevelAttachment(first, second);
                    }
                    break;
                case 42:
                    if (second == 421) {
                        jsonData = new RoomGiftValueAttachment();
                    }
                    break;
                case 43: //进入离开模式
                    if (second == 431) {
                        jsonData = new LeaveModeAttachment();
                    }
                    break;
                case 44:
                    if (second == 441) {
                        jsonData = new ChatterBoxAttachment();
                    } else if (second == 442) {
                        jsonData = new DiceThrowAttachment();
                    } else if (second == 443) {
                        jsonData = new ChatterBoxInitAttachment();
                    }
                    break;
                case 45:
                    // 452 and 453 both produce SysMsgVoiceAttachment, and each keeps its own
                    // second.
                    if (second == 452) {
                        jsonData = new SysMsgVoiceAttachment(first, second);
                    } else if (second == 453) {
                        jsonData = new SysMsgVoiceAttachment(first, second);
                    } else if (second == 451) {
                        jsonData = new VoiceBottleSayHiAttachment(first, second);
                    } else if (second == 454) {
                        jsonData = new VoiceBottleShakeHeartAttachment(first, second);
                    }
                    break;
                case 46:
                    switch (second) {
                        case 461:
                            jsonData = new MWChatMemberCountAttachment();
                            break;
                        case 462:
                            jsonData = new MWChatTopicAttachment();
                            break;
                        case 463:
                            jsonData = new OpenAudioPartyAttachment();
                            break;
                        case 465:
                            jsonData = new JoinMiniWorldNoticeAttachment();
                            break;
                    }
                    break;
                case 50:
                    // Family 50 accepts only the second values that SaMsgUtil.secondIsValid
                    // approves; other values decode to null.
                    if (SaMsgUtil.secondIsValid(second)) {
                        jsonData = new SuperAdminOpAttachment(first, second);
                    }
                    break;
                case 51://系统通知
                    jsonData = new SysMsgAttachment(first, second);
                    break;
                case 52: //动态信息
                    // 522 and 523 both create DynamicSysAttachment, which receives second but no
                    // first.
                    if (second == 523) {
                        jsonData = new DynamicSysAttachment(second);
                    } else if (second == 522) {
                        jsonData = new DynamicSysAttachment(second);
                    } else if (second == 524) {//世界动态
                        jsonData = new WorldDynamicAttachment(first, second);
                    } else if (second == 521) {//未读数量
                        jsonData = new UnReadCountAttachment();
                    }
                    break;

                case 53://活动预约和倒计时

                    if (second == 531) {
                        jsonData = new ActivityTimerAttachment();
                    }
                    break;
                case 54://社群
                    switch (second) {
                        case 541:
                            jsonData = new CommunityDynamicAttachment(second);
                            break;
                        case 542:
                            jsonData = new ConnectRoomAttachment(second);
                            break;
                    }
                    break;
                case 55://送礼自定义消息
                    // Family 55 builds the same three gift classes as families 3 and 12, with 55
                    // and its second passed in.
                    if (second == 551) {
                        jsonData = new GiftAttachment(first, second);
                    } else if (second == 552) {
                        jsonData = new MultiGiftAttachment(first, second);
                    } else if (second == 553) {
                        jsonData = new GiftBatchAttachment(first, second);
                    }
                    break;
                case 66://新版红包通知
                    // Family 66 accepts any second value.
                    jsonData = new NewRedPacketAttachment(first, second);
                    break;
                case 67://新版红包领取状态通知
                    if (second == 671) {
                        jsonData = new NewRedPacketReceiveAttachment(first, second);
                    }
                    break;
                case 68:
                    if (second == 680) {
                        jsonData = new RoomSendMsgAttachment();
                    }
                    break;
                // Java matches switch cases by value, so 89, 78, 79, 63, 60, 6 and 28 behave the
                // same after 68 as they would in sorted order.
                case 89://房间人气值
                    if (second == 891) {
                        jsonData = new RoomPopularValueAttachment(first, second);
                    }
                    break;
                case 78:
                    if (second == 781) {
                        jsonData = new HelperAttachment(first, second);
                    }
                    break;
                case 79:
                    jsonData = new RobotAttachment(first, second);
                    break;
                case 63:
                    if (second == 630) {
                        jsonData = new LuckyMicAttachment(first, second);
                    }
                    break;
                case 60:
                    if (second == 601) {
                        jsonData = new GuildTicketScreenAttachment();
                    }
                    break;
                case 6:
                    jsonData = new OpenRoomNotiAttachment(first, second);
                    break;
                case 28://@消息提醒
                    switch (second) {
                        case 281:
                            // 281 builds a GiftAttachment, the class also used by families 3 and
                            // 55, with second fixed at 281.
                            jsonData = new GiftAttachment(first, 281);
                            break;
                        case 282:
                            jsonData = new AitFriendsAttachment();
                            break;
                        case 284:
                            jsonData = new AitMeAttachment();
                            break;
                    }
                    break;
                // Any family not listed, such as 4, 5 or 7, decodes to null.
                default:
                    jsonData = null;
                    break;
            }
            // data is read whether or not a class was chosen. getJSONObject gives null for a
            // missing key, and fromJson then receives null.
            JSONObject data = jsonObject.getJSONObject("data");
            if (jsonData != null) {
                // If fromJson throws, the catch below discards the attachment created above and
                // null is returned.
                jsonData.fromJson(data);
            }
        } catch (Exception e) {
            // Any exception, whether from parsing the envelope, a constructor or fromJson, is
            // logged and turned into a null result, so callers never see it thrown.
            Logger.e(e, "getMsgAttachment fail");
            jsonData = null;
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * Builds the envelope that getMsgAttachment reads; for example, packData(44, 441, obj) gives
     * {"first":44,"second":441,"data":{...}}. With null data the key is left out, and the
     * receiving attachment's fromJson then gets null.
     */
    public static String packData(int first, int second, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put("first", first);
        object.put("second", second);
        if (data != null) object.put("data", data);
        return object.toJSONString();
    }

    @Override
    public com.evveza.im.business.message.entity.MsgAttachment parse(byte[] data) {
        // Bytes are always decoded as UTF-8 and then follow the same path as the string overload,
        // including the null result on failure.
        String content = new String(data, StandardCharsets.UTF_8);
        return getMsgAttachment(content);
    }


}
