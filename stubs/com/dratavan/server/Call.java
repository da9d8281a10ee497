// Stand-in for the app's server: one request as a route reads it (query, form fields, multipart parts and JSON body).
package com.dratavan.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

public final class Call {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public final String method;
    public final String path;
    private final HttpUrl url;
    private final HttpUrl form;
    private final byte[] body;
    private final String contentType;
    private final Map<String, byte[]> parts = new HashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();

    Call(RecordedRequest request) {
        method = request.getMethod();
        url = request.getRequestUrl();
        path = url.encodedPath().replaceAll("/{2,}", "/");
        body = request.getBody().readByteArray();
        String type = request.getHeader("Content-Type");
        contentType = type == null ? "" : type;
        form = contentType.startsWith("application/x-www-form-urlencoded")
                ? HttpUrl.parse("http://form/?" + new String(body, UTF_8)) : null;
        if (contentType.startsWith("multipart/")) {
            readParts(contentType.substring(contentType.indexOf("boundary=") + 9));
        }
    }

    /** A parameter from the query, the form fields or a multipart text part; null when absent. */
    public String param(String name) {
        String value = url.queryParameter(name);
        if (value == null && form != null) {
            value = form.queryParameter(name);
        }
        if (value == null && parts.containsKey(name) && !fileNames.containsKey(name)) {
            value = new String(parts.get(name), UTF_8);
        }
        return value;
    }

    public String param(String name, String fallback) {
        String value = param(name);
        return value == null ? fallback : value;
    }

    public long longParam(String name) {
        String value = param(name);
        return value == null || value.trim().isEmpty() ? 0 : Long.parseLong(value.trim());
    }

    public int intParam(String name, int fallback) {
        String value = param(name);
        return value == null || value.trim().isEmpty() ? fallback : Integer.parseInt(value.trim());
    }

    public double doubleParam(String name) {
        String value = param(name);
        return value == null || value.trim().isEmpty() ? 0 : Double.parseDouble(value.trim());
    }

    public boolean boolParam(String name) {
        String value = param(name);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** The caller's uid parameter. */
    public long uid() {
        return longParam("uid");
    }

    /** The JSON body of the request, or its form fields as one (an empty object when there is none). */
    public JsonObject json() {
        if (form != null) {
            JsonObject fields = new JsonObject();
            for (String name : form.queryParameterNames()) {
                fields.addProperty(name, form.queryParameter(name));
            }
            return fields;
        }
        if (body.length == 0 || !contentType.contains("json")) {
            return new JsonObject();
        }
        JsonElement element = new JsonParser().parse(new String(body, UTF_8));
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** The content of a multipart file part, or null. */
    public byte[] file(String name) {
        return fileNames.containsKey(name) ? parts.get(name) : null;
    }

    public String fileName(String name) {
        return fileNames.get(name);
    }

    private void readParts(String boundary) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(UTF_8);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                return;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(UTF_8), headersStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, headersStart, headersEnd - headersStart, UTF_8);
                byte[] content = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                String name = headerValue(headers, "name=\"");
                if (name != null) {
                    parts.put(name, content);
                    String fileName = headerValue(headers, "filename=\"");
                    if (fileName != null) {
                        fileNames.put(name, fileName);
                    }
                }
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf(key);
        if (key.equals("name=\"")) {
            // skip the "filename=" match when it comes first
            while (at > 0 && headers.charAt(at - 1) != ' ' && headers.charAt(at - 1) != ';') {
                at = headers.indexOf(key, at + 1);
            }
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
