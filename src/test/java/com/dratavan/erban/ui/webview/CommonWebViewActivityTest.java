/*
 * Tests the web page activity's JavaScript bridge. setUp makes a fresh account with 88 gold, logs
 * in and starts CommonWebViewActivity from a bare host Activity with the noble URL. It then finds
 * the android.webkit.WebView inside the page and keeps its ShadowWebView and the "androidJsObj"
 * interface. responseTo sends a request through frontHttpRequest and waits for the app to load a
 * javascript:frontHttpResponse(...) URL, which it returns for the tests to inspect. The tests
 * check the uid and ticket getters, a wallet request, the charge and close calls, and the error
 * codes for bad requests.
 */
package com.dratavan.erban.ui.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dratavan.erban.Screens;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {
    /**
     * Static, so it keeps counting across the fresh test instances JUnit creates, and each setUp
     * registers a phone number not used before in the run.
     */
    private static long nextPhone = 13800074400L;

    private final Store store = AppServer.start().store;
    private final List<Activity> opened = new ArrayList<>();
    private Store.Account account;
    private CommonWebViewActivity page;
    private ShadowWebView web;
    private WebJsInterface js;

    /** A logged-in user with 88 gold opens the me tab's VIP page. */
    @Before
    public void setUp() throws Exception {
        String phone = String.valueOf(nextPhone++);
        account = store.addAccount(phone, "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        // The 88 gold is what the wallet response is later expected to carry.
        store.wallet(account.uid).goldNum = 88;
        Screens.login(phone);
        // A plain Activity is enough as the launching context for start.
        Activity host = Robolectric.setupActivity(Activity.class);
        opened.add(host);
        // as MeFragment's userinfo_vip entry opens it
        CommonWebViewActivity.start(host, UriProvider.getNoble());
        page = Screens.open(CommonWebViewActivity.class);
        opened.add(page);
        web = shadowOf(find(page.getWindow().getDecorView()));
        // The name the page's scripts call the bridge by; the cast gives direct access to its
        // methods.
        js = (WebJsInterface) web.getJavascriptInterface("androidJsObj");
    }

    @After
    public void tearDown() throws Exception {
        for (Activity activity : opened) {
            activity.finish();
        }
        Screens.logout();
    }

    /** The system web view the X5 web view shows the page in. */
    private static android.webkit.WebView find(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the app hands back to the page's frontHttpResponse. */
    private String responseTo(String request) throws Exception {
        // Kept so the wait below can tell a fresh answer apart from the URL loaded before the
        // request.
        String before = web.getLastLoadedUrl();
        js.frontHttpRequest(request);
        // a new answer is a new string, even when it reads as the one before
        Screens.runUntil(() -> web.getLastLoadedUrl() != before);
        String script = web.getLastLoadedUrl();
        // The script itself is the failure message, so an unexpected load shows what was loaded.
        assertTrue(script, script.startsWith("javascript:frontHttpResponse("));
        return script;
    }

    @Test
    public void thePageIsLoadedAndItsCallsForTheUserTheWalletAndTheChargeScreenAreAnswered() throws Exception {
        // The first load is the noble URL the page was started with.
        assertEquals(UriProvider.getNoble(), web.getLastLoadedUrl());
        assertEquals(String.valueOf(account.uid), js.getUid());
        assertEquals(AuthModel.get().getTicket(), js.getTicket());

        // A GET-style request (method 1) for the wallet with md5 "w1" and the user's uid and
        // ticket as params.
        String wallet = responseTo("{\"path\":\"/wallet/get\",\"method\":1,\"md5\":\"w1\",\"params\":{\"uid\":\""
                + account.uid + "\",\"ticket\":\"" + js.getTicket() + "\"}}");
        // The answer echoes the request's md5, so the page can match it to its call, next to
        // resCode 0 and the seeded 88 gold.
        assertTrue(wallet, wallet.contains("\"resCode\":0") && wallet.contains("\"md5\":\"w1\"")
                && wallet.contains("\"goldNum\":88"));

        js.openChargePage();
        // openChargePage opens ChargeActivity, which is registered in opened so tearDown finishes
        // it.
        opened.add(Screens.open(ChargeActivity.class));
        js.closeWebView();
        Screens.runUntil(page::isFinishing);
    }

    @Test
    public void aRequestWithoutBodyPathOrKnownMethodIsAnsweredWithItsError() throws Exception {
        // An empty body gives 9000, a body without a path 9001, an unknown method 9002.
        assertTrue(responseTo("").contains("\"resCode\":9000"));
        assertTrue(responseTo("{\"method\":1,\"md5\":\"a\"}").contains("\"resCode\":9001"));
        assertTrue(responseTo("{\"path\":\"/wallet/get\",\"method\":7}").contains("\"resCode\":9002"));
        // An unknown path gets the server's own failure: the regex accepts any non-zero code, with
        // or without a minus sign.
        assertTrue(responseTo("{\"path\":\"/no/such/path\",\"method\":1}").matches(".*\"resCode\":-?[1-9].*"));
    }
}
