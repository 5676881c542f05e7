/*
 * Two-outcome dialog listener; the confirm result arrives as an untyped Object.
 */
package com.tj.cn.commonutils.callback;

/**
 * 对话框回调：确认（附带结果对象）与取消
 */
public interface DialogCallBack {
    void click(Object object);

    void cancel();
}
