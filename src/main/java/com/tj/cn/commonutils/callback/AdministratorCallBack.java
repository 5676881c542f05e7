/*
 * Single-method listener; position is the index of the chosen menu item.
 */
package com.tj.cn.commonutils.callback;

/**
 * 管理员菜单回调，密码校验通过后回调所选菜单项
 */
public interface AdministratorCallBack {
    void onItemClick(int position);
}
