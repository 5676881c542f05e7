/*
 * Holds one database operation's arguments, filled through the nested Builder and read through
 * accessor methods. The Builder fixes the table in its constructor, and every other part is
 * optional and stays null when not set. build() moves the builder's references into final fields,
 * so arrays are shared rather than copied, and later changes to them show through the accessors.
 */
package com.tj.cn.baseframework.bus.db.dbhelper;

/**
 * 一次数据库操作的参数：表名、列、条件及其参数、分组、排序、分页。由 Builder 创建。
 */
public class SqlParam {

    private final String table;
    private final String[] columns;
    private final String selection;
    private final String[] value;
    private final String orderBy;
    private final String limit;

    /**
     * Array references are taken as they are, so changing a columns or value array after build
     * alters this parameter set.
     */
    private SqlParam(Builder builder) {
        this.table = builder.table;
        this.columns = builder.columns;
        this.selection = builder.selection;
        this.value = builder.value;
        this.orderBy = builder.orderBy;
        this.limit = builder.limit;
    }

    public String table() {
        return table;
    }

    /**
     * 列名，null 表示全部列
     */
    public String[] columns() {
        return columns;
    }

    /**
     * 条件，如 "UUID = ?"；null 表示不加条件
     */
    public String selection() {
        return selection;
    }

    /**
     * 条件中 ? 的取值
     */
    public String[] value() {
        return value;
    }

    /**
     * Builder 不设分组，总为 null
     */
    public String groupBy() {
        return null;
    }

    /**
     * Builder 不设分组条件，总为 null
     */
    public String having() {
        return null;
    }

    public String orderBy() {
        return orderBy;
    }

    /**
     * "条数" 或 "偏移,条数"
     */
    public String limit() {
        return limit;
    }

    public static class Builder {
        private final String table;
        private String[] columns;
        private String selection;
        private String[] value;
        private String orderBy;
        private String limit;

        public Builder(String table) {
            this.table = table;
        }

        public Builder columns(String[] columns) {
            this.columns = columns;
            return this;
        }

        /**
         * The condition and its arguments are set together, so a second call replaces both, and
         * passing null for both removes the condition.
         */
        public Builder selection(String selection, String[] value) {
            this.selection = selection;
            this.value = value;
            return this;
        }

        public Builder orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public Builder limit(String limit) {
            this.limit = limit;
            return this;
        }

        public SqlParam build() {
            return new SqlParam(this);
        }
    }
}
