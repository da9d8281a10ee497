package com.dratavan.xchat_android_library.utils.file;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class FileUtils {

    /**
     * Total size in bytes of the files in the folder and its subfolders (of the file itself when
     * it is one); 0 when it does not exist.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Size in bytes as text in the largest unit that keeps it at 1 or more, with up to two
     * decimals: 512 gives "512B", 1536 gives "1.5KB", 1048576 gives "1MB".
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        BigDecimal value = BigDecimal.valueOf(size);
        BigDecimal kilo = BigDecimal.valueOf(1024);
        int unit = 0;
        while (value.compareTo(kilo) >= 0 && unit < units.length - 1) {
            value = value.divide(kilo);
            unit++;
        }
        value = value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return value.toPlainString() + units[unit];
    }
}
