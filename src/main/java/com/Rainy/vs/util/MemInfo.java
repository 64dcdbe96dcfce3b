/*
 * Reads MemTotal from /proc/meminfo and turns it into megabytes and a short size label.
 */
package com.Rainy.vs.util;

import android.text.TextUtils;

import com.ludashi.framework.utils.FileUtils;

public class MemInfo {
    static final String MEMINFO_PATH = "/proc/meminfo";
    static final String MEM_TOTAL_KEY = "MemTotal:";
    static final String MEM_FREE_KEY = "MemFree:";

    public static int getMemTotalMb() {
        long  memTotalKb = 0;
        try {
            String line = FileUtils.findLine(MEMINFO_PATH, MEM_TOTAL_KEY);
            if (!TextUtils.isEmpty(line)) {
                int start = line.indexOf(':') + 1;
                int end = line.indexOf("kB");
                // "MemTotal: 3876544 kB" parses to 3876544 kB, which is 3785 MB; any parse failure
                // leaves 0.
                memTotalKb = Long.parseLong(line.substring(start, end).trim());
            }
        } catch (Throwable e) {

        }
        return (int) (memTotalKb / 1024);
    }
    public static String getMemTotalText() {
        int  memTotalMb = getMemTotalMb();
        // 512 gives "512M", 768 to 1023 round to "1G", and 3785 gives "3.70G".
        if (memTotalMb < 768) {
            // 768M以下
            return memTotalMb + "M";
        } else if (memTotalMb < 1024) {
            return "1G";
        } else {
            return String.format("%.2fG", (memTotalMb / 1024f));
        }
    }
}
