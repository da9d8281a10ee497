/*
 * End-to-end Robolectric test of a room game between the room owner and one seated guest. The
 * guest side is driven through a second SDK instance, returned by lastGuest, which records every
 * chat-room message it hears. The owner's app opens the game panel through an RxBus
 * ChangeGameEvent and picks the first game. The test then plays the guest's part by hand: it
 * fetches the game URL from the test server and sends an accept attachment, and later a result
 * attachment, into the room through send. Assertions check that the owner's play page loads that
 * same URL and that the room's text shows the invite, the acceptance and the win in turn.
 */
package com.dratavan.erban.avroom.game;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachParser;
import com.dratavan.xchat_android_core.im.custom.bean.GameAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GameRespondAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.ImGameAttachment;
import com.dratavan.xchat_android_core.im.game.ImGameInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.game.ChangeGameEvent;
import com.dratavan.xchat_android_core.room.game.GameAttachInfo;
import com.dratavan.xchat_android_core.room.game.GameInfo;
import com.dratavan.xchat_android_core.room.game.GameResultInfo;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.evveza.im.Answer;
import com.evveza.im.WJSDK;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.ChatRoomServiceObserver;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.message.MsgService;
import com.evveza.im.business.message.entity.MsgAttachment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A room game: chosen from the room's game panel and announced in the room, accepted by a guest, played on
 * its page and its result shown in the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GameSelectDialogTest {
    private RoomUser user;
    private AVRoomActivity room;

    @After
    public void tearDown() throws Exception {
        room.finish();
        user.close();
    }

    @Test
    public void aGameChosenInTheRoomIsAcceptedPlayedAndItsResultShownThere() throws Exception {
        user = new RoomUser(100);
        room = user.enterOwnRoom();
        Store.Account guest = user.seatGuest(1);
        WJSDK guestApp = user.lastGuest();
        // Registers the app's custom attachment parser on the guest's SDK, so the filters below
        // can recognise the invite as an ImGameAttachment.
        guestApp.service(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // A copy-on-write list lets the observer append while the waits below stream over it,
        // without a ConcurrentModificationException.
        List<ChatRoomMessage> heard = new CopyOnWriteArrayList<>();
        guestApp.service(ChatRoomServiceObserver.class).observeReceiveMessage(heard::add, true);

        // Posting this event is how the test opens the panel, so the dialog is waited for rather
        // than assumed to be shown.
        RxBus.get().post(new ChangeGameEvent());
        // The pager's pages are created after the dialog appears, so the wait covers both the
        // dialog and at least one page.
        Screens.runUntil(() -> RoomUser.shown(GameSelectDialog.class) != null
                && ((ViewPager) RoomUser.shown(GameSelectDialog.class).findViewById(R.id.gridView)).getChildCount() > 0);
        RecyclerView games = (RecyclerView) ((ViewPager) RoomUser.shown(GameSelectDialog.class).findViewById(R.id.gridView)).getChildAt(0);
        // Waiting for more than one child ensures the adapter is filled before item 0 is read, so
        // game names the exact entry clicked next.
        Screens.runUntil(() -> games.getChildCount() > 1);
        GameInfo game = (GameInfo) ((BaseQuickAdapter) games.getAdapter()).getItem(0);
        games.getChildAt(0).performClick();
        Screens.runUntil(() -> RoomUser.screenShows(room, "【" + game.getGameName() + "】 游戏, 等待玩家加入"));

        // the guest's app accepts the invite as HomePartyFragment does: both players' pages from the server, the answer in the room
        Screens.runUntil(() -> heard.stream().anyMatch(message -> message.getAttachment() instanceof ImGameAttachment));
        // The first ImGameAttachment heard is the invite. Its message id is reused as msgId in the
        // URL and as the answer's uuid, which ties the acceptance to this invite.
        ChatRoomMessage invite = heard.stream().filter(message -> message.getAttachment() instanceof ImGameAttachment).findFirst().get();
        ImGameInfo answer = ((ImGameAttachment) invite.getAttachment()).getImGameInfo();
        // The query names the inviter's uid, the guest's uid, the chosen game's id and channel,
        // and the invite's message id.
        HttpUrl pages = HttpUrl.parse(AppServer.start().url() + "/game/invite/url").newBuilder()
                .addQueryParameter("fromUid", String.valueOf(user.account.uid)).addQueryParameter("uid", String.valueOf(guest.uid))
                .addQueryParameter("gameId", game.getGameId()).addQueryParameter("channel", game.getGameChannel())
                .addQueryParameter("msgId", invite.getMsgID()).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(pages).build()).execute()) {
            // Takes data.gameUrl from the JSON reply; try-with-resources closes the response
            // afterwards.
            answer.setGameUrl(JSON.parseObject(response.body().string()).getJSONObject("data").getString("gameUrl"));
        }
        // The answer reuses the invite's own info object: its status is set to 2 and the accepting
        // uid and the invite's message id are filled in.
        answer.setStatus(2);
        answer.setAcceptUid(guest.uid);
        answer.setUuId(invite.getMsgID());
        GameRespondAttachment accepted = new GameRespondAttachment(37, 371);
        // The info is wrapped in a respond attachment and sent from the guest's SDK into the room.
        accepted.setImGameInfo(answer);
        send(guestApp, accepted);

        // the inviter's game page opens on the server's play page
        PlayGameActivity play = Screens.open(PlayGameActivity.class);
        // The inviter's page must load the exact URL that the guest fetched from the server.
        assertEquals(answer.getGameUrl(), shadowOf((WebView) play.findViewById(R.id.webview)).getLastLoadedUrl());
        Screens.runUntil(() -> RoomUser.screenShows(room, "已接受你的游戏邀请，游戏准备开始"));

        // the guest wins; his app posts the result to the room as GameResultViewModel.sendGameResult does
        GameResultInfo.ResultBean result = new GameResultInfo.ResultBean();
        // The result names the guest as the only winner and the owner as the only loser, with type
        // not_draw. The expected room text below reads both nicks from the store.
        result.setGameId(game.getGameId());
        result.setResultType("not_draw");
        result.setWinners(Collections.singletonList(player(guest)));
        result.setFailers(Collections.singletonList(player(user.account)));
        GameAttachInfo info = new GameAttachInfo();
        // The attachment carries the guest's nick, taken from the store.
        info.setNick(user.store.user(guest.uid).getNick());
        info.setGameResultInfo(result);
        GameAttachment over = new GameAttachment(33, 334);
        over.setGameInfo(info);
        send(guestApp, over);
        // Closing the play page returns to the room, where the result message is then awaited.
        play.findViewById(R.id.iv_close).performClick();
        Screens.runUntil(() -> RoomUser.screenShows(room, "消息：【" + game.getGameName() + "】恭喜 "
                + user.store.user(guest.uid).getNick() + "战胜 " + user.store.user(user.account.uid).getNick()));
    }

    /**
     * Builds a result player from an account, named by that account's nick in the store.
     */
    private GameResultInfo.UserBean player(Store.Account account) throws Exception {
        GameResultInfo.UserBean player = new GameResultInfo.UserBean();
        player.setUid(account.uid);
        player.setName(user.store.user(account.uid).getNick());
        return player;
    }

    /**
     * Sends the attachment as a custom chat-room message from the given SDK to the room id
     * currently held by AvRoomDataManager. An Answer is passed as the callback and its ok() is
     * called afterwards.
     */
    private static void send(WJSDK app, MsgAttachment attachment) throws Exception {
        Answer<Void> sent = new Answer<>();
        app.service(ChatRoomService.class).sendMessage(ChatRoomMessageBuilder.createCustomMessage(
                AvRoomDataManager.get().getRoomId(), attachment), sent);
        sent.ok();
    }
}
