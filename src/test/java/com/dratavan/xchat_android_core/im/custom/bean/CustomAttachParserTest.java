/*
 * Checks CustomAttachParser on every first/second pair in FAMILIES and on a few inputs it must
 * reject. Each pair is wrapped by packData into the envelope JSON and parsed from UTF-8 bytes. The
 * result is written back with toJson, and that string is parsed again. The final JSON's data
 * object is compared field by field with what was sent. The round trip thus covers the class each
 * pair maps to, the first and second values kept on the object, and that no sent field is dropped
 * or changed.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.dratavan.xchat_android_core.community.attachment.DynamicSysAttachment;
import com.dratavan.xchat_android_core.community.attachment.UnReadCountAttachment;
import com.dratavan.xchat_android_core.community.im.WorldDynamicAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringMasterMissionOneAttachment;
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

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Every type pair CustomAttachParser knows, read from the JSON a sender writes and written back:
 * the class the pair names, the pair itself, and every field of the data the class keeps.
 */
public class CustomAttachParserTest {

    private final CustomAttachParser parser = new CustomAttachParser();

    /**
     * Each row is {first, second, expected class, data}; several pairs share a class, e.g.
     * GiftAttachment under 3/31, 28/281 and 55/551. Rows with an 'any' key check that the class
     * writes back data it keeps no named field for, since assertKept needs that key in the output.
     */
    private static final Object[][] FAMILIES = {
            {1, 11, AuctionAttachment.class, "{'auctUid':5,'curMaxUid':6,'rivals':[{'uid':6,'auctMoney':100}]}"},
            {2, 21, RoomTipAttachment.class, "{'uid':5,'nick':'a','targetUid':6,'targetNick':'b'}"},
            {3, 31, GiftAttachment.class, "{'uid':5,'nick':'a','giftId':3,'giftNum':2}"},
            {6, 61, OpenRoomNotiAttachment.class, "{'uid':5}"},
            {8, 81, RoomQueueMsgAttachment.class, "{'uid':'6','micPosition':2,'handleUid':5,'handleNick':'a','targetNick':'b','groupType':1}"},
            {9, 91, FaceAttachment.class, "{'uid':5,'faceReceiveInfos':[{'faceId':1,'uid':5,'nick':'a'}],'nobleUsers':{'level':3,'name':'n'}}"},
            {10, 101, NoticeAttachment.class, "{'title':'t','desc':'d','picUrl':'p','webUrl':'w'}"},
            {11, 111, RedPacketAttachment.class, "{'any':{'x':1}}"},
            {12, 121, MultiGiftAttachment.class, "{'uid':5,'nick':'a'}"},
            {12, 123, GiftBatchAttachment.class, "{'uid':5,'nick':'a'}"},
            {13, 131, LotteryAttachment.class, "{'any':1}"},
            {14, 141, NobleAttachment.class, "{'uid':5,'nick':'a','type':1,'msg':'m','nobleInfo':{'level':3,'name':'n'}}"},
            {15, 151, CarAttachment.class, "{'uid':5,'nick':'a','effect':'e','animalTip':'t','avatar':'v','defUser':1,'isNew':1,'nobleBadge':'b','msg':'m'}"},
            {16, 161, MagicAttachment.class, "{'uid':5,'nick':'a','targetUid':6}"},
            {16, 162, MagicAllMicAttachment.class, "{'uid':5,'nick':'a','magicId':2}"},
            {16, 163, MagicBatchAttachment.class, "{'uid':5,'nick':'a','magicId':2}"},
            {17, 171, MonsterStatusAttachment.class, "{'monsterId':9,'monsterStatus':1,'beforeAppearSeconds':20}"},
            {17, 173, MonsterHuntingResultAttachment.class, "{'monster':{'monsterId':9}}"},
            {17, 174, MonsterAttackAttachment.class, "{'any':2}"},
            {18, 182, RoomQueueMsgAttachment.class, "{'uid':'6','targetNick':'b'}"},
            {19, 191, AssistantAttachment.class, "{'msg':'m','routerType':2,'routerValue':'r'}"},
            {20, 202, RoomInfoAttachment.class, "{'uid':5,'roomId':6,'title':'t'}"},
            {20, 204, RoomNoticeAttachment.class, "{'tips':'x'}"},
            {21, 211, LuckyMoneyAttachment.class, "{'uid':'7','luckyMoneyInfo':{'redPacketId':'r','uid':5}}"},
            {21, 212, LuckyMoneyTipsAttachment.class, "{'uid':'7','luckyMoneyInfo':{'redPacketId':'r','uid':5}}"},
            {22, 221, InAppSharingRoomAttachment.class, "{'uid':'5','info':{'title':'t'}}"},
            {22, 222, InAppSharingFamilyAttachment.class, "{'uid':'5','info':{'title':'t'}}"},
            {22, 223, InAppSharingTeamAttachment.class, "{'uid':'5','info':{'title':'t'}}"},
            {22, 225, InAppSharingMiniWorldAttachment.class, "{'uid':'5','info':{'title':'t'}}"},
            {23, 231, SysMsgAttachment.class, "{'layout':'{}','routerType':1,'routerValue':2}"},
            {24, 241, LevelUpAttachment.class, "{'any':1}"},
            {25, 251, FaceAttachment.class, "{'uid':5}"},
            {26, 261, RoomBoxPrizeAttachment.class, "{'uid':5,'nick':'a'}"},
            {28, 281, GiftAttachment.class, "{'uid':5,'giftId':3}"},
            {28, 282, AitFriendsAttachment.class, "{'any':1}"},
            {28, 284, AitMeAttachment.class, "{'any':1}"},
            {30, 301, QueuingMicAttachment.class, "{'micPos':'1','operatorUid':'5'}"},
            {31, 311, RoomPkAttachment.class, "{'pkId':'p','pkStatus':1,'duration':60}"},
            {32, 321, CustomAttachment.class, "{'any':1}"},
            {33, 331, GameAttachment.class, "{'nick':'a'}"},
            {34, 341, MentoringMasterMissionOneAttachment.class, "{'masterUid':5,'apprenticeUid':6}"},
            {34, 3410, MentoringMissionTipsAttachment.class, "{'masterUid':5,'apprenticeUid':6,'tips':'t'}"},
            {34, 3413, MentoringSharingRoomAttachment.class, "{'roomUid':5,'title':'t'}"},
            {35, 351, ImGameAttachment.class, "{'nick':'a','status':1,'startTime':5,'acceptUid':6}"},
            {36, 361, ImTipAttachment.class, "{'any':1}"},
            {37, 371, GameRespondAttachment.class, "{'nick':'a','status':2}"},
            {41, 411, OpenSignInAttachment.class, "{'any':1}"},
            {41, 412, CarveUpGoldSecondLevelAttachment.class, "{'nick':'a','goldNum':5}"},
            {41, 413, CarveUpGoldThirdLevelAttachment.class, "{'nick':'a','goldNum':5}"},
            {42, 421, RoomGiftValueAttachment.class, "{'currentTime':5,'giftValueVos':[{'micIndex':1,'uid':5,'giftValue':9}]}"},
            {43, 431, LeaveModeAttachment.class, "{'nick':'a','gender':1,'avatar':'v'}"},
            {44, 441, ChatterBoxAttachment.class, "{'listArray':[{'id':1,'content':'c'}]}"},
            {44, 442, DiceThrowAttachment.class, "{'any':1}"},
            {44, 443, ChatterBoxInitAttachment.class, "{'any':1}"},
            {45, 451, VoiceBottleSayHiAttachment.class, "{'any':1}"},
            {45, 452, SysMsgVoiceAttachment.class, "{'reason':'r'}"},
            {45, 454, VoiceBottleShakeHeartAttachment.class, "{'any':1}"},
            {46, 461, MWChatMemberCountAttachment.class, "{'worldId':5,'count':2}"},
            {46, 462, MWChatTopicAttachment.class, "{'worldId':5,'topic':'t'}"},
            {46, 463, OpenAudioPartyAttachment.class, "{'roomUid':5,'ownerFlag':true,'worldId':6}"},
            {46, 465, JoinMiniWorldNoticeAttachment.class, "{'uid':5,'nick':'a','worldName':'w'}"},
            {50, 505, SuperAdminOpAttachment.class, "{'targetUid':'5','targetNick':'b','handleUid':'6','handleNick':'a'}"},
            {51, 511, SysMsgAttachment.class, "{'layout':'{}'}"},
            {52, 521, UnReadCountAttachment.class, "{'total':3}"},
            {52, 522, DynamicSysAttachment.class, "{'layout':'{}','routerType':1}"},
            {52, 524, WorldDynamicAttachment.class, "{'dynamicId':5}"},
            {53, 531, ActivityTimerAttachment.class, "{'limitTime':60}"},
            {54, 541, CommunityDynamicAttachment.class, "{'dynamicId':5}"},
            {54, 542, ConnectRoomAttachment.class, "{'promotionTitle':'p'}"},
            {55, 551, GiftAttachment.class, "{'uid':5,'giftNum':2}"},
            {55, 552, MultiGiftAttachment.class, "{'uid':5}"},
            {55, 553, GiftBatchAttachment.class, "{'uid':5}"},
            {60, 601, GuildTicketScreenAttachment.class, "{'roomMsg':'m'}"},
            {63, 630, LuckyMicAttachment.class, "{'luckPosition':3}"},
            {66, 661, NewRedPacketAttachment.class, "{'redPacketId':9,'uid':5,'nick':'a'}"},
            {67, 671, NewRedPacketReceiveAttachment.class, "{'redPacketId':9,'receiveUid':5,'receiveNick':'a','sendNick':'b','claimedAmount':10}"},
            {68, 680, RoomSendMsgAttachment.class, "{'msg':'m'}"},
            {78, 781, HelperAttachment.class, "{'content':'c'}"},
            {79, 791, RobotAttachment.class, "{'uid':5,'nick':'a'}"},
            {89, 891, RoomPopularValueAttachment.class, "{'value':100,'timestamp':5}"},
    };

