/*
 * Defines only public static final String constants, in two kinds: key names for global, device,
 * sensor, vehicle and work settings, grouped by the banner comments, and default values written as
 * text. Defaults such as DEFAULT_RADIO_BANDRATE sit at the top, and the work defaults sit at the
 * end after their matching WORK_ keys. No method reads or checks these strings here. A key is
 * matched only by its exact text, so casing, spelling and separators have to stay as written.
 * Numeric defaults need parsing before use.
 */
package com.tj.cn.commonutils.utils;

/**
 * 配置表
 */

public class Config {
    /**
     * These come from Boolean.toString, so they are the lower-case texts "false" and "true".
     * Boolean.parseBoolean on either one gives back the matching boolean. A String.equals
     * comparison against them is case-sensitive, so "TRUE" does not match DEFAULT_TRUE.
     */
    public static final String DEFAULT_FALSE = Boolean.FALSE.toString();
    public static final String DEFAULT_TRUE = Boolean.TRUE.toString();

    /**
     * A zero-length string rather than null, so a caller that falls back to it can call string
     * methods on the result without a null check.
     */
    public static final String DEFAULT_EMPTY = "";
    /**
     * Digits held as text; a caller must parse them, e.g. Integer.parseInt(DEFAULT_ONE) gives 1.
     */
    public static final String DEFAULT_ONE = "1";
    public static final String DEFAULT_ZERO = "0";
    /**
     * Same text as DEFAULT_ONE but a separate constant, so either can be changed without altering
     * the other.
     */
    public static final String DEFAULT_SCALE = "1";
    /**
     * Radio and GNSS share the value "38400" but have separate constants; Integer.parseInt turns
     * it into the int 38400 that a serial setup needs.
     */
    public static final String DEFAULT_RADIO_BANDRATE = "38400";
    public static final String DEFAULT_GNSS_BANDRATE = "38400";
    /**
     * Defaults are device file paths, and the radio and GNSS defaults point at different ports.
     */
    public static final String DEFAULT_RADIO_SERIALPORT = "/dev/ttymxc4";
    public static final String DEFAULT_GNSS_SERIALPORT = "/dev/ttymxc2";

    //全局
    public static final String SERVER_UPLOAD = "buseserver";//是否开启平台，上传至服务器
    public static final String AUTOSTRATEGY = "buseAutoStrategy";//是否自动策略换层
    public static final String TENSION_TRANS = "buseTension";//是否开启张力传感器
    public static final String ISBEIDOU = "buseIsBeiDou";//是否开启北斗星模块,BOOLEAN
    public static final String PROJECT_MAXRANDOM = "projectMaxRandom";//随机加载最大倍率
    public static final String PROJECT_AVGRANDOM = "projectAvgRandom";//随机加载平均倍率
    public static final String PROJECT_FIRSTOFFSET = "projectFirstOffset";//根据首个点计算偏移系数
    public static final String GNSSMODEL = "buseGnssModel";//GNSS建模
    public static final String PROJECT_ISOPENDESIGN = "projectIsOpenDesign";
    // 开启IOT平台
    public static final String IOT_TRANS = "iotTrans";
    /**
     * The IOT_ keys hold only names such as "iotDevicePsk"; no device name, key or product id
     * value is stored in this class.
     */
    public static final String IOT_DEVICENAME = "iotDeviceName";
    public static final String IOT_DEVICEPSK = "iotDevicePsk";
    public static final String IOT_PRODUCTID = "iotProductId";
    public static final String IOT_SERIALPORT = "iotSerialName";
    public static final String IOT_BAUDRATE = "iotBadurate";
    public static final String RATE_TRANS = "rateTrans";
    public static final String RATE_PRODUCTID = "rateProductId";
    public static final String RATE_SERIALPORT = "rateSerial";
    public static final String RATE_BAUDRATE = "rateBaudrate";
    /**
     * The ZJ IoT keys insert "Zj" into the IOT_ key texts, so they never collide with the plain
     * IOT_ keys above.
     */
    public static final String IOT_ZJTRANS = "iotZjTrans";
    public static final String IOT_ZJUSERNAME = "iotZjUserName";
    public static final String IOT_ZJPASSWORD = "iotZjPassword";
    public static final String IOT_ZJCLIENTID = "iotZjClientId";
    public static final String IOT_ZJSERIALPORT = "iotZjSerialName";
    public static final String IOT_ZJBAUDRATE = "iotZjBadurate";

