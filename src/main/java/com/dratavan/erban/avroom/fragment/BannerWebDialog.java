/*
 * A DialogFragment whose view is a single WebView loading the URL kept in its arguments under
 * KEY_URL. The factories build those arguments through urlArguments. Because the URL lives in the
 * arguments, a recreated fragment loads the same page. onStart sizes the window through
 * windowWidth and windowHeight, which default to full screen and which BannerLinkDialog overrides.
 */
package com.dratavan.erban.avroom.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A room banner's (or a room game's) web page over the room, full screen on a transparent
 * background so the room stays visible around the page's own content.
 */
public class BannerWebDialog extends DialogFragment {

    private static final String KEY_URL = "url";

    public static BannerWebDialog newInstance(String url) {
        BannerWebDialog dialog = new BannerWebDialog();
        dialog.setArguments(urlArguments(url));
        return dialog;
    }

    /**
     * Package-private so subclass factories store the URL under the same key that onCreateView
     * reads.
     */
    static Bundle urlArguments(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        return bundle;
    }

    public void showDialog(FragmentManager manager) {
        show(manager);
    }

    public void show(FragmentManager manager) {
        // Tags the fragment with the runtime class's simple name, so a subclass is added under its
        // own tag.
        show(manager, getClass().getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested before any content is set, as the window feature must be, so no title bar
        // takes space above the page.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // With no arguments or no URL, nothing is loaded and the WebView stays blank.
        String url = getArguments() != null ? getArguments().getString(KEY_URL) : null;
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size and transparent background are applied on every start. With no dialog or no
        // window, nothing is changed.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(windowWidth(), windowHeight());
        }
    }

    int windowWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    int windowHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }
}