    @Test
    public void everyFamilyIsReadBackAsItWasSent() {
        // Every assertion message starts with the row's pair, e.g. "12/123", so a failure names
        // the row.
        for (Object[] family : FAMILIES) {
            int first = (Integer) family[0];
            int second = (Integer) family[1];
            // The quote swap turns {'uid':5} into {"uid":5}; it would also change an apostrophe
            // inside a value, so rows must not contain one.
            JSONObject data = JSON.parseObject(((String) family[3]).replace('\'', '"'));
            String pair = first + "/" + second;

            // Received through the IM SDK of com.evveza.im as bytes, sent back through NetEase's.
            CustomAttachment attachment = (CustomAttachment) parser.parse(
                    CustomAttachParser.packData(first, second, data).getBytes(StandardCharsets.UTF_8));
            // Exact class equality, not instanceof, so a subclass returned for the pair fails the
            // row; a null from parse fails here too, on getClass.
            assertEquals(pair, family[2], attachment.getClass());
            CustomAttachment again = (CustomAttachment) parser.parse(attachment.toJson(true));
            assertEquals(pair, family[2], again.getClass());
            assertEquals(pair, first, again.getFirst());
            assertEquals(pair, second, again.getSecond());

            // Only the data object is compared here; the envelope's first and second were already
            // checked on the object above.
            assertKept(pair, data, JSON.parseObject(again.toJson(true)).getJSONObject("data"));
        }
    }