    /*******************************************以下是设备参数********************************************/
    //8205套打相关=================================================================================================================
    public static final String TJS_TYPE = "tjsType";
    /**
     * Upper-case text, unlike its camel-case neighbours TJS_TYPE and TJS_TRANS; lookups by
     * String.equals will not match "tjsMac".
     */
    public static final String TJS_MAC = "TJSMAC";
    public static final String TJS_TRANS = "tjsTrans";

    public static final String CAN_TYPE = "canType";
    public static final String CAN_SERIALPORT = "CANPortName";//，串口类型，ttymxc4
    public static final String CAN_BAUDRATE = "CANBaudRate";//波特率8064
    public static final String CAN_TRANS = "canTrans";//是否开启电容传感器
    //备用电容传感器
    public static final String CAN2_SERIALPORT = "CANCpPortName";
    public static final String CAN2_BAUDRATE = "CANCpBaudRate";
    public static final String CAN2_TRANS = "canCpTrans";
    public static final String TJS_SERIALTYPE = "tjsSerialType";//串口协议,doulin/tangjing
    public static final String TJS_SERIALPORT = "TJSPortName";//，串口类型，ttymxc4
    public static final String TJS_BAUDRATE = "TJSBaudRate";//波特率9600
    public static final String TJS_ACTIVE ="tjsActive";
    public static final String ANGLE_TYPE = "angleType";//串口协议,doulin/tangjing
    public static final String ANGLE_SERIALPORT = "ANGLEPortName";//，串口类型,ttymxc4
    public static final String ANGLE_BAUDRATE = "ANGLEBaudRate";//波特率
    public static final String ANGLE_TRANS = "angleTrans";//是否开启倾角传感器
    public static final String ANGLE_ACTIVE ="angleActive";//角码器打开
    public static final String ANT3_BAUDRATE = "ant3Baudrate";
    public static final String ANT3_SERIALTYPE = "ant3SerialType";//串口协议
    public static final String ANT3_SERIALPORT = "ant3Serial";//蓝牙串口
    public static final String ANT3_TRANS = "ant3Trans";//是否开启蓝牙

    /**
     * Key names for the differential source's mount point, user and password; the class holds no
     * credential values.
     */
    public static final String DIFF_MOUNT = "diffMountPoint";
    public static final String DIFF_USER = "diffUser";
    public static final String DIFF_PWD = "diffPwd";
    public static final String DIFF_BAUDRATE = "diffBadurate";
    public static final String DIFF_TYPE = "diffType";//差分类型，1星网传感器
    public static final String DIFF_SERIALPORT = "diffSerialName";
    public static final String DIFF_TRANS = "diffTrans";//是否开启千寻定位

    public static final String XG_TYPE = "xgType";
    public static final String XG_TRANS = "xgTrans";
    public static final String XG_BAUDRATE = "xgBaudRate";
    public static final String XG_SERIALPORT = "xgPortName";
    public static final String XG_ADDRESS = "xgAddress";
    public static final String XG_ACTIVE = "xgActive";
    public static final String XG_SERIALTYPE = "xgSerialType";//串口协议,doulin/tangjing

    /**
     * GNSS port and rate keys are all lower case ("gnssportname", "gnssbandrate"), while
     * GNSS_SERIALTYPE and GNSS_TRANS are camel case.
     */
    public static final String GNSS_SERIALPORT = "gnssportname";
    public static final String GNSS_BANDRATE = "gnssbandrate";
    public static final String GNSS_ANTENNA = "gnssantenna";
    public static final String GNSS_ALTSYSTEM = "gnssaltSystem";
    public static final String GNSS_SERIALTYPE = "gnssSerialType";//串口协议,doulin/tangjing
    public static final String GNSS_TRANS = "gnssTrans";//是否开启gnss,800

    //天线高
    public static final String ANTENNA_HEIGHT = "antennaheight";
    /**
     * A second, separate key: "antennaheight2" never matches "antennaheight".
     */
    public static final String ANTENNA_HEIGHT2 = "antennaheight2";

