/*
 * Only nests the class for one user entry, which holds a name and a phone number. The outer
 * classes declare no fields of their own.
 */
package com.tj.cn.baseframework.bean;

/**
 * <p>描述：平台用户列表返回 </p>
 * 包名: com.tj.cn.baseframework.bean<br/>
 */

public class RespUserBean {

    public static class DataBean {

        public static class UserListBean {
            private String pilingUserName;
            private String pilingUserPhone;

            public String getPilingUserName() {
                return pilingUserName;
            }

            public String getPilingUserPhone() {
                return pilingUserPhone;
            }
        }
    }
}
