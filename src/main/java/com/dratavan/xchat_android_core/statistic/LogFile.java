package com.dratavan.xchat_android_core.statistic;

import android.content.Context;
import android.os.Environment;

import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's local log files: the statistic records (one file a day in the app's files) and the
 * zip of the chat SDK's log files, which are uploaded on request.
 */
public class LogFile {
    private static final String WJ_LOG_PREFIX = "WJSDK";

    /**
     * The directory of the statistic records, made when missing.
     */
    public static File getLogDir() {
        File dir = new File(BasicConfig.INSTANCE.getAppContext().getFilesDir(), "statistic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Appends one line to today's record file.
     */
    public static synchronized void append(String line) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(getLogDir(), day + ".log");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"))) {
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Zips the chat SDK's log files (external storage, &lt;package&gt;/log, named WJSDK…) into the
     * app's cache and returns the zip's path; null when there is no log file or the zip fails.
     */
    public static String getWjLogZip() {
        Context context = BasicConfig.INSTANCE.getAppContext();
        File logDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/log");
        File[] files = logDir.listFiles();
        List<File> logs = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().startsWith(WJ_LOG_PREFIX)) {
                    logs.add(file);
                }
            }
        }
        if (logs.isEmpty()) {
            return null;
        }
        File zip = new File(context.getCacheDir(), "wjlog_" + System.currentTimeMillis() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (File log : logs) {
                out.putNextEntry(new ZipEntry(log.getName()));
                try (InputStream in = new FileInputStream(log)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
            zip.delete();
            return null;
        }
        return zip.getAbsolutePath();
    }
}
