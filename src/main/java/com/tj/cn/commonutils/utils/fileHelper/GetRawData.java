/*
 * Appends timestamped text lines to per-category log files, with one open FileOutputStream per
 * category held by an eagerly created singleton. Each Collect method opens its stream on first
 * use. When the computed file name differs from the current one, it flushes and closes the old
 * stream and opens the new file in append mode. Each line is the current time, a dash and the
 * text, ends in CRLF and is flushed at once. I/O errors are printed and not rethrown.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import com.tj.cn.commonutils.AppEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetRawData {

    private static final String TAG = "GetRawData";
    /**
     * Computed once when the class loads; the Collect methods call AppEnvironment.getLogDir again
     * on each call instead of using it.
     */
    private static final String path = AppEnvironment.getLogDir();
    /**
     * dataFormat names the daily files of CollectSw and CollectZj; timeFormat prefixes every
     * written line.
     */
    private static SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);

    /**
     * Created eagerly, so the log directory is made when the class is first used.
     */
    private static final GetRawData instance = new GetRawData();

    /**
     * One append stream per category, each paired with the file name it was opened on; a change of
     * name triggers reopening.
     */
    private FileOutputStream swFos;
    private FileOutputStream zjFos;
    private FileOutputStream logFos;
    private FileOutputStream infoFos;
    private FileOutputStream processFos;

    private String swName;
    private String zjName;
    private String warnFosName;
    private String infoFosName;
    private String processName;

    private GetRawData() {
        try {
            File f = new File(path);
            // A mkdirs failure is ignored here; a missing directory shows up later as an
            // IOException inside a Collect method.
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static GetRawData getIntance() {
        return instance;
    }

    public void CollectWarn(String pile, String info) {
        try {
            if (logFos == null) {
                // The name is the log directory plus pile, with no separator added. It uses the
                // same _info.txt suffix as CollectInfo, so for a given pile both methods append to
                // one file through separate streams.
                warnFosName = AppEnvironment.getLogDir() + pile + "_info.txt";
                File f = new File(warnFosName);
                logFos = new FileOutputStream(f, true);
            } else {
                String fileName = AppEnvironment.getLogDir() + pile + "_info.txt";
                // Reopening happens only when pile changes; repeated calls with the same pile
                // reuse the open stream.
                if (!warnFosName.equals(fileName)) {
                    logFos.flush();
                    logFos.close();

                    warnFosName = fileName;
                    File f = new File(fileName);
                    logFos = new FileOutputStream(f, true);
                }
            }
            String value = timeFormat.format(new Date()) + "-" + info;
            // getBytes uses the platform default charset.
            logFos.write(value.getBytes());
            logFos.write("\r\n".getBytes());
            logFos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void CollectInfo(String pile, String info) {
        try {
            if (infoFos == null) {
                infoFosName = AppEnvironment.getLogDir() + pile + "_info.txt";
                File f = new File(infoFosName);
                infoFos = new FileOutputStream(f, true);
            } else {
                String fileName = AppEnvironment.getLogDir() + pile + "_info.txt";
                if (!infoFosName.equals(fileName)) {
                    infoFos.flush();
                    infoFos.close();

                    infoFosName = fileName;
                    File f = new File(fileName);
                    infoFos = new FileOutputStream(f, true);
                }
            }
            String value = timeFormat.format(new Date()) + "-" + info;
            infoFos.write(value.getBytes());
            infoFos.write("\r\n".getBytes());
            infoFos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void CollectSw(long time, String process) {
        try {
            // The file is chosen by the day of the given time, formatted as yyyy-MM-dd, so entries
            // roll over to a new _sw.txt file when that day changes. The line prefix uses the
            // current time, not time.
            String pile = dataFormat.format(new Date(time));
            if (swFos == null) {
                swName = AppEnvironment.getLogDir() + pile + "_sw.txt";
                File f = new File(swName);
                swFos = new FileOutputStream(f, true);
            } else {
                String fileName = AppEnvironment.getLogDir() + pile + "_sw.txt";
                if (!swName.equals(fileName)) {
                    swFos.flush();
                    swFos.close();

                    swName = fileName;
                    File f = new File(fileName);
                    swFos = new FileOutputStream(f, true);
                }
            }
            String value = timeFormat.format(new Date()) + "-" + process;
            swFos.write(value.getBytes());
            swFos.write("\r\n".getBytes());
            swFos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void CollectZj(long time, String process) {
        try {
            // Same day-based rotation as CollectSw, writing into _zj.txt files.
            String pile = dataFormat.format(new Date(time));
            if (zjFos == null) {
                zjName = AppEnvironment.getLogDir() + pile + "_zj.txt";
                File f = new File(zjName);
                zjFos = new FileOutputStream(f, true);
            } else {
                String fileName = AppEnvironment.getLogDir() + pile + "_zj.txt";
                if (!zjName.equals(fileName)) {
                    zjFos.flush();
                    zjFos.close();

                    zjName = fileName;
                    File f = new File(fileName);
                    zjFos = new FileOutputStream(f, true);
                }
            }
            String value = timeFormat.format(new Date()) + "-" + process;
            zjFos.write(value.getBytes());
            zjFos.write("\r\n".getBytes());
            zjFos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void CollectProcess(String pile, String process) {
        try {
            if (processFos == null) {
                // Works like CollectInfo, but with a _process.txt suffix and its own stream.
                processName = AppEnvironment.getLogDir() + pile + "_process.txt";
                File f = new File(processName);
                processFos = new FileOutputStream(f, true);
            } else {
                String fileName = AppEnvironment.getLogDir() + pile + "_process.txt";
                if (!processName.equals(fileName)) {
                    processFos.flush();
                    processFos.close();

                    processName = fileName;
                    File f = new File(fileName);
                    processFos = new FileOutputStream(f, true);
                }
            }
            String value = timeFormat.format(new Date()) + "-" + process;
            processFos.write(value.getBytes());
            processFos.write("\r\n".getBytes());
            processFos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void closeFos() {

        // Each stream is closed in its own try block, so a failure on one does not keep the others
        // open.
        if(logFos != null){
            try{
                logFos.flush();
                logFos.close();
            }
            catch (Exception ex){
                LogToFile.e(TAG, "closeLogFos:" + ex.getMessage());
            }
        }

        if(infoFos != null){
            try{
                infoFos.flush();
                infoFos.close();
            }
            catch (Exception ex){
                LogToFile.e(TAG, "closeInfoFos:" + ex.getMessage());
            }
        }

        if(processFos != null){
            try{
                processFos.flush();
                processFos.close();
            }
            catch (Exception ex){
                LogToFile.e(TAG, "closeProcessFos:" + ex.getMessage());
            }
        }
    }
}
