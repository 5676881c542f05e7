/*
 * Builds every file-system location of the app from one root, the Dynamic folder under external
 * storage, by string concatenation. Each getter recomputes the path on every call and creates no
 * folders, so a caller must create a directory before writing into it.
 */
package com.tj.cn.commonutils;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的目录与文件。目录均以分隔符结尾，可直接拼接文件名。
 */
public class AppEnvironment {
    //应用文件夹名
    private static final String APP_DIR = "Dynamic";

    //应用文件夹：{外部存储}/Dynamic/
    public static String getDefaultPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_DIR + File.separator;
    }

    //日志文件夹
    public static String getLogDir() {
        return getDefaultPath() + "log" + File.separator;
    }

    //启动页logo文件夹
    public static String getLogoDir() {
        return getDefaultPath() + "logo" + File.separator;
    }

    //业务数据库
    public static String getDbPath() {
        return getDefaultPath() + "base.db";
    }

    //配置数据库
    public static String getConfigDbPath() {
        return getDefaultPath() + "config.db";
    }

    //配置文件（properties），设置页导入到配置数据库
    public static String getConfigFilePath() {
        return getDefaultPath() + "config.properties";
    }
}
