package com.tj.cn.baseframework.bus.base;

/**
 * Node names, each equal to its identifier. They match the literal keys CanBus uses in its node
 * lookups and registerNode calls.
 */
public class NodeType {

    public static final String SSM = "SSM";
    public static final String PROCESS = "PROCESS";
    public static final String IOT = "IOT";

    public static final String TRACK = "TRACK";

    public static final String DB = "DB";

    public static final String STRATEGY = "STRATEGY";

    public static final String MOULD = "MOULD";

    public static final String LOCATION = "LOCATION";

    public static final String SWIOT = "SWIOT";

    public static final String ZJIOT = "ZJIOT";

    public static final String ZQ = "ZQ";

    public static final String MDM = "MDM";
}
