/*
 * Sorts the active connection into a small integer code with a matching name, and the SIM's
 * operator into another integer code. getNetworkType reads the active network from the
 * connectivity service and checks Wi-Fi first, then maps mobile subtypes to a generation.
 * getNetworkTypeName turns that code into lower-case text. getIspType reads the SIM operator from
 * the telephony service and matches it against fixed operator codes. Both lookups go through the
 * application context.
 */
package com.dratavan.xchat_android_library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The device's network as reported to the server.
 */
public class NetworkUtils {

    /**
     * Codes returned by getNetworkType; getNetworkTypeName must list each of them, because any
     * code it misses shows as "other".
     */
    private static final int NET_NONE = 0;
    private static final int NET_WIFI = 1;
    private static final int NET_2G = 2;
    private static final int NET_3G = 3;
    private static final int NET_4G = 4;
    private static final int NET_OTHER = 5;

    /**
     * Codes returned by getIspType; 0 covers a missing service, an empty operator and any code not
     * listed below.
     */
    private static final int ISP_UNKNOWN = 0;
    private static final int ISP_CHINA_MOBILE = 1;
    private static final int ISP_CHINA_UNICOM = 2;
    private static final int ISP_CHINA_TELECOM = 3;

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service and a null getActiveNetworkInfo (no default network) both end as null,
        // which getNetworkType reads as NET_NONE.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * One of NET_NONE, NET_WIFI, NET_2G, NET_3G, NET_4G and NET_OTHER.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is still connecting or has been cut off counts as none.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        // Any type that is neither Wi-Fi nor mobile, such as Ethernet, is NET_OTHER before the
        // subtype is looked at.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_OTHER;
        }
        // Mobile subtypes map to a generation: for example an HSPAP connection returns NET_3G and
        // LTE returns NET_4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_4G;
            // Any subtype not listed, including unknown ones and newer ones such as NR, falls to
            // NET_OTHER.
            default:
                return NET_OTHER;
        }
    }

    public static String getNetworkTypeName(Context context) {
        switch (getNetworkType(context)) {
            case NET_NONE:
                return "none";
            case NET_WIFI:
                return "wifi";
            case NET_2G:
                return "2g";
            case NET_3G:
                return "3g";
            case NET_4G:
                return "4g";
            // Any code outside the cases above, NET_OTHER included, gives "other".
            default:
                return "other";
        }
    }

    /**
     * The SIM's operator, from its mobile country and network code: one of ISP_UNKNOWN,
     * ISP_CHINA_MOBILE, ISP_CHINA_UNICOM and ISP_CHINA_TELECOM.
     */
    public static int getIspType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the SIM's mobile country code followed by its network code as
        // digits, and is empty when no operator is available.
        String operator = manager == null ? null : manager.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            return ISP_UNKNOWN;
        }
        // The whole string must match, so a code with extra or missing digits returns ISP_UNKNOWN.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return ISP_CHINA_MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return ISP_CHINA_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return ISP_CHINA_TELECOM;
            default:
                return ISP_UNKNOWN;
        }
    }

    public static String getPhoneModel() {
        // The model name the maker set for the device, read straight from Build.MODEL; no context
        // is needed.
        return Build.MODEL;
    }
}