    /** Every value of sent is in back (back may hold more: the fields a class writes as defaults). */
    private static void assertKept(String path, Object sent, Object back) {
        // Recurses on the shape of sent: objects key by key, arrays element by element, and
        // anything else by its string form.
        if (sent instanceof JSONObject) {
            assertTrue(path, back instanceof JSONObject);
            // Only keys of sent are walked, so extra keys in back pass; a key missing from back
            // arrives as null and fails below.
            for (Map.Entry<String, Object> field : ((JSONObject) sent).entrySet()) {
                assertKept(path + "." + field.getKey(), field.getValue(), ((JSONObject) back).get(field.getKey()));
            }
        } else if (sent instanceof JSONArray) {
            assertTrue(path, back instanceof JSONArray);
            // Arrays must match in length, unlike objects.
            assertEquals(path, ((JSONArray) sent).size(), ((JSONArray) back).size());
            for (int i = 0; i < ((JSONArray) sent).size(); i++) {
                assertKept(path + "[" + i + "]", ((JSONArray) sent).get(i), ((JSONArray) back).get(i));
            }
        } else {
            // Leaves compare as strings, so a uid sent as '6' and written back as the number 6, or
            // the reverse, still matches, as do Integer and Long values.
            assertEquals(path, String.valueOf(sent), String.valueOf(back));
        }
    }

    @Test
    public void unknownPairsAndBrokenEnvelopesGiveNoAttachment() {
        // A first value the parser does not know gives null.
        assertNull(parser.parse("{\"first\":99,\"second\":991,\"data\":{}}"));
        // First 12 is known through 121 and 123, but second 122 is not; this envelope also has no
        // data.
        assertNull(parser.parse("{\"first\":12,\"second\":122}"));
        // First 50 is known only with second 505.
        assertNull(parser.parse("{\"first\":50,\"second\":599}"));
        // An envelope without first gives null.
        assertNull(parser.parse("{\"second\":21}"));
        // Text that is not JSON gives null rather than an exception.
        assertNull(parser.parse("not json"));
    }
}
