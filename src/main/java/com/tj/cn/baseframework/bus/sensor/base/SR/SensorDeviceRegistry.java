package com.tj.cn.baseframework.bus.sensor.base.SR;

/**
 * 设备注册
 */

public class SensorDeviceRegistry {


    public static final String IOT = "IOT"; //IOT设备
    public static final String SWIOT = "SWIOT"; //iot
    public static final String ZJIOT = "ZJIOT"; //新型iot

    public static final String INCLINATION = "INCLINATION";  //倾角传感器

    public static final String TESNION = "TENSION"; //张力传感器
    public static final String DEPTH = "DEPTH";  //深度传感器


    public static final String FILLING = "FILLING"; //泥砂传感器，回填数据

    public static final String RADIO = "RADIO"; //电台通信

    public static final String HALL = "HALL";  //霍尔传感器

    public static final String BOARD = "BOARD"; //一体板

    public static final String CONTROL = "CONTROL";   //控制板

    public static final String ELECTRIC = "ELECTRIC";//电动调整架传感器

    public static final String SYS = "SYS"; //平台相关传感器 日志 gprs 等

    public static final String CAN_INIT = "CAN0_INIT";  //CAN初始化

    public static final String TJS = "TJS";  //轻量级通信数据收发器

    public static final String SIXENTS = "SIXENTS";  //6轴传感器 姿态传感器

    public static final String UPLOAD = "UPLOAD";  //上传数据的收发器

    public static final String NTRIP = "NTRIP"; //ntrip

    public static final String ENCODER = "ENCODER"; //旋转编码器

    public static final String HAMMER = "HAMMER"; //打桩锤传感器
}
