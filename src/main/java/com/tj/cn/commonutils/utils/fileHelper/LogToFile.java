/*
 * Writes each log call to Logcat and also appends a timestamped line to a per-day text file in the
 * directory set by init. d, e and i differ only in the Logcat level and the level letter written.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志同时输出到Logcat和文件。文件在"{日志目录}/Log/"下按天分，名为yyyy-MM-dd.txt
 * （设置页的日志查看从该目录读取）。未初始化时只输出到Logcat。
 */
public class LogToFile {
    private static final String TAG = "LogToFile";

    /**
     * SimpleDateFormat is not thread-safe. Both formatters are used only inside the synchronized
     * writeToFile, so calls from several threads never overlap on them.
     */
    private static final SimpleDateFormat fileFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat lineFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);

    private static String logPath;

    public static void init(Context context, String dir) {
        // mkdirs success is not checked. If the folder cannot be made, each write fails and is
        // reported through Logcat only.
        File f = new File(dir, "Log");
        if (!f.exists()) {
            f.mkdirs();
        }
        logPath = f.getAbsolutePath();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        writeToFile('D', tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        writeToFile('E', tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        writeToFile('I', tag, msg);
    }

    private static synchronized void writeToFile(char level, String tag, String msg) {
        // Until init has run, logPath is null and messages go only to Logcat.
        if (logPath == null) {
            return;
        }
        Date now = new Date();
        // Each line holds the millisecond timestamp, level letter, tag and message, ending with
        // CRLF.
        String line = lineFormat.format(now) + " " + level + "/" + tag + ": " + msg + "\r\n";
        FileOutputStream fos = null;
        try {
            // The file name and the line's timestamp come from the same Date, so a line written
            // just after midnight goes into the new day's file. Append mode keeps earlier lines.
            fos = new FileOutputStream(new File(logPath, fileFormat.format(now) + ".txt"), true);
            fos.write(line.getBytes("UTF-8"));
        } catch (IOException ex) {
            Log.e(TAG, "写日志失败:" + ex.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
