/*
 * Collects SDK log files and uploads them when the server asks for them. A singleton registers a
 * listener for service event type 997. Each event is parsed as an UploadLogBroadcast on a new
 * thread, and uploadLog then picks files by log type, zips them under logDir, sends the zip
 * through FileUploader and reports the outcome back as a type-996 request. uploadLog reads the
 * context, logDir and uploadUrl set by init, and the media paths given through setBaseDir and
 * setMediaUploadUrl.
 */
package com.evveza.im.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;
import com.evveza.im.event.Event;
import com.evveza.im.event.EventListener;
import com.evveza.im.util.DeviceInfo;
import com.evveza.im.util.ProcessUtil;
import com.evveza.im.service.ServiceCenter;
import com.evveza.im.task.ProtoRequest;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import wjhd.sdk_log.proto.SdkLog;

public class LogManager {
    private static final String TAG = "LogManager";

    /**
     * Stays empty unless init gets past its process and storage checks; IM log lookup and zip
     * output both resolve against it.
     */
    private String logDir = "";
    private String uploadUrl = "";
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile LogManager instance;
    /**
     * Read only in init, where it decides whether Xlog also echoes to the console.
     */
    private static boolean debugMode = false;

    private Context context = null;

    /**
     * Field initializers run before the constructor body, so broadcastListener is already built
     * when it is registered here, even though it is declared further down.
     */
    private LogManager() {
        ServiceCenter.getInstance().register(997, broadcastListener);
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from each constructing one.
     */
    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null)
                    instance = new LogManager();
            }
        }
        return instance;
    }

    /**
     * Each event gets its own thread, so zipping and the network upload stay off the thread that
     * delivers events. A payload that fails to parse is only printed, and no report is sent for
     * it.
     */
    private EventListener broadcastListener = new EventListener() {
        @Override
        public void onEvent(final Event event) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SdkLog.UploadLogBroadcast broadcast = null;
                    try {
                        broadcast = SdkLog.UploadLogBroadcast.newBuilder().mergeFrom(event.data).build();
                        uploadLog(broadcast);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }
    };

    /**
     * The context and upload URL are stored before any check, so they are kept even when the
     * method returns early and logging is left unconfigured.
     */
    public void init(Context context, String uploadUrl){
        this.uploadUrl = uploadUrl;
        this.context = context;
        String processName = ProcessUtil.getProcessName(context);
        // Only the main process, named like the package, and the package's ":remote" process set
        // up file logging; any other process returns here with logDir still empty.
        if (TextUtils.isEmpty(processName)){
            return;
        }
        if (!(processName.equals(context.getPackageName()) || (processName.equals(context.getPackageName() + ":remote")))) {
            return;
        }
        // Logs go to external storage, so nothing is opened while it is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }

        // For a package named p, the logs go to "<external storage>/p/log".
        this.logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName() + "/log";

        // The main process gets prefix "WJSDK" and the ":remote" process gets "WJSDK_remote".
        // These prefixes match the two file names that getImLogFiles looks for.
        String prefixName = "WJSDK";
        if (processName.contains(":")) {
            prefixName = "WJSDK_" + processName.substring(processName.indexOf(":") + 1);
        }

        // Both branches open Xlog the same way and differ only in console output.
        if (debugMode) {
            Xlog.open(true, Xlog.LEVEL_ALL, Xlog.AppednerModeAsync, this.logDir, this.logDir, prefixName, 0, "");
            Xlog.setConsoleLogOpen(true);
        } else {
            Xlog.open(true, Xlog.LEVEL_ALL, Xlog.AppednerModeAsync, this.logDir, this.logDir, prefixName, 0, "");
            Xlog.setConsoleLogOpen(false);
        }
        // Routes the xlog Log facade to the Xlog appender opened above.
        Log.setLogImp(new Xlog());
    }

    /**
     * Root for media logs and audio dumps. While it is empty, both lookups return null and the
     * report says the file was not found.
     */
    String baseDir = "";

    /**
     * Used instead of uploadUrl for media and audio-dump uploads.
     */
    String mediaUploadUrl = "";

    private void uploadLog(SdkLog.UploadLogBroadcast broadcast) {
        // Device info falls back to an empty string when init was never called and context is
        // null.
        SdkLog.UploadLogReportReq.Builder builder = SdkLog.UploadLogReportReq.newBuilder();
        builder
                .setDeviceInfo(context == null ? "" : new DeviceInfo(context).getInfo().toString())
                .setId(broadcast.getId()).setMessage("");

        long time = broadcast.getTime();
        // A broadcast time of 0 means the current time, which picks today's log files.
        if (time == 0) {
            time = System.currentTimeMillis();
        }

        List<File> files = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss.SSS", Locale.CHINA);
        String uploadUrl = this.uploadUrl;
        // Default zip name. If the type matches no branch, files stays null and this file is never
        // written.
        File zipFile = new File(logDir, "WJSDK_" + format.format(new Date(System.currentTimeMillis())) + ".zip");

        if (SdkLog.LogType.TYPE_IM.equals(broadcast.getType())) {
            files = getImLogFiles(time);
            zipFile = new File(logDir, "WJSDK_IM_" + format.format(new Date(System.currentTimeMillis())) + ".zip");
        } else if (SdkLog.LogType.TYPE_MEDIA.equals(broadcast.getType())) {
            files = getMediaLogFiles(time);
            zipFile = new File(logDir, "WJSDK_media_" + format.format(new Date(System.currentTimeMillis())) + ".zip");
            uploadUrl = mediaUploadUrl;
        } else if (SdkLog.LogType.TYPE_MEDIA_DUMP.equals(broadcast.getType())) {
            files = getAudioDumpFiles(time);
            zipFile = new File(logDir, "WJSDK_media_dump_" + format.format(new Date(System.currentTimeMillis())) + ".zip");
            uploadUrl = mediaUploadUrl;
        }

        // No files and a failed zip are both reported as RESULT_FILE_NOT_FOUND. Only a failed or
        // throwing upload gives RESULT_OBJECT_STORAGE_ERROR.
        if (files == null || files.size() == 0) {
            com.tencent.mars.xlog.Log.e(TAG, "no upload file!");
            builder.setResult(SdkLog.UploadLogResult.RESULT_FILE_NOT_FOUND);
        } else if (!zipFiles(files, zipFile)) {
            com.tencent.mars.xlog.Log.e(TAG, "zip file error!");
            builder.setResult(SdkLog.UploadLogResult.RESULT_FILE_NOT_FOUND);
        } else {
            FileUploader fileUploader = new FileUploader(uploadUrl, broadcast.getUid(), zipFile);
            try {
                FileUploader.UploadResult result = fileUploader.upload(broadcast.getUploadToken());
                if (result.success) {
                    builder.setResult(SdkLog.UploadLogResult.RESULT_OK);
                } else {
                    com.tencent.mars.xlog.Log.e(TAG, "upload file error ");
                    builder.setResult(SdkLog.UploadLogResult.RESULT_OBJECT_STORAGE_ERROR);
                }
            } catch (IOException e) {
                e.printStackTrace();
                com.tencent.mars.xlog.Log.e(TAG, "upload file error :" + e.getMessage());
                builder.setResult(SdkLog.UploadLogResult.RESULT_OBJECT_STORAGE_ERROR);
            } finally {
                // The zip is deleted whether or not the upload succeeded, so zips do not pile up
                // in logDir.
                zipFile.delete();
            }
        }

        // A report goes out on every path, failures included, carrying the broadcast id so the
        // server can match it to its request.
        ServiceCenter.getInstance().send(new ProtoRequest<SdkLog.UploadLogReportReq, SdkLog.UploadLogReportResp>() {
            @Override
            protected MessageLite.Builder newResponseBuilder() {
                return SdkLog.UploadLogReportResp.newBuilder();
            }

            @Override
            protected SdkLog.UploadLogReportReq getRequest() {
                return builder.build();
            }

            // The server's reply to the report is ignored.
            @Override
            protected void onResponse(int errType, int errCode, SdkLog.UploadLogReportResp uploadLogReportResp) {

            }
        }.setType(996).setFlags(0));

    }


    /**
     * Both flushes run first, this process's appender and the service's via notifyFlush, so
     * buffered lines reach the files before they are zipped.
     */
    private List<File> getImLogFiles(long time) {
        com.tencent.mars.xlog.Log.appenderFlush(true);
        ServiceCenter.getInstance().notifyFlush(true);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // The list holds one day, the one containing time, so the loop makes a single pass.
        List<Date> dates = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        dates.add(calendar.getTime());

        List<File> files = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            // Names use the day as yyyyMMdd and match the two prefixes chosen in init. For each
            // day the main-process file and the ":remote" file are added only if they exist.
            String fileName = "WJSDK_" + format.format(dates.get(i)) + ".xlog";
            String fileName2 = "WJSDK_remote_" + format.format(dates.get(i)) + ".xlog";

            File file1 = new File(logDir, fileName);
            File file2 = new File(logDir, fileName2);
            if (file1.exists()) {
                files.add(file1);
            }
            if (file2.exists()) {
                files.add(file2);
            }
        }
        return files;
    }

    private List<File> getMediaLogFiles(long time) {
        if (TextUtils.isEmpty(baseDir)) {
            return null;
        }
        // Media logs use a dashed yyyy-MM-dd day and a .log extension, unlike the IM xlog names.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        List<File> files = new ArrayList<>();
        File mediaFile = new File(baseDir, "WJMedia_" + format.format(new Date(time)) + ".log");
        if (mediaFile.exists()) {
            files.add(mediaFile);
        }
        return files;
    }


    /**
     * Takes every entry in baseDir/AudioDump as it is, without choosing by time; a missing
     * directory gives null.
     */
    private List<File> getAudioDumpFiles(long time) {
        if (TextUtils.isEmpty(baseDir)) {
            return null;
        }
        File dumpDir = new File(baseDir, "AudioDump");
        if (!dumpDir.isDirectory()) {
            return null;
        }
        List<File> files = new ArrayList<>(Arrays.asList(dumpDir.listFiles()));
        return files;
    }


    /**
     * Each file becomes one entry named after its file name alone. Two files with the same name
     * make putNextEntry throw a ZipException, an IOException, so the method returns false.
     */
    private boolean zipFiles(List<File> files, File zipFile) {
        int BUFSIZE = 1024;
        byte[] buffer = new byte[BUFSIZE];
        ZipOutputStream zos = null;
        FileInputStream fis = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            for (int i = 0; i < files.size(); i++) {
                fis = new FileInputStream(files.get(i));
                zos.putNextEntry(new ZipEntry(files.get(i).getName()));
                int length;
                while ((length = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, length);
                }
                zos.closeEntry();
                fis.close();
                // Clearing fis after closing it keeps the catch block from closing it again.
                fis = null;
            }
            zos.close();
            return true;
        } catch (IOException e) {
            closeQuietly(fis);
            closeQuietly(zos);
            zipFile.delete();
            return false;
        }
    }

    /**
     * Close errors are swallowed, because this runs only while an earlier IOException is already
     * being handled.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }


    /**
     * The same pair of flushes that getImLogFiles runs before collecting files.
     */
    public void flush() {
        com.tencent.mars.xlog.Log.appenderFlush(true);
        ServiceCenter.getInstance().notifyFlush(true);
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;

    }

    public void setMediaUploadUrl(String mediaUploadUrl) {
        this.mediaUploadUrl = mediaUploadUrl;
    }
}
