/*
 * Keeps the app's saved settings behind one shared ConfigUtil object. Each setting maps to a
 * string key in a CustomProperties store that the constructor loads once. Getters read a key with
 * a fallback string and convert it to a boolean, int, float, enum, or a value object such as
 * DeviceConnection, GnssModelSet, Wheel or NtripParam. Setters turn their argument into text and
 * return setProperty's boolean. Most device groups repeat one shape: a transport enum, serial
 * details, and often an active state, type, address or frequency. Each accessor calls selfCheck
 * first, and getInstance creates the object on first use.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.commonutils.utils.Config;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * Each key string is shared by a getter and its setter, so changing the text on only one side
 * means the getter no longer reads what the setter wrote.
 */
public class ConfigUtil {

    /**
     * Log tag used only when loading the store fails in the constructor.
     */
    private static final String TAG = "ConfigUtil";

    /**
     * Backing key/value store, created and loaded in the constructor and used by every getter and
     * setter of this object.
     */
    private CustomProperties config;//属性文件操作类


    /**
     * Shared object, set by init or by the first getInstance call and never reset afterwards,
     * since both paths assign only while it is null.
     */
    private static ConfigUtil instance = null;

    /**
     * init takes the class lock, so concurrent init calls build only one object; getInstance and
     * selfCheck do the same null check without that lock.
     */
    public static synchronized void init() {
        if (instance == null) {
            instance = new ConfigUtil();
        }
    }

    /**
     * Returns the shared object, building it through selfCheck if init has not run yet, so the
     * first caller pays for loading the store.
     */
    public static ConfigUtil getInstance() {
        selfCheck();
        return instance;
    }

    /**
     * Creates the shared object if it is still null; getInstance and each accessor call it before
     * doing anything else.
     */
    private static void selfCheck() {
        if (instance == null) {
            instance = new ConfigUtil();
        }
    }

