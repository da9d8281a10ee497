// Stand-in for the NetEase IM UIKit: told which emoticon (or "/DEL", the delete key) was picked.
package com.netease.nim.uikit.business.session.emoji;

public interface IEmoticonSelectedListener {

    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
