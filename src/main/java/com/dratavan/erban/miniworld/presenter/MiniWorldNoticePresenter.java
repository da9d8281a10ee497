package com.dratavan.erban.miniworld.presenter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.miniworld.view.MiniWorldNoticeView;

/**
 * Prepares a world's notice for its tab.
 */
public class MiniWorldNoticePresenter extends BaseMvpPresenter<MiniWorldNoticeView> {

    /**
     * The notice as shown: the escaped line breaks the server keeps become real ones and web
     * addresses become links.
     */
    public CharSequence parseNoticeContent(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        SpannableString text = new SpannableString(content.replace("\\n", "\n"));
        Linkify.addLinks(text, Linkify.WEB_URLS);
        return text;
    }
}
