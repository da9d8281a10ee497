package com.dratavan.xchat_android_core.statistic;

import android.content.Context;

import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records the app's events and logs in local files ({@link LogFile}); nothing is sent to an outside
 * analytics service. Files are written on a background thread, in the order of the calls.
 */
public class StatisticManager {
    private static final StatisticManager INSTANCE = new StatisticManager();

    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final Map<StatisticsProtocol.Event, Long> startTimes = new HashMap<>();

    public static StatisticManager Instance() {
        return INSTANCE;
    }

    public void onEvent(StatisticsProtocol.Event event, String label) {
        onEvent(null, event, label, null);
    }

    public void onEvent(Context context, StatisticsProtocol.Event event, String label, Map<String, String> params) {
        onEvent(event.getName(), label, params);
    }

    /**
     * An event named at run time (by a web page, or with a value in its name).
     */
    public void onEvent(String eventId, String label) {
        onEvent(eventId, label, null);
    }

    private void onEvent(String eventId, String label, Map<String, String> params) {
        record("event\t" + eventId + "\t" + label + format(params));
    }

    /**
     * Marks the start of a timed event; {@link #onEventEnd} records it with its duration.
     */
    public void onEventStart(Context context, StatisticsProtocol.Event event, String label) {
        synchronized (startTimes) {
            startTimes.put(event, System.currentTimeMillis());
        }
    }

    /**
     * Records the timed event with the milliseconds since its start (-1 when it never started).
     */
    public void onEventEnd(Context context, StatisticsProtocol.Event event, String label, Map<String, String> params) {
        Long start;
        synchronized (startTimes) {
            start = startTimes.remove(event);
        }
        long duration = start == null ? -1 : System.currentTimeMillis() - start;
        record("event\t" + event.getName() + "\t" + label + "\tduration=" + duration + format(params));
    }

    public void sendAliyunLog(LogFactory.LogBuilder log) {
        record("log\t" + log);
    }

    public void logToLocalFileAndSendAliyun(LogFactory.LogBuilder log) {
        record("log\t" + log);
    }

    /**
     * The record files, newest first.
     */
    public File[] sortLogFileByLastModified() {
        File[] files = LogFile.getLogDir().listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }

    private void record(String text) {
        final String line = System.currentTimeMillis() + "\t" + text;
        writer.execute(() -> LogFile.append(line));
    }

    private static String format(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append('\t').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
