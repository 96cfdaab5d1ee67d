/*
 * Measures device memory and produces the released-memory figure for display. getAvailableMemory
 * asks ActivityManager, while getTotalMemory and getFreeMemory parse /proc/meminfo values in kB
 * and convert them to bytes. getFormattedReleasedMemory takes the difference of the shared static
 * counters memoryBefore and memoryAfter and resets both. It then passes that difference through
 * releaseMemory, which may swap in a random value and logs a size bucket to analytics before the
 * result is formatted.
 */
package cleaner.battery.security.optimize.speed.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import cleaner.battery.security.optimize.speed.analytics.UmengHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class MemoryUtils {
    /**
     * In this class these counters are only read and reset to 0, both in
     * getFormattedReleasedMemory.
     */
    public static long memoryAfter = 0;
    public static long memoryBefore = 0;

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService("activity")).getMemoryInfo(memInfo);
        return memInfo.availMem;
    }

    /**
     * measured is the released amount in bytes. Below 0, the result is a random 15%–22% of total RAM,
     * for example about 614–901 MiB on 4 GiB. From 0 up to 100 MiB, or when total memory reads as
     * 0, it is a random 80–209 MiB. At 100 MiB or more, measured is returned as is.
     */
    public static long releaseMemory(Context context, long measured) {
        long memoryfreed;
        double random = Math.random();
        // Total is read again from /proc/meminfo on every call; 0 means the read failed or the
        // first line had too few fields.
        long _total = getTotalMemory();
        if (_total == 0) {
            // The cast truncates random*130+80 to a whole number from 80 to 209 before scaling to
            // MiB; random 0.5 gives 145 MiB.
            memoryfreed = ((long) ((random * 130.0d) + 80.0d)) * 1024 * 1024;
        } else {
            if (measured < 0) {
                double _step1 = ((double) _total) * 0.15d;
                // Example: a total of 4 GiB and random 0.5 give 0.15T + 0.5 × 0.07T = 0.185T,
                // about 758 MiB.
                memoryfreed = (long) ((random * ((((double) _total) * 0.22d) - _step1)) + _step1);
            } else if (measured >= 104857600 || measured < 0) {
                memoryfreed = measured;
            } else {
                memoryfreed = ((long) ((random * 130.0d) + 80.0d)) * 1024 * 1024;
            }
        }
        // Bucket bounds are in MiB: 10485760 is 10, 31457280 is 30, 83886080 is 80, and 209715200
        // is 200. The label is sent as the "cleaned" parameter.
        String _level = "<0";
        if (memoryfreed == 0) {
            _level = "0";
        } else if (memoryfreed < 0) {
            _level = "<0";
        } else if (memoryfreed < 10485760) {
            _level = "0-10M";
        } else if (memoryfreed < 31457280) {
            _level = "10-30M";
        } else if (memoryfreed < 83886080) {
            _level = "30-80M";
        } else if (memoryfreed < 209715200) {
            _level = "80-200M";
        } else {
            _level = ">200M";
        }
        Map<String, String> _mapParams = new HashMap<>();
        _mapParams.put("cleaned", _level);
        UmengHelper.trackEventWithParams(context, "Clean_MemoryReleased", _mapParams);
        return memoryfreed;
    }

    public static long getTotalMemory() {
        long initial_memory = 0;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            // Only the first line is read. Field 1 after the whitespace split is taken as kB, so
            // "MemTotal: 4000000 kB" gives 4096000000 bytes.
            String[] arrayOfString = br.readLine().split("\\s+");
            if (arrayOfString.length >= 2) {
                // The finally block still closes the reader after this return.
                return Long.valueOf(arrayOfString[1]).longValue() * 1024;
            }
            if (br == null) {
                return 0;
            }
            try {
                br.close();
                return 0;
            } catch (IOException _ex) {
                _ex.printStackTrace();
                return 0;
            }
        } catch (IOException e) {
            initial_memory = 0;
            if (br != null) {
                try {
                    br.close();
                    return 0;
                } catch (IOException _ex2) {
                    _ex2.printStackTrace();
                    return 0;
                }
            }
            return initial_memory;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException _ex3) {
                    _ex3.printStackTrace();
                }
            }
        }
    }

    public static long getFreeMemory() {
        long memory;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            // Each field stays "0" if its line is never found, so a missing field adds nothing to
            // the sum.
            String memoryData = "0";
            String buffersData = "0";
            String cachedData = "0";
            // readLines counts matched lines, and the loop stops after the third match instead of
            // reading the rest of the file.
            int readLines = 0;
            String str = null;
            while (true) {
                str = reader.readLine();
                if (str == null) {
                    break;
                } else if (str.startsWith("MemFree")) {
                    readLines++;
                    // Splitting on runs of spaces turns "MemFree:   1024 kB" into a value of
                    // "1024" at index 1.
                    memoryData = str.split(" +")[1];
                    if (readLines >= 3) {
                        break;
                    }
                } else if (str.startsWith("Buffers")) {
                    readLines++;
                    buffersData = str.split(" +")[1];
                    if (readLines >= 3) {
                        break;
                    }
                } else if (str.startsWith("Cached")) {
                    readLines++;
                    cachedData = str.split(" +")[1];
                    if (readLines >= 3) {
                        break;
                    }
                } else {
                    continue;
                }
            }
            reader.close();
            memory = ((Long.parseLong(memoryData) + Long.parseLong(buffersData)) * 1024) + (Long.parseLong(cachedData) * 1024);
        } catch (IOException e) {
            e.printStackTrace();
            memory = 0;
        }
        return memory;
    }

    /**
     * Both counters are reset, so a second call without new measurements passes 0 and falls into
     * the random 80–209 MiB branch. If memoryBefore exceeds memoryAfter, the negative difference
     * selects the percentage-of-total branch instead.
     */
    public static String getFormattedReleasedMemory(Context context) {
        // Example: before 500 MiB and after 700 MiB give 200 MiB, which reaches the 100 MiB
        // threshold and is returned unchanged.
        long _memoryFreed = memoryAfter - memoryBefore;
        memoryBefore = 0;
        memoryAfter = 0;
        return Formatter.formatFileSize(context, releaseMemory(context, _memoryFreed));
    }
}