    /**
     * Distinct from GNSSMODEL ("buseGnssModel") in the global block; the two texts name separate
     * settings.
     */
    public static final String GNSSMODEL_TRANS = "gnssModelTrans";
    public static final String GNSSMODEL_METHOD="gnssModelMethod";
    public static final String GNSSMODEL_X="gnssModelX";
    public static final String GNSSMODEL_Y="gnssModelY";
    public static final String GNSSMODEL_H="gnssModelH";

    public static final String RADIO_SERIALPORT = "radioportname";
    public static final String RADIO_BANDRATE = "radiobandrate";
    public static final String RADIO_SERIALTYPE = "radioSerialType";//串口协议,doulin/tangjing
    public static final String RADIO_TRANS = "radioTrans";//是否开启PDA

    /**
     * The existing comment gives 0 and 1 as values, but this constant is only the key "padType",
     * not a default.
     */
    public static final String PAD_TYPE = "padType";//判断.CCPS文件是是使用PAD打开还是使用电脑版打开。0-电脑版，1-安卓版
    public static final String HORIZONTION = "horizontion";//平面坐标单位，0-米，1-毫米
    public static final String ADDRESS = "address";//钻机地址
    public static final String COMPANY = "company";//机器型号
    public static final String PRODUCE = "produce";//机器生产日期

    public static final String TENSION_TYPE = "tensionType";//张力传感器类型
    public static final String TENSION_SERIALTYPE = "tensionSerialType";//串口协议
    public static final String TENSION_BAUDRATE = "tensionBandRate";//波特率
    public static final String TENSION_FRE = "tensionFre";//采样频率
    public static final String TENSION_EMPTYHOOK = "tensionEmptyHook";//空钩打标识位
    public static final String TENSION_HEAVYBOB = "tensionHeavyBob";//重垂打标识位
    public static final String TENSION_SERIALPORT = "tensionPortName";//自定义串口
    public static final String TENSION_ADDRESS = "tensionAddress";//地址
    public static final String TENSION_EMPTYHOOKSCALE = "tensionEmptyHookScale";//空钩系数
    public static final String TENSION_HEAVYBOBSCALE = "tensionHeavyBobScale";//重垂系数
    public static final String TENSION_EMPTYHOOKTIMES="tensionEmptyHookTimes";
    public static final String TENSION_ACTIVE="tensionActive";

    /**
     * Default values placed among key names; like the other defaults they are text and need
     * parsing, e.g. Integer.parseInt(DEFAULT_PROJ_CONSTANT_Y) gives 500000.
     */
    public static final String DEFAULT_PROJ_CENTER = "108";
    public static final String DEFAULT_PROJ_CONSTANT_Y = "500000";

    //角码器=================================================================================================================
    public static final String ANGLE_SERIALTYPE = "angleSerialType";
    public static final String ANGLE_X = "angleX";
    public static final String ANGLE_Y = "angleY";
    public static final String ANGLE_ADDRESS = "angleAddress";
    public static final String ANGLE_FILTER = "angleFilter";
    //注浆=================================================================================================================
    public static final String FILLING_TRANS = "fillingTrans";
    public static final String FILLING_FRE = "fillingFre";
    public static final String FILLING_ADDRESS = "fillingAddress";

    //锤击=================================================================================================================
    public static final String HAMMER_TRANS = "hammerTrans";
    public static final String HAMMER_FRE = "hammerFre";
    public static final String HAMMER_ADDRESS = "hammerAddress";
    /**
     * Its default text is DEFAULT_HAMMER_INTERVAL further down.
     */
    public static final String HAMMER_INTERVAL = "hammerInterval";

    //编码器=================================================================================================================
    public static final String ENCODER_SERIALTYPE = "encoderSerialType";
    public static final String ENCODER_TRANS = "encoderTrans";//是否开启编码器
    public static final String ENCODER_UNIT = "encoderUnit";//编码器计量单位m->M/dm->D/cm->C/mm->M
    public static final String ENCODER_ADDRESS = "encoderAddress";//地址
    public static final String ENCODER_FRE = "encoderFre";//放线频率
    public static final String ENCODER_TYPE = "encoderType";
    public static final String ENCODER_SERIALPORT = "encoderPortName";
    public static final String ENCODER_BAUDRATE = "encoderBaudRate";
    public static final String ENCODER_ACTIVE="encoderActive";



