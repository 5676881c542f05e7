package com.tj.cn.baseframework.bus.db.dbhelper.callback;

/**
 * 删除回调
 */
public interface DeleteCallback {
    /**
     * @param result 是否执行成功
     * @param rows   删除的行数
     */
    void deleteReal(boolean result, int rows);
}
