package com.tj.cn.baseframework.api;

/**
 * <p>描述：URL配置 </p>
 * 包名: com.tj.cn.baseframework.api<br/>
 */

public class Urls {
    public static final String Login = "/basic/machine/login";//登录接口

    public static final String Worksite = "/basic/worksite/ztlist";//作业面列表

    public static final String Pilearea = "/qh/pilearea/ztlist";//桩区列表

    public static final String Hammer = "/qh/rammer/rammerList";//夯锤列表

    public static final String CheckHammer = "/qh/process/tampingNumberList";

    public static final String Coord = "/basic/coord/terminallist";   //坐标配置列表

    public static final String Pilesite = "/qh/pilesite/terminallist";   //夯点列表

    public static final String Plane = "/basic/plane/terminallist";   //平面列表

    public static final String Altitude = "/basic/altitude/terminallist";   //高程拟合列表

    public static final String Correct = "/basic/correct/terminallist";   //矫正参数列表

    public static final String Ellipsoid = "/basic/ellipsoid/terminallist";   //椭球列表

    public static final String Projection = "/basic/projection/terminallist";   //投影

    /**
     * The topics below are built on each call from the SysOperator values at that moment.
     */
    public static final String DownRidPiles = "/downCFGSiteByAreaId";

    //订阅 打桩数据上传地址
    public static String TOPIC_PILING() { return SysOperator.getProjectId() + "/sys/" + SysOperator.getProductKey() + "/" + SysOperator.getDeviceName() + "/thing/event/property/post"; }
    //订阅 桩前结果上传地址
    public static String TOPIC_RESULT() { return SysOperator.getProjectId() + "/sys/" + SysOperator.getProductKey() + "/" + SysOperator.getDeviceName() + "/thing/event/result/post"; }
    //订阅 夯机实时位置上传地址
    public static String TOPIC_LOCATION() { return SysOperator.getProjectId() + "/sys/" + SysOperator.getProductKey() + "/" + SysOperator.getDeviceName() + "/thing/event/location/post"; }
    //订阅 夯机实时站点上传地址
    public static String TOPIC_MONITOR() { return SysOperator.getProjectId() + "/sys/" + SysOperator.getProductKey() + "/" + SysOperator.getDeviceName() + "/thing/model/up_raw"; }


}
