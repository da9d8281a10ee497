package com.dratavan.erban.ui.webview;

import java.util.Map;

/**
 * A request the page hands to the client to send: the server path, the method (1 GET, 2 POST form,
 * 3 PUT), its parameters, and the md5 that goes back with the answer so the page can match it.
 */
public class JsHttpRequestBean {
    public String path;
    public int method;
    public Map<String, String> params;
    public String md5;
}
