/*
 * Binds a game invitation into the card: the game's icon and name as the title, an invite line
 * with the inviter's nick as the content, and a button that opens the game's url in the in-app web
 * page.
 */
package com.dratavan.erban.ui.im.chat;

import android.text.TextUtils;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.im.custom.bean.ImGameAttachment;
import com.dratavan.xchat_android_core.im.game.ImGameInfo;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * A game invitation in a private chat (ImGameAttachment): the game's icon and name and who invites;
 * the card opens the game's page.
 */
public class MsgViewHolderGame extends MsgViewHolderCard {

    public MsgViewHolderGame(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindCard() {
        if (!(message.getAttachment() instanceof ImGameAttachment)) {
            return;
        }
        ImGameInfo info = ((ImGameAttachment) message.getAttachment()).getImGameInfo();
        if (info == null) {
            return;
        }
        // Without game info the title stays empty and no icon shows, but the invite line is still
        // written.
        String gameName = "";
        if (info.getGameInfo() != null) {
            gameName = info.getGameInfo().getGameName();
            showImage(info.getGameInfo().getGameIcon());
        }
        showText(gameName, context.getString(R.string.msg_holder_game_invite, info.getNick() == null ? "" : info.getNick()));
        String gameUrl = info.getGameUrl();
        if (!TextUtils.isEmpty(gameUrl)) {
            // The button and the whole card both open the page; an empty url leaves neither of
            // them tappable.
            showAction(context.getString(R.string.msg_holder_game_action), v -> CommonWebViewActivity.start(context, gameUrl));
        }
    }
}
