package com.tj.cn.baseframework.bus.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 总线节点标记。CanBus 扫描 com.tj.cn.baseframework.bus 下带此注解的类，use 为 true 的节点以
 * value 为名加入总线。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Node {
    /**
     * 节点名称，如 "DB"、"SSM"
     */
    String value();

    /**
     * 是否启用
     */
    boolean use() default true;
}
