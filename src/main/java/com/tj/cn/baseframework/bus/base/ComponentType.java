package com.tj.cn.baseframework.bus.base;

/**
 * String constants naming components, each equal to its own identifier so it can be compared or
 * logged as is. One group carries the SSM_ prefix, and the rest name upload, process, strategy,
 * mould, ZJ, SW and ZQ components, plus two DB entries. The shown CanBus code passes component
 * names only as plain strings through its observer and never refers to these constants.
 */
public class ComponentType {

    public static final String SSM_XG = "SSM_XG";
    public static final String SSM_TENSION = "SSM_TENSION";
    public static final String SSM_FILLING = "SSM_FILLING";
    public static final String SSM_HAMMER = "SSM_HAMMER";
    public static final String SSM_CAN = "SSM_CAN";
    public static final String SSM_SIXENTS = "SSM_SIXENTS";
    public static final String SSM_ANT3 = "SSM_ANT3";
    public static final String SSM_SYS = "SSM_SYS";
    public static final String SSM_ELECTRIC = "SSM_ELECTRIC";
    public static final String SSM_BOARD = "SSM_BOARD";
    public static final String SSM_ENCODER = "SSM_ENCODER";
    public static final String SSM_CROS = "SSM_CROS";
    public static final String SSM_RATE = "SSM_RATE";
    public static final String SSM_INCLINATION = "SSM_INCLINATION";
    public static final String SSM_HALL = "SSM_HALL";
    public static final String SSM_TJS = "SSM_TJS";
    public static final String SSM_RADIO = "SSM_RADIO";
    public static final String SSM_UPLOAD = "SSM_UPLOAD";
    public static final String SSM_IOT = "SSM_IOT";
    public static final String SSM_SWIOT = "SSM_SWIOT";
    public static final String SSM_ZJIOT = "SSM_ZJIOT";

    public static final String UPLOAD_COMPONENT = "UPLOAD_COMPONENT";
    public static final String PROCESS_COMPONENT = "PROCESS_COMPONENT";
    public static final String STRATEGY_COMPONENT = "STRATEGY_COMPONENT";

    public static final String MOULD_COMPONENT = "MOULD_COMPONENT";
    public static final String ZJ_COMPONENT = "ZJ_COMPONENT";
    public static final String SW_COMPONENT = "SW_COMPONENT";
    public static final String ZQ_COMPONENT = "ZQ_COMPONENT";
    public static final String DB_BASE = "DB_BASE";
    public static final String DB_CONFIG = "DB_CONFIG";

}
