/*
 * Checks the voice-match screen. Four accounts save a voice through /voice/save: two with gender 2
 * and two with gender 1. A gender-1 account then logs in and opens VoiceMatchActivity. The bottle
 * container must hold only the two gender-2 owners' voices, and a like must open the P2P chat with
 * the owner of the bottle at child index 1. tearDown logs out after the test.
 */
package com.dratavan.erban.audio;

import android.app.Activity;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.audio.view.BottleContainer;
import com.dratavan.erban.audio.view.BottleLayout;
import com.dratavan.erban.home.HomeRooms;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VoiceMatchActivityTest {

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    /** A user of this gender who saved his voice as the recording page saves it. */
    private static Store.Account voiceOf(String nick, int gender) throws Exception {
        Store.Account account = HomeRooms.user(nick);
        // The gender is set on the store's user before the voice is saved.
        AppServer.start().store.user(account.uid).setGender(gender);
        HomeRooms.post("/voice/save", "uid", String.valueOf(account.uid),
                "voiceUrl", AppServer.start().url() + "/file/voice.m4a", "voiceLength", "6", "type", "1");
        return account;
    }

    @Test
    public void aBoyIsOfferedTheGirlsBottlesAndALikeOpensTheChat() throws Exception {
        Store.Account first = voiceOf("小鹿", 2);
        Store.Account second = voiceOf("小雨", 2);
        voiceOf("阿明", 1);
        Store.Account me = voiceOf("阿强", 1);
        HomeRooms.login(me);
        Activity host = Robolectric.setupActivity(Activity.class);
        VoiceMatchActivity.start(host);
        VoiceMatchActivity page = Screens.open(VoiceMatchActivity.class);

        BottleContainer bottles = page.findViewById(R.id.fl_group_content);
        // Exactly two bottles are expected: the other gender-1 account and the user himself must
        // not appear.
        Screens.runUntil(() -> bottles.getChildCount() == 2);
        Set<Long> owners = new HashSet<>();
        for (int i = 0; i < bottles.getChildCount(); i++) {
            owners.add(((BottleLayout) bottles.getChildAt(i)).getVoiceMatchInfo().getUid());
        }
        assertEquals(new HashSet<>(Arrays.asList(first.uid, second.uid)), owners);

        // with his own voice saved, he may like without recording first
        Screens.runUntil(() -> !(boolean) SharedPreferenceUtils.get(VoiceMatchActivity.KEY_VOICE_MUST_LIMIT + me.uid, true));
        // The bottle at child index 1 is taken as the one the like applies to. Its owner's uid, as
        // a string, must be the chat's "account" extra.
        long top = ((BottleLayout) bottles.getChildAt(1)).getVoiceMatchInfo().getUid();
        page.findViewById(R.id.svga_group_voice_like).performClick();
        NimP2PMessageActivity chat = Screens.open(NimP2PMessageActivity.class);
        assertEquals(String.valueOf(top), chat.getIntent().getStringExtra("account"));
        page.finish();
        host.finish();
    }
}
