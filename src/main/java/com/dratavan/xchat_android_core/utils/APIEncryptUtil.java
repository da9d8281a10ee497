package com.dratavan.xchat_android_core.utils;

import com.dratavan.xchat_android_library.utils.encrypt.CryptoUtils;
import com.dratavan.xchat_android_library.utils.encrypt.EncryptUtil;
import com.google.gson.Gson;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameters sent encrypted with their signature: the parameters as JSON encrypted with the
 * protocol's EncryptUtil, and the signature of the same parameters sorted by name.
 */
public class APIEncryptUtil {

    public static String encryptParams(Map<String, String> params) throws Exception {
        return EncryptUtil.encrypt(new Gson().toJson(new TreeMap<>(params)));
    }

    /**
     * The signature of "name1=value1&name2=value2…" with the names in order.
     */
    public static String paramsToSign(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return CryptoUtils.sign(sb.toString());
    }
}
