/*
 * Reads the name of the process with a given pid from its /proc cmdline file, returning null when
 * the file cannot be read.
 */
package com.fenrania.dynamic.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ApplicationUtils {
    private static final String TAG = "ApplicationUtils";

    /**
     * 获取进程号对应的进程名，读取/proc/{pid}/cmdline，失败返回null
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline normally holds no newline, so readLine returns the whole file, with
            // arguments separated by NUL characters.
            String processName = reader.readLine();
            if (processName != null) {
                //cmdline以'\0'分隔参数，第一个即进程名
                int end = processName.indexOf('\0');
                if (end >= 0) {
                    // Example: "a\0b\0" is cut at the first NUL and becomes "a".
                    processName = processName.substring(0, end);
                }
                processName = processName.trim();
            }
            return processName;
        } catch (IOException ex) {
            Log.e(TAG, "getProcessName:" + ex.getMessage());
        } finally {
            // The reader is closed in finally on every path and close errors are ignored, so the
            // method never throws IOException.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only after an IOException has been logged.
        return null;
    }
}