    //四川蓝牙
    public static final String ELECTRIC_TRANS = "electricTrans";
    public static final String ELECTRIC_TARGET = "ELECTRICTarget";//目标值
    /**
     * The text mixes upper case with an underscore ("ELECTRIC_threshold"), unlike the other
     * ELECTRIC keys, so it must be copied exactly.
     */
    public static final String ELECTRIC_THRESHOLD = "ELECTRIC_threshold";//波动范围
    public static final String ELECTRIC_PERIOD = "electricPeriod";//有效周期
    public static final String ELECTRIC_BAUDRATE = "ELECTRICBaudRate";//波特率
    public static final String ELECTRIC_TYPE = "electricType";//蓝牙类型协议名字，和Custom_SerialType共用
    public static final String ELECTRIC_SERIALPORT = "ELECTRICPortName";//串口
    public static final String ELECTRIC_SERIALTYPE = "ELECTRICSerialtype";

    //GNSS安装轴向设置
    public static final String COORD_CORRECTION_X="coord_correction_x";
    public static final String COORD_CORRECTION_Y="coord_correction_y";
    public static final String COORD_CORRECTION_H="coord_correction_h";

    //硬件数据上传=================================================================================================================
    public static final String UPLOAD_SERIALPORT = "uploadSerial";
    public static final String UPLOAD_TRANS = "uploadTrans";
    public static final String UPLOAD_BAUDRATE = "uploadBaudrate";

    //自定义协议参数化
    //倾角放线
    public static final String ENCODER_BASEH = "encoderBaseH";
    public static final String ENCODER_GPSH = "encoderGpsH";//GPS增量高度
    public static final String ENCODER_TARGETH = "encoderTargetH";//目标值
    public static final String ENCODER_MINHEIGHT = "encoderMinHeight";//最小高度
    public static final String ENCODER_ISDUTAM = "encoderIsDatum";//是否使用基准面高度
    public static final String ENCODER_CW = "encoderCw";
    public static final String ENCODER_GPS2BASE = "encoderGps2Base";//GPS到基准面的垂距
    public static final String ENCODER_BASE = "encoderBase";//基准面高度

    //GPRS RTK
    public static final String SIXENTS_TRANS = "sixentsTrans"; //是否开启GPRS伪差分
    public static final String SIXENTS_TYPE = "sixentsType";
    /**
     * SN, AK and AS are key names only; no serial number or access value is held here.
     */
    public static final String SIXENTS_SN = "sixentsSn";
    public static final String SIXENTS_AK = "sixentsAk";
    public static final String SIXENTS_AS = "sixentsAs";
    public static final String SIXENTS_BAUDRATE = "sixentsBadurate";
    public static final String SIXENTS_SERIALPORT = "sixentsSerialName";
    public static final String SIXENTS_MOUNT = "sixentsMountPoint";
    //钩重倾角仪=================================================================================================================
    public static final String HALL_TRANS = "hallTrans";
    public static final String HALL_CW = "hallCw";//霍尔路线
    public static final String HALL_SERIALTYPE = "hallSerialType";//串口协议
    public static final String HALL_SERIALPORT = "hallSerial";//自定义串
    public static final String HALL_BAUDRATE = "hallBaudrate";//波特率
    public static final String HALL_BLOCK = "hallBlock";//霍尔堵塞数
    //无线连接=================================================================================================================
    public static final String IOT_SWTRANS = "iotSwTrans";
    public static final String IOT_SWUSERNAME = "iotSwUserName";
    public static final String IOT_SWPASSWORD = "iotSwPassword";
    public static final String IOT_SWCLIENTID = "iotSwClientId";
    public static final String IOT_SWSERIALPORT = "iotSwSerialName";
    public static final String IOT_SWBAUDRATE = "iotSwBadurate";

    public static final String NIGHT="night";

