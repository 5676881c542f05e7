/*
 * Single-method factory whose create returns a subject of type T.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * 主题工厂：服务用它创建自己的数据主题。
 */
public interface SubjectFactory<T> {
    T create();
}
