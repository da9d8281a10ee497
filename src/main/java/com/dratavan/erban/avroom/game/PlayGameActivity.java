package com.dratavan.erban.avroom.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;

/**
 * Plays a game: the game's page full screen. The page is opened either for a room game (with the
 * uid of its AI opponent, 0 for none) or for a game invite in a chat (with the invite message's
 * id); the page's url already carries what the game needs, the extra is kept with it.
 */
public class PlayGameActivity extends BaseActivity {

    private static final String EXTRA_URL = "gameUrl";
    private static final String EXTRA_AI_UID = "aiUid";
    private static final String EXTRA_MSG_ID = "msgId";

    private WebView webView;

    public static void start(Context context, String gameUrl, long aiUid) {
        Intent intent = new Intent(context, PlayGameActivity.class);
        intent.putExtra(EXTRA_URL, gameUrl);
        intent.putExtra(EXTRA_AI_UID, aiUid);
        context.startActivity(intent);
    }

    public static void start(Context context, String gameUrl, String msgId) {
        Intent intent = new Intent(context, PlayGameActivity.class);
        intent.putExtra(EXTRA_URL, gameUrl);
        intent.putExtra(EXTRA_MSG_ID, msgId);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game);
        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
