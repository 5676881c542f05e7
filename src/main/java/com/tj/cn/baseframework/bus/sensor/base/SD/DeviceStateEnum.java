/*
 * Maps each connection state to an integer code and a display text; int2map turns a stored code
 * back into a constant, so SensorDeviceState can keep a plain int and still print its text.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * 设备状态
 */
public enum DeviceStateEnum {
    UNKNOW(0, "未知"),
    CONNECT(1, "已连接"),
    RECV(2, "接收数据"),
    DISCONNECT(3, "已断开"),
    FAIL(4, "连接失败");

    private final int type;
    private final String msg;

    DeviceStateEnum(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 未知编码返回 UNKNOW
     */
    public static DeviceStateEnum int2map(int type) {
        for (DeviceStateEnum e : values()) {
            if (e.type == type) {
                return e;
            }
        }
        // Any code outside 0..4 ends here, e.g. int2map(7) gives UNKNOW, so callers never get
        // null.
        return UNKNOW;
    }
}
