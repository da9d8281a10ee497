// Stand-in for mars xlog (com.tencent.mars.xlog): writes to android.util.Log instead of log files.
package com.tencent.mars.xlog;

/**
 * No file is opened or written, so there is nothing to flush; every line goes to android.util.Log
 * whether or not the console is open.
 */
public class Xlog implements Log.LogImp {

    public static final int LEVEL_ALL = 0;

    public static final int AppednerModeAsync = 0;

    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                            String namePrefix, int cacheDays, String pubKey) {
    }

    public static void setConsoleLogOpen(boolean isOpen) {
    }

    @Override
    public void logE(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    @Override
    public void appenderFlush(boolean isSync) {
    }
}
