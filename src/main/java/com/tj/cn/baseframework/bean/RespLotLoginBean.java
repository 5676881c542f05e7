/*
 * Read-only holder for the device login response: a status code, a message and a data block that
 * identifies the machine, its account, bid section, work zone, product and IoT endpoint. Check
 * code before using data, because data stays null when the response carries none.
 */
package com.tj.cn.baseframework.bean;

/**
 * <p>描述：平台登录返回（/basic/machine/login） </p>
 * 包名: com.tj.cn.baseframework.bean<br/>
 */

public class RespLotLoginBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The ids here are longs, but category, freedom2, siteTag and pileTag are strings, so they
         * must be parsed before any numeric use.
         */
        private String deviceSecret;/*设备密钥*/
        private long userId;
        private String account;/*账号*/
        private long bidId;/*标段ID*/
        private String bidName;
        private String deviceName;/*设备名称*/
        private long workzoneId;/*工区ID*/
        private String workzoneName;
        private long machineId;/*设备ID*/
        private String category;/*类别（桩类型）*/
        private String productKey;/*产品Key*/
        private String freedom2;/*项目ID*/
        private String siteTag;
        private String pileTag;
        /**
         * IOTAddress and IOTPort are both strings, and either can be null. Generator.encodeAddress
         * takes an int for its second part, so the port must be converted to a number first.
         */
        private String IOTAddress;/*物联网地址*/
        private String IOTPort;/*物联网端口*/

        public String getDeviceSecret() {
            return deviceSecret;
        }

        public long getUserId() {
            return userId;
        }

        public String getAccount() {
            return account;
        }

        public long getBidId() {
            return bidId;
        }

        public String getBidName() {
            return bidName;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public long getWorkzoneId() {
            return workzoneId;
        }

        public String getWorkzoneName() {
            return workzoneName;
        }

        public long getMachineId() {
            return machineId;
        }

        public String getCategory() {
            return category;
        }

        public String getProductKey() {
            return productKey;
        }

        public String getFreedom2() {
            return freedom2;
        }

        public String getSiteTag() {
            return siteTag;
        }

        public String getPileTag() {
            return pileTag;
        }

        public String getIOTAddress() {
            return IOTAddress;
        }

        public String getIOTPort() {
            return IOTPort;
        }
    }
}
