/*
 * Reads a header-first CSV file line by line on the calling thread. Each data line is turned into
 * a map keyed by the trimmed header names and passed to the callback. Reading stops at the first
 * exception.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 表格文件读取
 */
public class LoadExcelUtil {

    /**
     * Callback for readCsv. load runs once per non-blank data line, and error receives the failure
     * text with the line number.
     */
    public interface loadCVSCallBack {
        /**
         * 每行数据，以表头名为键（UTF-8文件的BOM会留在第一个表头上）
         */
        void load(HashMap<String, String> csvRecord);

        void error(String error);
    }

    /**
     * 同步读取UTF-8编码、逗号分隔、首行为表头的CSV文件，逐行回调；空行跳过，
     * 缺少的列不放入该行。读取或回调出错时经error回调，并停止读取。
     */
    public static void readCsv(String path, loadCVSCallBack callBack) {
        BufferedReader reader = null;
        int lineNo = 0;
        try {
            // The stream is always decoded as UTF-8, whatever the file's actual encoding.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String line = reader.readLine();
            lineNo++;
            if (line == null) {
                callBack.error("文件为空");
                return;
            }
            // The -1 limit keeps trailing empty fields, so "a,b," yields three headers, the last
            // one empty.
            String[] headers = line.split(",", -1);
            while ((line = reader.readLine()) != null) {
                lineNo++;
                // Blank lines still advance lineNo, so reported numbers match the physical file
                // line.
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] values = line.split(",", -1);
                HashMap<String, String> record = new HashMap<>();
                // Stopping at the shorter array means missing columns are absent from the map and
                // extra values are dropped. Duplicate header names keep the later column's value.
                for (int i = 0; i < headers.length && i < values.length; i++) {
                    record.put(headers[i].trim(), values[i].trim());
                }
                callBack.load(record);
            }
        } catch (Exception ex) {
            callBack.error("第" + lineNo + "行:" + ex.getMessage());
        } finally {
            // The reader is closed on every path, including the early return for an empty file.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