    /**
     * Private, so objects come only from init or selfCheck.
     */
    private ConfigUtil() {
        // config has no initializer, so on construction this check finds null and a new store is
        // made.
        if (config == null) {
            config = new CustomProperties();
        }
        // A failed load is logged and swallowed, so the object is still created and its getters
        // work from whatever the store then holds.
        try {
            config.load();
        } catch (Exception e) {
            // The concatenation keeps Log.e from receiving a null message when getMessage returns
            // null.
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * 获取服务器上传设置
     */
    public String getServerUpload() {
        selfCheck();
        // Returned as raw text with "0" as the default argument, so callers do their own parsing.
        return config.getProperty("buseserver", "0");
    }

    public boolean setServerUpload(String upload) {
        selfCheck();
        // String.valueOf on a String argument resolves to valueOf(Object), which turns null into
        // the text null instead of passing a null value on.
        return config.setProperty("buseserver", String.valueOf(upload));
    }

    /**
     * 获取控制策略
     */
    public boolean getAutoStrategy() {
        selfCheck();
        // parseBoolean yields true only for the text true in any letter case, so any other stored
        // text reads as false.
        String isAuto = config.getProperty("buseAutoStrategy", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isAuto);
    }

    /**
     * 设置控制策略
     */
    public boolean setAutoStrategy(boolean auto) {
        selfCheck();
        // String.valueOf(boolean) writes true or false, which parseBoolean in the getter reads
        // back unchanged.
        return config.setProperty("buseAutoStrategy", String.valueOf(auto));
    }

    /**
     * 获取是否为北斗
     */
    public boolean getIsBeiDou() {
        selfCheck();
        // This flag defaults through Config.DEFAULT_TRUE, unlike most flags here, which use
        // DEFAULT_FALSE.
        String isAuto = config.getProperty("buseIsBeiDou", Config.DEFAULT_TRUE);
        return Boolean.parseBoolean(isAuto);
    }

    /**
     * 设置是否为北斗
     */
    public boolean setIsBeiDou(boolean isBeiDou) {
        selfCheck();
        return config.setProperty("buseIsBeiDou", Boolean.toString(isBeiDou));
    }


    /**
     * 获取界面显示类型
     *
     * @return 是否横屏
     */
    public boolean getDisplay() {
        selfCheck();
        String horizontion = config.getProperty("horizontion", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(horizontion);
    }

    /**
     * 写入界面显示类型
     *
     * @param horizontion 是否横屏
     */
    public boolean setDisplay(boolean horizontion) {
        selfCheck();
        return config.setProperty("horizontion", String.valueOf(horizontion));
    }

    /**
     * 写入日夜模式
     *
     * @param isNight 是否夜间模式
     */
    public boolean setNight(boolean isNight) {
        selfCheck();
        return config.setProperty("night", String.valueOf(isNight));
    }

    /**
     * 获得当前日夜模式   false白天  true当前夜间
     */
    public boolean getNight() {
        selfCheck();
        // Any stored text other than true, such as yes or 1, reads as false and so as day mode.
        String isNight = config.getProperty("night", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isNight);
    }

    /**
     * 获取 是 单GNSS  还是多GNSS
     *
     * @return 是否为多模
     */
    public boolean getGnssMoudle() {
        selfCheck();
        // The setter takes caller-supplied text, so only text equal to true ignoring case reads
        // back as multi-mode; for example, setGnssMoudle("1") reads back false.
        String isOpenGnssModle = config.getProperty("buseGnssModel", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenGnssModle);
    }

    /**
     * 设置 单GNSS  还是多GNSS
     *
     * @param gnssmoudle 是否为多模
     */
    public boolean setGnssMoudle(String gnssmoudle) {
        selfCheck();
        // The String parameter goes through String.valueOf, so null is stored as the text null,
        // which the getter parses as false.
        return config.setProperty("buseGnssModel", String.valueOf(gnssmoudle));
    }

    /**
     * 获取耦合参数
     */
    public GnssModelSet getGnssMoudleSet() {
        selfCheck();
        // All five keys default to "0". The first two are parsed as int and the rest as float, so
        // a stored 1.5 under gnssModelMethod makes parseInt throw NumberFormatException to the
        // caller.
        String gnssModelMethod = config.getProperty("gnssModelMethod", "0");
        String gnssModelTrans = config.getProperty("gnssModelTrans", "0");
        String gnssModelX = config.getProperty("gnssModelX", "0");
        String gnssModelY = config.getProperty("gnssModelY", "0");
        String gnssModelH = config.getProperty("gnssModelH", "0");

        // This method only reads the store and fills a new GnssModelSet on each call; saving new
        // values goes through setgnssModelSet.
        GnssModelSet gnssModelSet = new GnssModelSet();
        gnssModelSet.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        gnssModelSet.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        // Float.valueOf returns a boxed Float that is unboxed for the setter; stored text 0.25
        // arrives as 0.25f.
        gnssModelSet.setGnssModelX(Float.valueOf(gnssModelX));
        gnssModelSet.setGnssModelY(Float.valueOf(gnssModelY));
        gnssModelSet.setGnssModelH(Float.valueOf(gnssModelH));
        return gnssModelSet;
    }

    /**
     * Writes the coupling parameters as five separate keys. Each write runs even if an earlier one
     * failed, and true is returned only when all five succeed; floats go through String.valueOf,
     * so 1.5f is stored as 1.5.
     */
    public boolean setgnssModelSet(int gnssModelMethod, int gnssModelTrans, float gnssModelX, float gnssModelY, float gnssModelH) {
        selfCheck();
        boolean r1 = config.setProperty("gnssModelMethod", String.valueOf(gnssModelMethod));
        boolean r2 = config.setProperty("gnssModelTrans", String.valueOf(gnssModelTrans));
        boolean r3 = config.setProperty("gnssModelX", String.valueOf(gnssModelX));
        boolean r4 = config.setProperty("gnssModelY", String.valueOf(gnssModelY));
        boolean r5 = config.setProperty("gnssModelH", String.valueOf(gnssModelH));
        return r1 && r2 && r3 && r4&&r5;
    }


    /**
     * 获取GNSS连接方式
     *
     * @return GNSS连接方式
     */
    public DeviceTransEnum getGnssTrans() {
        selfCheck();
        // The stored number is the getType value written by setGnssTrans, and fromInt maps it
        // back. Non-numeric text throws NumberFormatException before reaching fromInt.
        String trans = config.getProperty("gnssTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 设置GNSS连接方式
     *
     * @param trans 连接方式
     * @return 是否写入成功
     */
    public boolean setGnssTrans(DeviceTransEnum trans) {
        selfCheck();
        // A null trans throws NullPointerException here, before anything is written.
        return config.setProperty("gnssTrans", String.valueOf(trans.getType()));
    }

    /**
     * 获取GNSS节点信息
     *
     * @return device gnss连接信息
     */
    public DeviceConnection getGnssSerial() {
        selfCheck();
        // Unlike most serial getters here, this one defaults to a device path and baud rate 38400
        // rather than empty text and 0.
        String device = config.getProperty("gnssportname", "/dev/ttymxc2");
        String baudrate = config.getProperty("gnssbandrate", "38400");
        String serialType = config.getProperty("gnssSerialType", "0");
        // The three-argument form carries the serial type; a non-numeric baud rate or type throws
        // NumberFormatException.
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType));
    }

    /**
     * 设置GNSS串口信息
     *
     * @param device   节点
     * @param baudrate 波特率
     * @param type     类型
     * @return 是否写入成功
     */
    public boolean setGnssSerial(String device, int baudrate, int type) {
        selfCheck();
        // All three writes run before the results are combined, so a failure in one still leaves
        // the others written and the method returns false.
        boolean b1 = config.setProperty("gnssportname", device);
        boolean b2 = config.setProperty("gnssbandrate", String.valueOf(baudrate));
        boolean b3 = config.setProperty("gnssSerialType", String.valueOf(type));
        return b1 && b2 && b3;
    }

    /**
     * 获取gnss天线信息
     *
     * @return 天线
     */
    public AntennaEnum getGnssAntenna() {
        selfCheck();
        // The setter takes a raw int rather than an AntennaEnum, so any integer can be stored;
        // int2mode decides how it maps back.
        String strAnt = config.getProperty("gnssantenna", "0");
        int ant = Integer.parseInt(strAnt);
        return AntennaEnum.int2mode(ant);
    }

    /**
     * 设置gnss天线信息
     *
     * @param ant 天线
     * @return 是否设置成功
     */
    public boolean setGnssAntenna(int ant) {
        selfCheck();
        return config.setProperty("gnssantenna", String.valueOf(ant));
    }

    /**
     * 获取模式
     *
     * @return 高程系统模式
     */
    public AltSystemEnum getGnssAltSystem() {
        selfCheck();
        // Stored as a raw int from setGnssAltSystem and converted through AltSystemEnum.int2Mode,
        // so the enum alone decides what an unlisted number becomes.
        String strAlt = config.getProperty("gnssaltSystem", "0");
        int alt = Integer.parseInt(strAlt);
        return AltSystemEnum.int2Mode(alt);
    }

    /**
     * 设置模式
     *
     * @param alt 高程系统模式
     * @return 是否设置成功
     */
    public boolean setGnssAltSystem(int alt) {
        selfCheck();
        return config.setProperty("gnssaltSystem", String.valueOf(alt));
    }

    /**
     * @Description:天线高
     * @return 返回天线高
     */
    public float getAntemmaHeight() {
        selfCheck();
        // The Float result unboxes to the float return. Text written by setAntemmaHeight that is
        // not a number makes this throw NumberFormatException.
        String AntemmaHeight = config.getProperty("antennaheight", "0");
        return Float.valueOf(AntemmaHeight);
    }

    /**
     * @Description:天线高
     * @return 是否写入成功
     */
    public boolean setAntemmaHeight(String AntemmaHeight) {
        selfCheck();
        // Text is stored as given, with no numeric check, so a bad value surfaces only when the
        // getter parses it.
        return config.setProperty("antennaheight", AntemmaHeight);
    }

    /**
     * @Description:天线标杆高
     * @return 返回天线高
     */
    public float getAntemmaHeight2() {
        selfCheck();
        // Separate key from antennaheight; both default to 0 and are kept independently.
        String AntemmaHeight = config.getProperty("antennaheight2", "0");
        return Float.valueOf(AntemmaHeight);
    }


    /**
     * @Description:天线标杆高
     * @return 是否写入成功
     */
    public boolean setAntemmaHeight2(String AntemmaHeight) {
        selfCheck();
        // String.valueOf on the String argument stores null as the text null, which
        // getAntemmaHeight2 then cannot parse as a float.
        return config.setProperty("antennaheight2", String.valueOf(AntemmaHeight));
    }

    /**
     * @Description:gnss的坐标补偿 x
     * @return 返回坐标补偿x
     */
    public float getGnssCorrectionX() {
        selfCheck();
        // The three correction getters read coord_correction_x, _y and _h. The Z accessors use the
        // _h key, so a value set with setGnssCorrectionZ comes back from getGnssCorrectionZ.
        String dltaX = config.getProperty("coord_correction_x", "0");
        return Float.parseFloat(dltaX);
    }

    /**
     * @Description:gnss的坐标补偿 y
     * @return 返回坐标补偿y
     */
    public float getGnssCorrectionY() {
        selfCheck();
        String dltaY = config.getProperty("coord_correction_y", "0");
        return Float.parseFloat(dltaY);
    }

    /**
     * @Description:gnss的坐标补偿 z
     * @return 返回坐标补偿高
     */
    public float getGnssCorrectionZ() {
        selfCheck();
        String dltaZ = config.getProperty("coord_correction_h", "0");
        return Float.parseFloat(dltaZ);
    }

    /**
     * @Description:gnss的坐标补偿 x
     * @return 是否写入成功
     */
    public boolean setGnssCorrectionX(String dltaX) {
        selfCheck();
        // Stored verbatim; for example, setGnssCorrectionX("-0.02") reads back as -0.02f.
        return config.setProperty("coord_correction_x", dltaX);
    }

    /**
     * @Description:gnss的坐标补偿 y
     * @return 是否写入成功
     */
    public boolean setGnssCorrectionY(String dltaY) {
        selfCheck();
        return config.setProperty("coord_correction_y", dltaY);
    }

    /**
     * @Description:gnss的坐标补偿 z
     * @return 是否写入成功
     */
    public boolean setGnssCorrectionZ(String dltaZ) {
        selfCheck();
        return config.setProperty("coord_correction_h", dltaZ);
    }


    /**
     * @Description:轮胎参数  宽度+长度
     * @return 返回轮胎参数
     */
    public Wheel getWheel() {
        selfCheck();
        //轮胎参数
        String wheelLen = config.getProperty("diswheellen", "1");
        // All four wheel values default to 1 rather than 0.
        String wheelHeight = config.getProperty("disgroundhight", "1");
        String wheelRight = config.getProperty("diswheelrightlen", "1");
        String wheelLeft = config.getProperty("diswheelleftlen", "1");
        Wheel wheel = new Wheel();
        wheel.setLen(Float.parseFloat(wheelLen));
        wheel.setGround(Float.parseFloat(wheelHeight));
        // Left and right come from diswheelleftlen and diswheelrightlen; swapping these keys would
        // swap the wheel sides without any error.
        wheel.setLeft(Float.parseFloat(wheelLeft));
        wheel.setRight(Float.parseFloat(wheelRight));
        return wheel;
    }

    /**
     * @Description:轮胎参数  宽度+长度
     * @return 是否写入成功
     */
    public boolean setWheel(float len, float ground, float left, float right) {
        selfCheck();
        // Right is written before left, but the order does not matter because each value has its
        // own key; the result is true only if all four writes succeed.
        boolean r1 = config.setProperty("diswheellen", String.valueOf(len));
        boolean r2 = config.setProperty("disgroundhight", String.valueOf(ground));
        boolean r3 = config.setProperty("diswheelrightlen", String.valueOf(right));
        boolean r4 = config.setProperty("diswheelleftlen", String.valueOf(left));
        return r1 && r2 && r3 && r4;
    }


    /**
     * 手持模组连接方式
     * @param trans 串口连接，wifi连接
     * @return 命令是否写入成功
     */
    public boolean setRadioTrans(DeviceTransEnum trans) {
        selfCheck();
        // The radio link has its own radioTrans key, separate from gnssTrans, so the two devices
        // can use different transports.
        return config.setProperty("radioTrans", String.valueOf(trans.getType()));
    }

    /**
     *  获取手持模组连接方式
     * @return 获取手持模组连接方式
     */
    public DeviceTransEnum getRadioTrans() {
        selfCheck();
        String trans = config.getProperty("radioTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 获取手持模组节点信息
     */
    public DeviceConnection getRadioSerial() {
        selfCheck();
        // Like the GNSS link, this one defaults to a device path and 38400 baud rather than empty
        // text.
        String device = config.getProperty("radioportname", "/dev/ttymxc4");
        String baudrate = config.getProperty("radiobandrate", "38400");
        String serialType = config.getProperty("radioSerialType", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType));
    }

    /**
     * 手持连接串口信息
     */
    public boolean setRadioSerial(String device, int baudrate, int type) {
        selfCheck();
        boolean b1 = config.setProperty("radioportname", device);
        boolean b2 = config.setProperty("radiobandrate", String.valueOf(baudrate));
        boolean b3 = config.setProperty("radioSerialType", String.valueOf(type));
        return b1 && b2 && b3;
    }

    /**
     * 手持是否为在线差分
     */
    public boolean setDiffType(int type) {
        // 0 - 远程差分
        // 1 - 手持差分
        selfCheck();
        // Any int is accepted, and getDiffType returns it unchanged after parsing.
        return config.setProperty("diffType", String.valueOf(type));
    }

    /**
     *  手持在线差分标识
     */
    public int getDiffType() {
        selfCheck();
        String type = config.getProperty("diffType", "0");
        return Integer.parseInt(type);
    }

    /**
     * 差分连接方式
     */
    public boolean setDiffTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("diffTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getDiffTrans() {
        selfCheck();
        // Reads the getType number that setDiffTrans stored under diffTrans.
        String trans = config.getProperty("diffTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public DeviceConnection getDiffSerial() {
        selfCheck();
        // Built with the two-argument DeviceConnection constructor, so no serial type is read for
        // this link; the key spelling diffBadurate must match setDiffSerial.
        String device = config.getProperty("diffSerialName", "");
        String baudrate = config.getProperty("diffBadurate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }


    public NtripParam getDiffParam() {
        selfCheck();
        // User, password and mount point are each read with an empty-string default and copied
        // into a new NtripParam.
        String user = config.getProperty("diffUser", "");
        String pwd = config.getProperty("diffPwd", "");
        String mount = config.getProperty("diffMountPoint", "");
        NtripParam ntrip = new NtripParam();
        ntrip.setUserId(user);
        ntrip.setPwd(pwd);
        ntrip.setMountpoint(mount);
        return ntrip;
    }

    /**
     * Both writes are done before the return expression, so the && there cannot skip the second
     * write.
     */
    public boolean setDiffSerial(String device, int baudrate ) {
        selfCheck();
        boolean r1 = config.setProperty("diffSerialName", device);
        boolean r2 = config.setProperty("diffBadurate", String.valueOf(baudrate));
        return r1 && r2 ;
    }



    /**
     * A null ntripParam throws NullPointerException on the first getter call, before any key is
     * written; otherwise the three fields go to separate keys.
     */
    public boolean setDiffNtrip(NtripParam ntripParam) {
        selfCheck();
        boolean r1 = config.setProperty("diffUser", ntripParam.getUserId());
        boolean r2 = config.setProperty("diffPwd", ntripParam.getPwd());
        boolean r3 = config.setProperty("diffMountPoint", ntripParam.getMountpoint());
        return r1 && r2 && r3 ;
    }


    /**
     * Sixents差分的连接方式
     */
    public boolean setSixentsTrans(DeviceTransEnum trans) {
        // Opens a second correction-source group with the same pattern as the diff keys:
        // transport, serial pair, then credential strings, a mount point and a type number.
        selfCheck();
        return config.setProperty("sixentsTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getSixentsTrans() {
        selfCheck();
        String trans = config.getProperty("sixentsTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public DeviceConnection getSixentsSerial() {
        selfCheck();
        // Two-argument connection again, so this source has no serial type key.
        String device = config.getProperty("sixentsSerialName", "");
        String baudrate = config.getProperty("sixentsBadurate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setSixentsSerial(String device, int baudrate) {
        selfCheck();
        boolean r1 = config.setProperty("sixentsSerialName", device);
        boolean r2 = config.setProperty("sixentsBadurate", String.valueOf(baudrate));
        return r1 && r2;
    }

    public boolean setSixentsAk(String ak) {
        selfCheck();
        // The ak, as and sn values are plain text, kept in the store as given and read back with
        // empty defaults.
        return config.setProperty("sixentsAk", ak);
    }

    public String getSixentsAk() {
        selfCheck();
        String ak = config.getProperty("sixentsAk", "");
        return ak;
    }

    public boolean setSixentsAs(String as) {
        selfCheck();
        return config.setProperty("sixentsAs", as);
    }

    public String getSixentsAs() {
        selfCheck();
        String as = config.getProperty("sixentsAs", "");
        return as;
    }

    public boolean setSixentsSn(String sn) {
        selfCheck();
        return config.setProperty("sixentsSn", sn);
    }

    public String getSixentsSn() {
        selfCheck();
        String sn = config.getProperty("sixentsSn", "");
        return sn;
    }

    public boolean setSixentsMount(String mount) {
        selfCheck();
        return config.setProperty("sixentsMountPoint", mount);
    }

    public String getSixentsMount() {
        selfCheck();
        // Unlike the other strings in this group, the mount point has a non-empty default, so an
        // unset key returns that text.
        String mount = config.getProperty("sixentsMountPoint", "RTCM33_GRCEJ");
        return mount;
    }

    public boolean setSixentsType(int type) {
        selfCheck();
        return config.setProperty("sixentsType", String.valueOf(type));
    }

    public int getSixentsType() {
        selfCheck();
        // setSixentsType always writes integer text, so values stored through it parse back
        // without error.
        String type = config.getProperty("sixentsType", "0");
        return Integer.parseInt(type);
    }


    /**
     * Starts the tjs device group: transport, active state, serial link, MAC and type.
     */
    public boolean setTjsTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("tjsTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getTjsTrans() {
        selfCheck();
        String trans = config.getProperty("tjsTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public boolean setTjsActive(int active) {
        selfCheck();
        // Active is stored as a raw int and read back through DeviceActiveEnum.fromInt.
        return config.setProperty("tjsActive", String.valueOf(active));
    }

    public DeviceActiveEnum getTjsActive() {
        selfCheck();
        String active = config.getProperty("tjsActive","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    public DeviceConnection getTjsSerial() {
        selfCheck();
        // The port and baud keys start with upper-case TJS, while the serial type key is
        // lower-case tjsSerialType; each must match setTjsSerial exactly.
        String device = config.getProperty("TJSPortName", "");
        String baudrate = config.getProperty("TJSBaudRate", "0");
        String serialType = config.getProperty("tjsSerialType", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType));
    }

    public boolean setTjsSerial(String device, int baudrate, int type) {
        selfCheck();
        boolean r1 = config.setProperty("TJSPortName", device);
        boolean r2 = config.setProperty("TJSBaudRate", String.valueOf(baudrate));
        boolean r3 = config.setProperty("tjsSerialType", String.valueOf(type));
        return r1 && r2&& r3;
    }

    public boolean setTjsMac(String mac) {
        selfCheck();
        return config.setProperty("TJSMAC", mac);
    }

    public String getTjsMac() {
        selfCheck();
        // The MAC is plain text with an empty default.
        return config.getProperty("TJSMAC", "");
    }

    public boolean setTjsType(int type) {
        selfCheck();
        return config.setProperty("tjsType", String.valueOf(type));
    }

    public int getTjsType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("tjsType", "0"));
    }


    /**
     * Starts the angle sensor group: transport, active state, type, address, serial link, X and Y
     * values and a filter flag.
     */
    public boolean setAngleTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("angleTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getAngleTrans() {
        selfCheck();
        String trans = config.getProperty("angleTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public boolean setAngleActive(int active) {
        selfCheck();
        return config.setProperty("angleActive", String.valueOf(active));
    }

    public DeviceActiveEnum getAngleActive() {
        selfCheck();
        String active = config.getProperty("angleActive","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    public boolean setAngleType(int type) {
        selfCheck();
        return config.setProperty("angleType", String.valueOf(type));
    }
    public int getAngleType() {
        selfCheck();
        String type = config.getProperty("angleType","0");
        return Integer.parseInt(type);
    }

    public boolean setAngleAddress(String address) {
        selfCheck();
        // The address is written as text but getAngleAddress parses it with parseInt, so only
        // integer text reads back; an unset address reads as 1.
        return config.setProperty("angleAddress", address);
    }

    public int getAngleAddress() {
        selfCheck();
        String type = config.getProperty("angleAddress","1");
        return Integer.parseInt(type);
    }

    public DeviceConnection getAngleSerial() {
        selfCheck();
        String device = config.getProperty("ANGLEPortName", "");
        String baudrate = config.getProperty("ANGLEBaudRate", "0");
        String type = config.getProperty("angleSerialType","0");
        // Three-argument connection, with the serial type from angleSerialType.
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(type));
    }

    public boolean setAngleSerial(String device,int baudrate, int type) {
        selfCheck();
        boolean b1 = config.setProperty("ANGLEPortName", device);
        boolean b2 = config.setProperty("ANGLEBaudRate",String.valueOf(baudrate));
        boolean b3 = config.setProperty("angleSerialType", String.valueOf(type));
        return b1&&b2&&b3;
    }


    public float getAngleX() {
        selfCheck();
        // X and Y default to 0 and are parsed as float, while their setters store the caller's
        // text unchanged.
        float dx = Float.parseFloat(config.getProperty("angleX", "0"));
        return dx;
    }

    public boolean setAngleX(String anglex) {
        selfCheck();
        return config.setProperty("angleX", anglex);
    }


    public float getAngleY() {
        selfCheck();
        float dy = Float.parseFloat(config.getProperty("angleY", "0"));
        return dy;
    }

    public boolean setAngleY(String angley) {
        selfCheck();
        return config.setProperty("angleY", angley);
    }

    public int getAngleFilter() {
        selfCheck();
        // Filter is an int flag rather than a boolean, with default 0.
        int isFilter=Integer.parseInt(config.getProperty("angleFilter", "0"));
        return isFilter;
    }

    public boolean setAngleFilter(int isFilter) {
        selfCheck();
        return config.setProperty("angleFilter", String.valueOf(isFilter));
    }


    /**
     * The CAN group keeps only a transport and a port/baud pair, and its connection is built
     * without a serial type.
     */
    public boolean setCanTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("canTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getCanTrans() {
        selfCheck();
        String trans=config.getProperty("canTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public DeviceConnection getCanSerial() {
        selfCheck();
        String device = config.getProperty("CANPortName", "");
        String baudrate = config.getProperty("CANBaudRate","0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setCanSerial(String device, int baudrate) {
        selfCheck();
        boolean r1 = config.setProperty("CANPortName", device);
        boolean r2 = config.setProperty("CANBaudRate", String.valueOf( baudrate));
        return r1 && r2;
    }



    //CAN信号灯接口
    public boolean setCan2Trans(DeviceTransEnum trans) {
        // This second CAN link uses canCp and CANCp keys, separate from the first CAN link's, so
        // both can be set at once.
        selfCheck();
        return config.setProperty("canCpTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getCan2Trans() {
        selfCheck();
        String trans = config.getProperty("canCpTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public DeviceConnection getCan2Serial() {
        selfCheck();
        String device = config.getProperty("CANCpPortName", "");
        String baudrate = config.getProperty("CANCpBaudRate","0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setCan2Serial(String device, int baudrate) {
        selfCheck();
        boolean r1 = config.setProperty("CANCpPortName", device);
        boolean r2 = config.setProperty("CANCpBaudRate", String.valueOf(baudrate));
        return r1 && r2;
    }



    /**
     * 设置电量计连接方式
     */
    public boolean setElectricTrans(DeviceTransEnum trans) {
        // Starts the electric meter group: transport, active state, period, serial link, target
        // and threshold.
        selfCheck();
        return config.setProperty("electricTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getElectricTrans() {
        selfCheck();
        String trans = config.getProperty("electricTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }


    /**
     * 设置电量计的启用方式
     */
    public boolean setElectricActive(int active) {
        selfCheck();
        // The active state is stored under the key electricType, and getElectricActive reads that
        // same key, so this device has no separate type value.
        return config.setProperty("electricType", String.valueOf(active));
    }
    public DeviceActiveEnum getElectricActive() {
        selfCheck();
        String active = config.getProperty("electricType","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }


    public int getElectricPeriod() {
        selfCheck();
        // The period defaults to 1000 and is parsed as int. The setter takes text, so a period of
        // 500 must be written as the string 500.
        return Integer.parseInt(config.getProperty("electricPeriod", "1000"));
    }

    public boolean setElectricPeriod(String period) {
        selfCheck();
        return config.setProperty("electricPeriod", period);
    }


    public DeviceConnection getElectricSerial() {
        selfCheck();
        String device = config.getProperty("ELECTRICPortName", "");
        String baudrate = config.getProperty("ELECTRICBaudRate", "0");
        // The serial type key is spelled ELECTRICSerialtype, and setElectricSerial writes the same
        // spelling.
        String type = config.getProperty("ELECTRICSerialtype","0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(type));
    }


    public boolean setElectricSerial(String device, int baudrate, int type) {
        selfCheck();
        boolean b1 = config.setProperty("ELECTRICPortName", device);
        boolean b2 = config.setProperty("ELECTRICBaudRate", String.valueOf(baudrate));
        boolean b3 = config.setProperty("ELECTRICSerialtype", String.valueOf(type));
        return b1 && b2&&b3;
    }


    /**
     * 电量计余量
     * 0表示归零  -1表示不校准
     */
    public boolean setElectricTarget(String target) {
        selfCheck();
        // The text is stored as given. getElectricTarget parses both special values from the
        // javadoc as floats; for example, -1 reads back as -1.0f.
        return config.setProperty("ELECTRICTarget", target);
    }

    /**
     * 电量计电量的剩余量
     */
    public float getElectricTarget() {
        selfCheck();
        return Float.parseFloat(config.getProperty("ELECTRICTarget","0"));
    }

    public String getElectricThreshold() {
        selfCheck();
        // The threshold is returned as raw text with default 0, unlike the target, which is parsed
        // to float.
        return config.getProperty("ELECTRIC_threshold", "0");
    }

    public boolean setElectricThreshold(String electricthreshold) {
        selfCheck();
        return config.setProperty("ELECTRIC_threshold", electricthreshold);
    }

    //编码器

    public boolean setEncoderTrans(DeviceTransEnum trans) {
        // Starts the encoder group: link settings plus calibration values such as unit, datum
        // flag, base and reference heights, direction and minimum height.
        selfCheck();
        return config.setProperty("encoderTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getEncoderTrans() {
        selfCheck();
        String trans = config.getProperty("encoderTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public boolean setEncoderActive(int active) {
        selfCheck();
        return config.setProperty("encoderActive", String.valueOf(active));
    }
    public DeviceActiveEnum getEncoderActive() {
        selfCheck();
        String active = config.getProperty("encoderActive","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }


    public boolean setEncoderType(int type) {
        selfCheck();
        return config.setProperty("encoderType", String.valueOf(type));
    }
    public boolean setEncoderAddress(String address) {
        selfCheck();
        // Address and frequency are stored as text but read back with parseInt, each defaulting to
        // 1.
        return config.setProperty("encoderAddress", address);
    }
    public boolean setEncoderFre(String fre) {
        selfCheck();
        return config.setProperty("encoderFre", fre);
    }


    public int getEncoderType() {
        selfCheck();
        String type = config.getProperty("encoderType","0");
        return Integer.parseInt(type);
    }
    public int getEncoderAddress() {
        selfCheck();
        String type = config.getProperty("encoderAddress","1");
        return Integer.parseInt(type);
    }
    public int getEncoderFre() {
        selfCheck();
        String type = config.getProperty("encoderFre","1");
        return Integer.parseInt(type);
    }

    public DeviceConnection getEncoderSerial() {
        selfCheck();
        String device = config.getProperty("encoderPortName", "");
        String baudrate = config.getProperty("encoderBaudRate", "0");
        String serialType = config.getProperty("encoderSerialType","0");
        // Three-argument connection built from encoderPortName, encoderBaudRate and
        // encoderSerialType.
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType));
    }

    public boolean setEncoderSerial(String device, int baudrate, int type) {
        selfCheck();
        boolean r1 = config.setProperty("encoderPortName", device);
        boolean r2 = config.setProperty("encoderBaudRate", String.valueOf(baudrate));
        boolean r3 = config.setProperty("encoderSerialType", String.valueOf(type));
        return r1 && r2&&r3;
    }

    /**
     * 编码器计数
     */
    public float getEncoderUnit() {
        selfCheck();
        // The unit defaults to 0 and is written from a float via String.valueOf, so 0.01f is
        // stored as 0.01.
        String unit = config.getProperty("encoderUnit", "0");
        return Float.parseFloat(unit);
    }

    public boolean setEncoderUnit(float unit) {
        selfCheck();
        return config.setProperty("encoderUnit", String.valueOf(unit));
    }

    public boolean getEncoderIsDatum( ) {
        selfCheck();
        // The flag defaults through DEFAULT_FALSE, and setEncoderIsDatum writes true or false for
        // parseBoolean to read back.
        String isDatum = config.getProperty("encoderIsDatum", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isDatum);
    }

    public boolean setEncoderIsDatum(boolean isDatum) {
        selfCheck();
        return config.setProperty("encoderIsDatum", String.valueOf(isDatum));
    }

    /**
     * 编码器基准值
     */
    public float getEncoderBase() {
        selfCheck();
        // The base and the reference heights below each default to 0 and are parsed as float from
        // text the setters store unchanged.
        String base = config.getProperty("encoderBase", "0");
        return Float.parseFloat(base);
    }

    public boolean setEncoderBase(String base) {
        selfCheck();
       return config.setProperty("encoderBase", base);
    }

    /**
     * 编码器端基准标准值（GPS）
     */
    public float getEncoderBaseH( ) {
        selfCheck();
        String baseH = config.getProperty("encoderBaseH" , "0");
        return Float.parseFloat(baseH);
    }

    public boolean setEncoderBaseH(String baseH) {
        selfCheck();
        // String.valueOf on a String stores null as the text null, which then fails the float
        // parse in getEncoderBaseH.
        return config.setProperty("encoderBaseH",String.valueOf(baseH));
    }


    /**
     * 编码器末端基准值
     */
    public float getEncoderGps2Base( ) {
        selfCheck();
        String gps2Base = config.getProperty("encoderGps2Base" , "0");
        return Float.parseFloat(gps2Base);
    }
    public boolean setEncoderGps2Base(String gps2Base) {
        selfCheck();
        return config.setProperty("encoderGps2Base",String.valueOf(gps2Base));
    }

    /**
     * 编码器关联的gps设备的标准值
     */
    public float getEncoderGpsH( ) {
        selfCheck();
        String gpsH = config.getProperty("encoderGpsH" , "0");
        return Float.parseFloat(gpsH);
    }

    public boolean setEncoderGpsH(String gpsH) {
        selfCheck();
        return config.setProperty("encoderGpsH",String.valueOf(gpsH));
    }

    /**
     * 编码器关联的护筒标准值
     */
    public float getEncoderTargetH( ) {
        selfCheck();
        String targetH = config.getProperty("encoderTargetH" , "0");
        return Float.parseFloat(targetH);
    }

    public boolean setEncoderTargetH(String targetH) {
        selfCheck();
        return config.setProperty("encoderTargetH",String.valueOf(targetH));
    }

    public int getEncoderCW( ) {
        selfCheck();
        // The key is encoderCw with a lower-case w, while the method names use CW.
        String cw = config.getProperty("encoderCw", "0");
        return Integer.parseInt(cw);
    }

    public boolean setEncoderCW(int cw) {
        selfCheck();
        return config.setProperty("encoderCw", String.valueOf(cw));
    }


    public float getEncoderMinHeight( ) {
        selfCheck();
        // The minimum height is written from a float, so it always reads back as a valid float.
        String minHeight = config.getProperty("encoderMinHeight", "0");
        return Float.parseFloat(minHeight);
    }

    public boolean setEncoderMinHeight(float minHeight) {
        selfCheck();
        return config.setProperty("encoderMinHeight",String.valueOf(minHeight));
    }


    //数据的上传方式
    public boolean setUploadTrans(DeviceTransEnum trans) {
        // The upload link keeps only a transport and a port/baud pair.
        selfCheck();
        return config.setProperty("uploadTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getUploadTrans() {
        selfCheck();
        String trans = config.getProperty("uploadTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public DeviceConnection getUploadSerial() {
        selfCheck();
        // The setter writes the same two keys, uploadSerial and uploadBaudrate, that are read
        // here.
        String device = config.getProperty("uploadSerial", "");
        String baudrate = config.getProperty("uploadBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setUploadSerial(String device, int baudrate) {
        selfCheck();
        boolean r1 = config.setProperty("uploadSerial", device);
        boolean r2 = config.setProperty("uploadBaudrate", String.valueOf(baudrate));
        return r1 && r2 ;
    }


    //iot平台的连接方式


    public boolean setIotTrans(DeviceTransEnum trans) {
        // Starts the IoT group: a link plus product id, device name and device key strings, each
        // read with an empty default.
        selfCheck();
        return config.setProperty("iotTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getIotTrans() {
        selfCheck();
        String trans = config.getProperty("iotTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }


    public boolean setIotSerial(String device, int baudrate) {
        selfCheck();
        // The key spelling iotBadurate is shared with getIotSerial; both sides must keep it.
        boolean r1 = config.setProperty("iotSerialName", device);
        boolean r2 = config.setProperty("iotBadurate", String.valueOf(baudrate));
        return r1 && r2 ;
    }

    public DeviceConnection getIotSerial() {
        selfCheck();
        String device = config.getProperty("iotSerialName", "");
        String baudrate = config.getProperty("iotBadurate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setIotProductId(String productId) {
        selfCheck();
        return config.setProperty("iotProductId", productId);
    }

    public String getIotProductId() {
        selfCheck();
        String productId = config.getProperty("iotProductId", "");
        return productId;
    }

    public boolean setIotDeviceName(String deviceName) {
        selfCheck();
        return config.setProperty("iotDeviceName", deviceName);
    }

    public String getIotDeviceName() {
        selfCheck();
        String deviceName = config.getProperty("iotDeviceName", "");
        return deviceName;
    }




    public boolean setIotDevicePsk(String devicePsk) {
        selfCheck();
        // Stored as plain text like the other settings; this class applies no change on write or
        // read.
        return config.setProperty("iotDevicePsk", devicePsk);
    }

    public String getIotDevicePsk() {
        selfCheck();
        String devicePsk = config.getProperty("iotDevicePsk", "");
        return devicePsk;
    }



    //第三转
    public boolean setAnt3Trans(DeviceTransEnum trans) {
        // The ant3 group repeats the transport plus three-part serial layout under ant3 keys.
        selfCheck();
        return config.setProperty("ant3Trans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getAnt3Trans() {
        selfCheck();
        String trans = config.getProperty("ant3Trans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }


    public DeviceConnection getAnt3Serial() {
        selfCheck();
        String device = config.getProperty("ant3Serial", "");
        String baudrate = config.getProperty("ant3Baudrate", "0");
        String serialType = config.getProperty("ant3SerialType", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType));
    }

    public boolean setAnt3Serial(String device, int baudrate, int type) {
        selfCheck();
        boolean r1 = config.setProperty("ant3Serial", device);
        boolean r2 = config.setProperty("ant3Baudrate", String.valueOf(baudrate));
        boolean r3 = config.setProperty("ant3SerialType", String.valueOf(type));
        return r1 && r2&& r3;
    }


    //变形连接方式
    public boolean setHallTrans(DeviceTransEnum trans) {
        // The hall group adds a block count and a direction value to the usual link settings, both
        // stored as int.
        selfCheck();
        return config.setProperty("hallTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getHallTrans() {
        selfCheck();
        String trans = config.getProperty("hallTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }


    public DeviceConnection getHallSerial() {
        selfCheck();
        String device = config.getProperty("hallSerial", "");
        String baudrate = config.getProperty("hallBaudrate", "0");
        String serialType = config.getProperty("hallSerialType", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType));
    }

    public boolean setHallSerial(String device, int baudrate, int type) {
        selfCheck();
        boolean r1 = config.setProperty("hallSerial", device);
        boolean r2 = config.setProperty("hallBaudrate", String.valueOf(baudrate));
        boolean r3 = config.setProperty("hallSerialType", String.valueOf(type));
        return r1 && r2&& r3;
    }


    public int getHallBlock() {
        selfCheck();
        // The block defaults to 0, and any int written by setHallBlock reads back unchanged.
        String base = config.getProperty("hallBlock", "0");
        return Integer.parseInt(base);
    }

    public boolean setHallBlock(int base) {
        selfCheck();
        return config.setProperty("hallBlock",String.valueOf(base));
    }


    public int getHallCw() {
        selfCheck();
        String cw = config.getProperty("hallCw", "0");
        return Integer.parseInt(cw);
    }

    public boolean setHallCw(int cw) {
        selfCheck();
        return config.setProperty("hallCw", String.valueOf(cw));
    }


    //张力的连接方式
    public boolean setTensionTrans(DeviceTransEnum trans) {
        // The tension transport is stored under buseTension rather than a tension-prefixed key;
        // getTensionTrans reads the same key.
        selfCheck();
        return config.setProperty("buseTension", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getTensionTrans() {
        selfCheck();
        String trans = config.getProperty("buseTension", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }



    public DeviceConnection getTensionSerial() {
        selfCheck();
        String device = config.getProperty("tensionPortName", "");
        // The baud key is spelled tensionBandRate, matching setTensionSerial.
        String baudrate = config.getProperty("tensionBandRate", "0");
        String serialType = config.getProperty("tensionSerialType", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType));
    }

    public boolean  setTensionSerial(String device, int baudrate, int type) {
        selfCheck();
        boolean r1 = config.setProperty("tensionPortName", device);
        boolean r2 = config.setProperty("tensionBandRate", String.valueOf(baudrate));
        boolean r3 = config.setProperty("tensionSerialType", String.valueOf(type));
        return r1 && r2&& r3;
    }


    public boolean setTensionActive(int active) {
        selfCheck();
        return config.setProperty("tensionActive", String.valueOf(active));
    }

    public DeviceActiveEnum getTensionActive() {
        selfCheck();
        String active = config.getProperty("tensionActive","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    public boolean setTensionType(int type) {
        selfCheck();
        return config.setProperty("tensionType", String.valueOf(type));
    }


    public int getTensionType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("tensionType", "0"));
    }


    public boolean setTensionAddress(String address) {
        selfCheck();
        return config.setProperty("tensionAddress", address);
    }


    public int getTensionAddress() {
        selfCheck();
        // Address and frequency default to 1 and are parsed with parseInt, so their text setters
        // must be given integer text.
        return Integer.parseInt(config.getProperty("tensionAddress", "1"));
    }
    public boolean setTensionFre(String fre) {
        selfCheck();
        return config.setProperty("tensionFre", fre);
    }


    public int getTensionFre() {
        selfCheck();
        return Integer.parseInt(config.getProperty("tensionFre", "1"));
    }



    //吊锤重量
    public float getTensionHeavy( ) {
        selfCheck();
        // The bob weight and empty hook weight default to 0, while their scale factors below
        // default to 1.
        String heavy = config.getProperty("tensionHeavyBob", "0");
        return Float.parseFloat(heavy);
    }
    public boolean setTensionHeavy(float tension) {
        selfCheck();
        return config.setProperty("tensionHeavyBob", String.valueOf(tension));
    }
    //空钩重量
    public float getTensionEmpty( ) {
        selfCheck();
        String heavy = config.getProperty("tensionEmptyHook", "0");
        return Float.parseFloat(heavy);
    }
    public boolean setTensionEmpty(float tension) {
        selfCheck();
        return config.setProperty("tensionEmptyHook", String.valueOf(tension));
    }



    public float getTensionEmptyScale( ) {
        selfCheck();
        String heavy = config.getProperty("tensionEmptyHookScale", "1");
        return Float.parseFloat(heavy);
    }
    public boolean setTensionEmptyScale(float scale) {
        selfCheck();
        return config.setProperty("tensionEmptyHookScale", String.valueOf(scale));
    }


    public float getTensionHeavyScale( ) {
        selfCheck();
        String heavy = config.getProperty("tensionHeavyBobScale", "1");
        return Float.parseFloat(heavy);
    }
    public boolean setTensionHeavyScale(float scale) {
        selfCheck();
        return config.setProperty("tensionHeavyBobScale", String.valueOf(scale));
    }

    public int getTensionEmptyTimes() {
        selfCheck();
        // The count of empty-hook readings is an int with default 0.
        String times = config.getProperty("tensionEmptyHookTimes", "0");
        return Integer.parseInt(times);
    }

    public boolean setTensionEmptyTimes(int times) {
        selfCheck();
        return config.setProperty("tensionEmptyHookTimes", String.valueOf(times));
    }

    public int getWorkStartTime( ) {
        selfCheck();
        // The work start, stop and select times default to 5 and are parsed as int. Their setters
        // take text, so writing 2.5 would make this parse throw.
        String cw = config.getProperty("workStartTime", "5");
        return Integer.parseInt(cw);
    }

    public boolean setWorkStartTime(String startTime) {
        selfCheck();
        return config.setProperty("workStartTime", startTime);
    }


    public int getWorkStopTime( ) {
        selfCheck();
        String cw = config.getProperty("workStopTime", "5");
        return Integer.parseInt(cw);
    }

    public boolean setWorkStopTime(String stopTime) {
        selfCheck();
        return config.setProperty("workStopTime", stopTime);
    }


    public int getWorkIsHook( ) {
        selfCheck();
        // The hook flag is an int rather than a boolean, with default 0.
        String isHook = config.getProperty("workIsHook", "0");
        return Integer.parseInt(isHook);
    }

    public boolean setWorkIsHook(int isHook) {
        selfCheck();
        return config.setProperty("workIsHook", Integer.toString(isHook));
    }


    public int getWorkFieldType( ) {
        selfCheck();
        String filedType = config.getProperty("workFieldType", "0");
        return Integer.parseInt(filedType);
    }

    public boolean setWorkFieldType(int filedType) {
        selfCheck();
        return config.setProperty("workFieldType", Integer.toString(filedType));
    }


    public int getWorkSelectTime( ) {
        selfCheck();
        String cw = config.getProperty("workSelectTime", "5");
        return Integer.parseInt(cw);
    }

    public boolean setWorkSelectTime(String selectTime) {
        selfCheck();
        return config.setProperty("workSelectTime", selectTime);
    }

    public float getWorkMinDis() {
        selfCheck();
        // The distance and ratio defaults are 0.5 for minimum distance, 0.9 for the low scale and
        // 2 for the high scale, all parsed as float.
        String cw = config.getProperty("workMinDis", "0.5");
        return Float.parseFloat(cw);
    }

    public boolean setWorkMinDis(String minDis) {
        selfCheck();
        return config.setProperty("workMinDis", minDis);
    }



    public float getWorkScaleLow() {
        selfCheck();
        // The low scale is stored under workScale with no Low suffix, and setWorkScaleLow writes
        // that same key.
        String scale = config.getProperty("workScale", "0.9");
        return Float.parseFloat(scale);
    }

    public boolean setWorkScaleLow(String scale) {
        selfCheck();
        return config.setProperty("workScale", scale);
    }

    public float getWorkScaleHigh() {
        selfCheck();
        String scale = config.getProperty("workScaleHigh", "2");
        return Float.parseFloat(scale);
    }

    public boolean setWorkScaleHigh(String scale) {
        selfCheck();
        return config.setProperty("workScaleHigh", scale);
    }


    public boolean getWorkAddMode() {
        selfCheck();
        // Mode flags here use DEFAULT_FALSE and are written with Boolean.toString, so they read
        // back exactly.
        String isAddMode = config.getProperty("workAddMode", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isAddMode);
    }

    public boolean setWorkAddMode(boolean isAddMode) {
        selfCheck();
        return config.setProperty("workAddMode", Boolean.toString(isAddMode));
    }


    public boolean getWorkRecordMode() {
        selfCheck();
        String isRecordMode = config.getProperty("workRecordMode", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isRecordMode);
    }

    public boolean setWorkRecordMode(boolean isRecordMode) {
        selfCheck();
        return config.setProperty("workRecordMode", Boolean.toString(isRecordMode));
    }

    //是否启用前后位补点
    public boolean getWorkOpenDlta() {
        selfCheck();
        String isOpen = config.getProperty("workIsOpenDlta", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpen);
    }


    //是否启用前后位补点
    public boolean setWorkOpenDlta(boolean isOpen) {
        selfCheck();
        return config.setProperty("workIsOpenDlta", Boolean.toString(isOpen));
    }


    //桩之间的最大距离
    public float getWorkMaxDlta() {
        selfCheck();
        // The maximum spacing defaults to 1 and is parsed as float from stored text.
        String cw = config.getProperty("workMaxDlta", "1");
        return Float.parseFloat(cw);
    }

    public boolean setWorkMaxDlta(String minDis) {
        selfCheck();
        return config.setProperty("workMaxDlta", minDis);
    }


    //摇晃幅度 单位°
    public float getWorkYyh() {
        selfCheck();
        // Both sway values default to 2 and are parsed as float.
        String yyh = config.getProperty("workYyh", "2");
        return Float.parseFloat(yyh);
    }

    public boolean setWorkYyh(String yyh) {
        selfCheck();
        return config.setProperty("workYyh", yyh);
    }


    public float getWorkYyhHeight() {
        selfCheck();
        String yyhheight = config.getProperty("workYyhHeight", "2");
        return Float.parseFloat(yyhheight);
    }

    public boolean setWorkYyhHeight(String yyhheight) {
        selfCheck();
        return config.setProperty("workYyhHeight", yyhheight);
    }


    //停放时，桩掉落的高度
    public float getWorkYytDrop() {
        selfCheck();
        // The getter is named Yyt but reads workYyhDrop, the same key setWorkYyhDrop writes; the
        // default is 0.3.
        String yyhDrop = config.getProperty("workYyhDrop", "0.3");
        return Float.parseFloat(yyhDrop);
    }

    public boolean setWorkYyhDrop(String yyhDrop) {
        selfCheck();
        return config.setProperty("workYyhDrop", yyhDrop);
    }


    public float getWorkMinSampling() {
        selfCheck();
        // The minimum sampling step defaults to 0.1.
        String cw = config.getProperty("workMinSampling", "0.1");
        return Float.parseFloat(cw);
    }

    public boolean setWorkMinSampling(String minSampling) {
        selfCheck();
        return config.setProperty("workMinSampling", minSampling);
    }


    //是否启动了桩的设计
    public boolean getIsOpenProject() {
        selfCheck();
        // The design switch is stored under projectIsOpenDesign, with a false default.
        String isOpen = config.getProperty("projectIsOpenDesign", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpen);
    }

    public boolean setIsOpenProject(boolean isOpen) {
        selfCheck();
        return config.setProperty("projectIsOpenDesign", String.valueOf(isOpen));
    }


    //第一根桩偏移
    public int getProjectFirstOffset( ) {
        selfCheck();
        // The offset and the random values below are ints with default 0, written from int
        // parameters.
        String  firstOffset = config.getProperty("projectFirstOffset", "0");
        return Integer.parseInt(firstOffset);
    }

    public boolean setProjectFirstOffset(int  firstOffset) {
        selfCheck();
        return config.setProperty("projectFirstOffset", String.valueOf(firstOffset));
    }


    //最大随机数
    public int  getProjectMaxRandom( ) {
        selfCheck();
        String  maxrandom = config.getProperty("projectMaxRandom", "0");
        return Integer.parseInt(maxrandom);
    }
    public boolean setProjectMaxRandom(int maxrandom) {
        selfCheck();
        return config.setProperty("projectMaxRandom", String.valueOf(maxrandom));
    }

    //平均随机数
    public int  getProjectAvgRandom( ) {
        selfCheck();
        String  avgrandom = config.getProperty("projectAvgRandom", "0");
        return Integer.parseInt(avgrandom);
    }
    public boolean setProjectAvgRandom(int avgrandom) {
        selfCheck();
        return config.setProperty("projectAvgRandom", String.valueOf(avgrandom));
    }

    public float getHammerEnergy() {
        selfCheck();
        // Hammer energy is stored under workDesignEnergy and parsed as float.
        String energy = config.getProperty("workDesignEnergy", "0");
        return Float.parseFloat(energy);
    }

    public boolean setHammerEnergy(String energy) {
        selfCheck();
        return config.setProperty("workDesignEnergy", energy);
    }

    public boolean  getIsFull() {
        selfCheck();
        // The default here is the text 0 rather than DEFAULT_FALSE, and parseBoolean turns 0 into
        // false, so an unset value reads as not full.
        String isFull = config.getProperty("workIsFull", "0");
        return Boolean.parseBoolean(isFull);
    }

    public boolean setIsFull(boolean isFull) {
        selfCheck();
        return config.setProperty("workIsFull", Boolean.toString(isFull));
    }

    public int getDesignCount( ) {
        selfCheck();
        // The design count is an int with default 0.
        String designCount = config.getProperty("workDesignCount", "0");
        return Integer.parseInt(designCount);
    }

    public boolean setDesignCount(int designCount) {
        selfCheck();
        return config.setProperty("workDesignCount", Integer.toString(designCount));
    }

    public int getHammerInterval() {
        selfCheck();
        // The interval defaults to 1000 and is parsed as int from text the setter stores
        // unchanged.
        String interval = config.getProperty("hammerInterval", "1000");
        return Integer.parseInt(interval);
    }

    public boolean setHammerInterval(String interval) {
        selfCheck();
        return config.setProperty("hammerInterval", interval);
    }


    public float getHammerWeight() {
        selfCheck();
        // Weight defaults to 1 and radius to 2.4, both parsed as float.
        String weight = config.getProperty("workHammerWeight", "1");
        return Float.parseFloat(weight);
    }

    public boolean setHammerWeight(String hammerWeight) {
        selfCheck();
        return config.setProperty("workHammerWeight", hammerWeight);
    }

    public float getHammerRadius() {
        selfCheck();
        String radius = config.getProperty("workHammerRadius", "2.4");
        return Float.parseFloat(radius);
    }

    public boolean setHammerRadius(String hammerRadius) {
        selfCheck();
        return config.setProperty("workHammerRadius", hammerRadius);
    }


    public String getHammerName() {
        selfCheck();
        // The hammer name is free text with an empty default.
        String hammerName = config.getProperty("workHammerName", "");
        return hammerName;
    }

    public boolean setHammerName(String hammerName) {
        selfCheck();
        return config.setProperty("workHammerName", hammerName);
    }




    public boolean setHammerTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("hammerTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getHammerTrans() {
        selfCheck();
        String trans = config.getProperty("hammerTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public DeviceConnection getHammerSerial() {
        selfCheck();
        // The hammer link reuses DeviceConnection, with hammerAddress as the device text and
        // hammerFre, default 1, in the numeric second argument instead of a baud rate.
        String device = config.getProperty("hammerAddress", "");
        String baudrate = config.getProperty("hammerFre", "1");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setHammerSerial(String device, int fre) {
        selfCheck();
        // The frequency is stored under hammerFre; the parameter is named fre rather than
        // baudrate.
        boolean r1 = config.setProperty("hammerAddress", device);
        boolean r2 = config.setProperty("hammerFre", String.valueOf( fre));
        return r1 && r2;
    }


    public boolean setFillingTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("fillingTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getFillingTrans() {
        selfCheck();
        String trans = config.getProperty("fillingTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public DeviceConnection getFillingSerial() {
        selfCheck();
        // Same layout as the hammer link: fillingAddress as device text and fillingFre, default 1,
        // in the numeric slot.
        String device = config.getProperty("fillingAddress", "");
        String baudrate = config.getProperty("fillingFre", "1");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setFillingSerial(String device, int fre) {
        selfCheck();
        boolean r1 = config.setProperty("fillingAddress", device);
        boolean r2 = config.setProperty("fillingFre", String.valueOf( fre));
        return r1 && r2;
    }




    public String getProduceName() {
        selfCheck();
        // The product and company fields are free text with empty defaults, stored under produce,
        // company and address.
        String value = config.getProperty("produce", "");
        return value;
    }

    public boolean setProduceName(String value) {
        selfCheck();
        return config.setProperty("produce", value);
    }


    public String getCompanyName() {
        selfCheck();
        String value = config.getProperty("company", "");
        return value;
    }

    public boolean setCompanyName(String value) {
        selfCheck();
        return config.setProperty("company", value);
    }

    public String getCompanyAddress() {
        selfCheck();
        String value = config.getProperty("address", "");
        return value;
    }

    public boolean setCompanyAddress(String value) {
        selfCheck();
        return config.setProperty("address", value);
    }


    //水务的配置

    public boolean setSwProjectName(String projectName) {
        // Starts the water group: project name, serial number and machine type, then an IoT link
        // with user name, password and client id, under sw and iotSw keys.
        selfCheck();
        return config.setProperty("swProjectName", projectName);
    }

    public String getSwProjectName() {
        selfCheck();
        String projectName = config.getProperty("swProjectName", "");
        return projectName;
    }





    public boolean setSwSn(String sn) {
        selfCheck();
        return config.setProperty("swSn", sn);
    }

    public String getSwSn() {
        selfCheck();
        String sn = config.getProperty("swSn", "");
        return sn;
    }


    public boolean setSwMachineType(String machineType) {
        selfCheck();
        return config.setProperty("swMachineType", machineType);
    }

    public String getSwMachineType() {
        selfCheck();
        String machineType = config.getProperty("swMachineType", "");
        return machineType;
    }


    public boolean setSwIotTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("iotSwTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getSwIotTrans() {
        selfCheck();
        String trans = config.getProperty("iotSwTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public boolean setSwIotSerial(String device, int baudrate) {
        selfCheck();
        // The key spelling iotSwBadurate is shared with getSwIotSerial.
        boolean b1 = config.setProperty("iotSwSerialName", device);
        boolean b2 = config.setProperty("iotSwBadurate", String.valueOf(baudrate));
        return b1 && b2 ;
    }

    public DeviceConnection getSwIotSerial() {
        selfCheck();
        String device = config.getProperty("iotSwSerialName", "");
        String baudrate = config.getProperty("iotSwBadurate", "0");
        // Two-argument connection, so this link has no serial type.
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setSwIotUserName( String userName) {
        selfCheck();
        return config.setProperty("iotSwUserName", userName);
    }

    public String getSwIotUserName() {
        selfCheck();
        String userName = config.getProperty("iotSwUserName", "");
        return userName;
    }

    public boolean setSwIotPassword( String password) {
        selfCheck();
        return config.setProperty("iotSwPassword", password);
    }

    public String getSwIotPassword() {
        selfCheck();
        String password = config.getProperty("iotSwPassword", "");
        return password;
    }

    public boolean setSwIotClientId( String clientId) {
        selfCheck();
        return config.setProperty("iotSwClientId", clientId);
    }

    public String getSwIotClientId() {
        selfCheck();
        String clientId = config.getProperty("iotSwClientId", "");
        return clientId;
    }


    //振捣的配置
    public boolean setZjProjectName(String projectName) {
        // Mirrors the water group key for key under zj and iotZj prefixes, so the two groups store
        // independent values.
        selfCheck();
        return config.setProperty("zjProjectName", projectName);
    }

    public String getZjProjectName() {
        selfCheck();
        String projectName = config.getProperty("zjProjectName", "");
        return projectName;
    }



    public boolean setZjSn(String sn) {
        selfCheck();
        return config.setProperty("zjSn", sn);
    }

    public String getZjSn() {
        selfCheck();
        String sn = config.getProperty("zjSn", "");
        return sn;
    }

    public boolean setZjMachineType(String machineType) {
        selfCheck();
        return config.setProperty("zjMachineType", machineType);
    }

    public String getZjMachineType() {
        selfCheck();
        String machineType = config.getProperty("zjMachineType", "");
        return machineType;
    }


    public boolean setZjIotTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("iotZjTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getZjIotTrans() {
        selfCheck();
        String trans = config.getProperty("iotZjTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public boolean setZjIotSerial(String device, int baudrate) {
        selfCheck();
        // The key spelling iotZjBadurate is shared with getZjIotSerial.
        boolean b1 = config.setProperty("iotZjSerialName", device);
        boolean b2 = config.setProperty("iotZjBadurate", String.valueOf(baudrate));
        return b1 && b2 ;
    }

    public DeviceConnection getZjIotSerial() {
        selfCheck();
        String device = config.getProperty("iotZjSerialName", "");
        String baudrate = config.getProperty("iotZjBadurate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setZjIotUserName( String userName) {
        selfCheck();
        return config.setProperty("iotZjUserName", userName);
    }

    public String getZjIotUserName() {
        selfCheck();
        String userName = config.getProperty("iotZjUserName", "");
        return userName;
    }

    public boolean setZjIotPassword( String password) {
        selfCheck();
        return config.setProperty("iotZjPassword", password);
    }

    public String getZjIotPassword() {
        selfCheck();
        String password = config.getProperty("iotZjPassword", "");
        return password;
    }

    public boolean setZjIotClientId( String clientId) {
        selfCheck();
        return config.setProperty("iotZjClientId", clientId);
    }

    public String getZjIotClientId() {
        selfCheck();
        String clientId = config.getProperty("iotZjClientId", "");
        return clientId;
    }


    //设备序列号的配置
    public boolean setZqDeviceSn(String sn) {
        selfCheck();
        // A single text value under zqSn with an empty default.
        return config.setProperty("zqSn", sn);
    }

    public String  getZqDeviceSn() {
        selfCheck();
        String sn = config.getProperty("zqSn", "");
        return sn;
    }



    //Pad的类型   0 笔记本 1  pad
    public boolean setPadType(int padType) {
        selfCheck();
        // Any int is stored, and getPadType parses it back with default 0.
        return config.setProperty("padType", String.valueOf(padType));
    }

    public int getPadType() {
        selfCheck();
        String type = config.getProperty("padType", "0");
        return Integer.parseInt(type);
    }


    public boolean setXgTrans(DeviceTransEnum trans) {
        // The xg group follows the angle sensor layout: transport, active state, type, integer
        // address with default 1, and a three-part serial link.
        selfCheck();
        return config.setProperty("xgTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getXgTrans() {
        selfCheck();
        String trans = config.getProperty("xgTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public boolean setXgActive(int active) {
        selfCheck();
        return config.setProperty("xgActive", String.valueOf(active));
    }
    public DeviceActiveEnum getXgActive() {
        selfCheck();
        String active = config.getProperty("xgActive","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }


    public boolean setXgType(int type) {
        selfCheck();
        return config.setProperty("xgType", String.valueOf(type));
    }
    public int getXgType() {
        selfCheck();
        String type = config.getProperty("xgType","0");
        return Integer.parseInt(type);
    }

    public boolean setXgAddress(String address) {
        selfCheck();
        return config.setProperty("xgAddress", address);
    }
    public int getXgAddress() {
        selfCheck();
        // The address is stored as text but parsed with parseInt, so only integer text reads back.
        String type = config.getProperty("xgAddress","1");
        return Integer.parseInt(type);
    }

    public DeviceConnection getXgSerial() {
        selfCheck();
        String device = config.getProperty("xgPortName", "");
        String baudrate = config.getProperty("xgBaudRate", "0");
        String type = config.getProperty("xgSerialType","0");
        // Three-argument connection from xgPortName, xgBaudRate and xgSerialType.
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(type));
    }


    public boolean setXgSerial(String device, int baudrate, int type) {
        selfCheck();
        boolean b1 = config.setProperty("xgPortName", device);
        boolean b2 = config.setProperty("xgBaudRate", String.valueOf(baudrate));
        config.setProperty("xgSerialType", String.valueOf(type));
        return b1 && b2;
    }



    //频偏的设置

    public boolean setRateTrans(DeviceTransEnum trans) {
        // The rate group keeps a transport, a port/baud pair and a product id.
        selfCheck();
        return config.setProperty("rateTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getRateTrans() {
        selfCheck();
        String trans = config.getProperty("rateTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }





    public DeviceConnection getRateSerial() {
        selfCheck();
        String device = config.getProperty("rateSerial", "");
        String baudrate = config.getProperty("rateBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setRateSerial(String device, int baudrate) {
        selfCheck();
        boolean b1 = config.setProperty("rateSerial", device);
        boolean b2 = config.setProperty("rateBaudrate", String.valueOf(baudrate));
        return b1 && b2 ;
    }


    public boolean setRateProductId(String productId) {
        selfCheck();
        return config.setProperty("rateProductId", productId);
    }

    public int getRateProductId() {
        selfCheck();
        // The product id is written as text but parsed with parseInt here, default 0, so only
        // integer text reads back.
        String productId = config.getProperty("rateProductId", "0");
        return Integer.parseInt(productId);
    }


    public boolean setWorkIsCheckModel(boolean isCheck) {
        // Stored under workIsCheck as true or false; the getter defaults through DEFAULT_FALSE.
        selfCheck();
        return config.setProperty("workIsCheck", Boolean.toString(isCheck));
    }

    public boolean getWorkIsCheckModel() {
        selfCheck();
        boolean isCheck =Boolean.parseBoolean(config.getProperty("workIsCheck", Config.DEFAULT_FALSE));
        return isCheck;
    }
}