    /*****************************************以下是车体****************************************************/
    public static final String WHEEL_LEN = "diswheellen";
    public static final String WHEEL_LEFT_LEN = "diswheelleftlen";
    public static final String WHEEL_RIGHT_LEN = "diswheelrightlen";
    public static final String WHEEL_DIS_GROUND = "disgroundhight";

    /****************************************以下是施工设计开始位置*****************************************/
    public static final String SW_MACHINETYPE ="swMachineType";
    public static final String SW_SN="swSn";
    public static final String SW_PROJECT = "swProjectName";
    public static final String ZJ_MACHINETYPE = "zjMachineType";//钻机 110
    public static final String ZJ_SN = "zjSn";//钻机编号
    public static final String ZQ_SN = "zqSn";//钻杆类型编号7010
    public static final String ZJ_PROJECT = "zjProjectName";//钻机项目

    /**
     * Each WORK_ key with a default pairs by name with a DEFAULT_WORK constant below, e.g.
     * WORK_HAMMERRADIUS with DEFAULT_WORKHAMMERADIUS ("2.4"). Keys such as WORK_ISHOOK,
     * WORK_ISFULL and WORK_FIELDTYPE have no default here.
     */
    public static final String WORK_FIELDTYPE = "workFieldType";
    public static final String WORK_HAMMERNAME = "workHammerName";
    public static final String WORK_HAMMERRADIUS = "workHammerRadius";
    public static final String WORK_HAMMERWEIGHT = "workHammerWeight";
    public static final String WORK_MINSAMPLING = "workMinSampling";
    public static final String WORK_STARTTIME = "workStartTime";
    public static final String WORK_SELECTTIME = "workSelectTime";
    public static final String WORK_MINDIS = "workMinDis";
    public static final String WORK_ISOPENDLTA = "workIsOpenDlta";
    public static final String WORK_MAXDLTA = "workMaxDlta";
    public static final String WORK_ISHOOK = "workIsHook";
    public static final String WORK_ISCHECK = "workIsCheck";
    public static final String WORK_STOPTIME = "workStopTime";
    public static final String WORK_SCALE = "workScale";
    public static final String WORK_SCALEHIGH = "workScaleHigh";
    public static final String WORK_ISFULL = "workIsFull";
    public static final String WORK_DESIGNCOUNT = "workDesignCount";
    public static final String WORK_YYH = "workYyh";
    public static final String WORK_YYHHEIGHT = "workYyhHeight";
    public static final String WORK_YYHDROP = "workYyhDrop";
    public static final String WORK_ENERGY = "workDesignEnergy";
    public static final String WORK_RECORDMODE = "workRecordMode"; //记录模式
    public static final String WORK_ADDMODE = "workAddMode";//添加方法（连续添加^单次添加）

    /**
     * Work defaults are decimal text, e.g. Double.parseDouble(DEFAULT_WORKSCALE) gives 0.9.
     * Integer.parseInt would throw NumberFormatException on "0.9" or "2.4".
     */
    public static final String DEFAULT_WORKHAMMERWEIGHT = "1";
    /**
     * Same text "1000" as DEFAULT_INTERVAL, but a separate constant.
     */
    public static final String DEFAULT_HAMMER_INTERVAL = "1000";
    //    单锤锤击时间
    public static final String DEFAULT_HALL_RECORD = "30000";
    public static final String DEFAULT_WORKHAMMERADIUS = "2.4";
    public static final String DEFAULT_WORKMINSAMPLING = "0.1";
    public static final String DEFAULT_WORKSTARTTIME = "5";
    public static final String DEFAULT_WORKSELECTTIME = "5";
    public static final String DEFAULT_WORKMINDIS = "0.5";
    public static final String DEFAULT_WORKMAXDLTA = "1";
    public static final String DEFAULT_WORKSTOPTIME = "5";
    public static final String DEFAULT_WORKSCALE = "0.9";
    public static final String DEFAULT_WORKSCALEHIGH = "2";
    public static final String DEFAULT_WORKYYH = "2";
    public static final String DEFAULT_WORKYYHHEIGHT = "2";
    public static final String DEFAULT_WORKYYHDROP = "0.3";//[-1,0.3]
    public static final String DEFAULT_INTERVAL = "1000";
}
