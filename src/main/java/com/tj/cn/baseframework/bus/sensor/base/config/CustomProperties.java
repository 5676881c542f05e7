/*
 * Keeps key-value settings in memory and mirrors them to one properties file. load merges the file
 * into memory, and setProperty changes one entry and then rewrites the whole file. All methods
 * share one lock, so a write never overlaps a read or a load.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.util.Log;

import com.tj.cn.commonutils.AppEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 属性文件操作类：ConfigUtil 的全部参数以文本保存在 AppEnvironment.getConfigFilePath() 的
 * .properties 文件中（配置导入也读这个文件）。每次写入后整个文件立即保存。
 */
public class CustomProperties {
    private static final String TAG = "CustomProperties";

    private final Properties properties = new Properties();

    /**
     * 读入属性文件；文件还不存在时为空
     */
    public synchronized void load() throws IOException {
        File file = new File(AppEnvironment.getConfigFilePath());
        // A missing file leaves the settings as they are, so getProperty returns the defaults it
        // is given.
        if (!file.exists()) {
            return;
        }
        InputStream in = new FileInputStream(file);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public synchronized String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /**
     * 写入一项并保存文件
     *
     * @return 是否保存成功（值为 null 或文件写不进去时为 false）
     */
    public synchronized boolean setProperty(String key, String value) {
        try {
            // Memory is updated first, so if saving fails after this point the new value stays
            // readable until the next load.
            properties.setProperty(key, value);
            File file = new File(AppEnvironment.getConfigFilePath());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                // The result of mkdirs is not checked; if the folder is still missing,
                // FileOutputStream throws and the method returns false.
                dir.mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                properties.store(out, null);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception ex) {
            Log.e(TAG, key + ":" + ex.getMessage());
            return false;
        }
    }
}
