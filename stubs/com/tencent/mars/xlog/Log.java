// Stand-in for mars xlog (com.tencent.mars.xlog): log lines go to android.util.Log.
package com.tencent.mars.xlog;

/**
 * Lines go to the writer set by setLogImp, and to android.util.Log until one is set.
 */
public class Log {

    public interface LogImp {

        void logE(String tag, String msg);

        void appenderFlush(boolean isSync);
    }

    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void e(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logE(tag, msg);
        } else {
            android.util.Log.e(tag, msg);
        }
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }
}
