/*
 * Creates the ConfigModel table on a new database. Name is the primary key, so each parameter name
 * holds exactly one row.
 */
package com.tj.cn.baseframework.bus.db;

/**
 * 配置数据库：表 ConfigModel 按参数名保存导入的配置参数。
 */
public class ConfigDbComponent extends DbComponent {
    private static final String CREATE_CONFIG_TABLE = "CREATE TABLE IF NOT EXISTS [ConfigModel] " +
            "([Name] TEXT PRIMARY KEY NOT NULL," +
            "[Value] TEXT," +
            "[UpdateTime] INTEGER);";

    public ConfigDbComponent(String key, String data_base_path, String data_base_name, int db_version) {
        super(key, data_base_path, data_base_name, db_version);
    }

    @Override
    public void createBaseTable() {
        execSQL(CREATE_CONFIG_TABLE);
    }

    /**
     * Because this method is empty, raising db_version on an existing database only updates its
     * stored version and leaves the schema unchanged.
     */
    @Override
    public void runUpgrade(int oldVersion, int newVersion) {
        // 版本 1 为首个版本，尚无升级
    }
}
