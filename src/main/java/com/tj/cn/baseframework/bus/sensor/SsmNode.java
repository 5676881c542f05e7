/*
 * SsmNode starts and stops the SSM node's device and network services, reading every setting from
 * the ConfigUtil singleton. Each init method reads one service's transport. If the transport is
 * CLOSE it unregisters that service by its fixed SSM_ name; otherwise it builds a connection
 * parameter keyed by device and baud rate and registers a new server under the same name.
 * openSensors runs the init methods in a fixed order and then registers four bridges that join
 * BOARD to CROS or SIXENTS and those to RADIO. The service names are the shared keys tying
 * register, unRegister and the bridge keys together, so they must match exactly.
 */
package com.tj.cn.baseframework.bus.sensor;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorNode;
import com.tj.cn.baseframework.bus.sensor.base.caninit.CanInitServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection2;
import com.tj.cn.baseframework.bus.sensor.expand.ant3.Ant3Server;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.control.ControlServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.filling.FillingServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.rate.RateServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsParam;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SixentsServer;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.sensor.expand.swiot.SwIotServer;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionServer;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsServer;
import com.tj.cn.baseframework.bus.sensor.expand.zjiot.ZjIotServer;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The node is declared under the value SSM, and every service name it registers or unregisters
 * carries the SSM_ prefix. openSensors and closeSenrsors are the only SensorNode methods it
 * overrides; the remaining methods are helpers called from openSensors.
 */
@Node(use = true,value = "SSM")
public class SsmNode extends SensorNode {

    /**
     * The log tag, used only by the Log.e call when bridge setup fails.
     */
    private static final String TAG = "SsmNode";

    /**
     * Reads the upload transport and serial settings, then removes or registers SSM_UPLOAD. There
     * is no try/catch, so an exception from a config getter or a null connection propagates out of
     * openSensors and the init calls after it do not run.
     */
    public void initUploadServer() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getUploadTrans();
        DeviceConnection connection = ConfigUtil.getInstance().getUploadSerial();
        // The connection key is derived from both the device and the baud rate, and it is the only
        // address the ConnectionParam gets from this method.
        String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
        ConnectionParam param = new ConnectionParam(key);
        // The serial type is copied unchanged from the saved connection settings into the
        // parameter.
        int serialType = connection.getType();
        param.setSerialType(serialType);
        // Only CLOSE disables the service; any other transport value leads to registration. The
        // param is still built first, so the config getters above run even when the service is
        // being closed.
        if (trans == DeviceTransEnum.CLOSE) {
            unRegister("SSM_UPLOAD");
        } else {
            UploadServer uploadServer = new UploadServer("SSM_UPLOAD", param);
            register(uploadServer);
        }
    }

    /**
     * Builds an MQTT connection for SSM_IOT from the stored product id, device name and device
     * key. The device name is used both as the MQTT client id and as the device name, and the
     * method has no try/catch.
     */
    public void initIotServer() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getIotTrans();
        DeviceConnection connection = ConfigUtil.getInstance().getIotSerial();
        String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
        MqttConnection param = new MqttConnection(key);

        String productId = ConfigUtil.getInstance().getIotProductId();
        String deviceName = ConfigUtil.getInstance().getIotDeviceName();
        String devicePsk = ConfigUtil.getInstance().getIotDevicePsk();
        param.setProductId(productId);
        param.setClientid(deviceName);
        param.setDevicePsk(devicePsk);
        param.setProductId(productId);
        param.setDeviceName(deviceName);
        param.setDevicePsk(devicePsk);
        param.setSentinel(true);//long-time not to send data, will reset network connection
        // IOT, CROS, SWIOT, ZJIOT, TJS and TENSION use a sentinel time of 10000, while ENCODER and
        // SIXENTS use 60000.
        param.setSentinelTime(10000);

        if (trans == DeviceTransEnum.CLOSE) {
            unRegister("SSM_IOT");
        } else {
            // The transport is passed to the server as well as being used for the CLOSE check
            // above.
            IotServer iotServer = new IotServer("SSM_IOT", param,trans);
            register(iotServer);
        }
    }


    /**
     * Sets up the network differential (NTRIP) service. When it is closed, the method also removes
     * the two bridges that initServiceBridge attached to it. Those are the input bridge from BOARD
     * to CROS and the output bridge from CROS to RADIO.
     */
    public void initCrosServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getDiffTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getDiffSerial();
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            // The differential type is read from config and passed to setNtripDevice together with
            // the connection and the NTRIP parameters.
            int type = ConfigUtil.getInstance().getDiffType();
            ConnectionParam crosConnection = new ConnectionParam(key);
            crosConnection.setSentinel(true);
            crosConnection.setSentinelTime(10000);
            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_CROS");//重要：先解除服务，再进行bridge解除
                // The key must be built with exactly the same arguments as diffInputKey in
                // initServiceBridge, encodeBridges of the BOARD end and the NTRIP end. The bridge
                // was registered with that string as its id, so a different string would leave it
                // registered.
                String inputKey = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD","BOARD"), Generator.encodeBridgeAddress("SSM_CROS","NTRIP"));
                unRegisterBridge(inputKey);
                // This matches diffOutputKey in initServiceBridge: the CROS/NTRIP end first, then
                // the RADIO end.
                String outputKey = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_CROS","NTRIP"), Generator.encodeBridgeAddress("SSM_RADIO","RADIO"));
                unRegisterBridge(outputKey);
            } else {
                CrosServer cros = new CrosServer("SSM_CROS");
                NtripParam ntripParam = ConfigUtil.getInstance().getDiffParam();
                // Unlike most servers here, the connection is handed over through setNtripDevice
                // after construction rather than through the constructor.
                cros.setNtripDevice(crosConnection, ntripParam,type);

                register(cros);
            }
        }catch (Exception ex){
            // Any exception, including one from a config getter, is printed to standard output.
            // The method then returns without registering or unregistering anything, and
            // openSensors carries on.
            System.out.println("initCrosServer:"+ ex.getMessage());
        }
    }

    /**
     * Opens SSM_RADIO, which is the destination end of both the network and the SDK differential
     * output bridges.
     */
    public void initRadioServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getRadioTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getRadioSerial();
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam radioConnection = new ConnectionParam(key);
            // RADIO, CAN and BOARD mark their connections as shared; the other connections built
            // here never call setShared.
            radioConnection.setShared(true);
            int serialType = connection.getType();
            radioConnection.setSerialType(serialType);
            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_RADIO");
            } else {
                RadioServer radio = new RadioServer("SSM_RADIO", radioConnection, trans);
                register(radio);
            }
        }catch (Exception ex){
            System.out.println("initRadioServer:"+ ex.getMessage());
        }

    }

    /**
     * Unlike most init methods, this one reads the CAN serial settings only when the service is
     * enabled, so closing it depends on the transport getter alone. The pad type is read before
     * the CLOSE check but is used only in the enabled branch.
     */
    public void initCanInitServer() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getCanTrans();
        int padType = ConfigUtil.getInstance().getPadType();
        if (trans == DeviceTransEnum.CLOSE) {
            unRegister("SSM_CAN");
        } else {
            DeviceConnection connection = ConfigUtil.getInstance().getCanSerial();
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam canConnection = new ConnectionParam(key);
            canConnection.setShared(true);
            // The sentinel is switched on without a sentinel time, so whatever time
            // ConnectionParam already holds applies.
            canConnection.setSentinel(true);
            canConnection.setPadType(padType);
            CanInitServer canInitServer = new CanInitServer("SSM_CAN", canConnection);
            register(canInitServer);
        }
    }

    /**
     * Opens the GNSS board service, which is the source end of both differential input bridges.
     * openSensors calls it before initCrosServer because the CROS service depends on the board
     * being open first.
     */
    public void initBoardServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getGnssTrans();//根据该参数，获取用serial还是tcp连接
            DeviceConnection connection = ConfigUtil.getInstance().getGnssSerial();
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            AltSystemEnum altSystem = ConfigUtil.getInstance().getGnssAltSystem();
            AntennaEnum antSystem = ConfigUtil.getInstance().getGnssAntenna();
            // The altitude system and the antenna setting go into the BoardConnection constructor,
            // alongside the port key, rather than through setters.
            BoardConnection boardConnection = new BoardConnection(key, altSystem, antSystem);
            // Recording is turned off for the board connection. The same is done for the control
            // service connection.
            boardConnection.setRecord(false);

            boardConnection.setHex(false);//读取的是字符串
            boardConnection.setSentinel(true);
            boardConnection.setShared(true);
            int serialType = connection.getType();
            boardConnection.setSerialType(serialType);
            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_BOARD");
            } else {
                BoardServer board = new BoardServer("SSM_BOARD", boardConnection, trans);
                register(board);
            }
        }catch (Exception ex){
            System.out.println("initBoardServer:"+ ex.getMessage());
        }

    }

    /**
     * Configures the inclination sensor. In active mode the device sends data itself; otherwise it
     * is polled every 100. Like CAN and control, it reads the serial settings only when the
     * service is enabled. There is no try/catch here.
     */
    public void initInclinationServer() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getAngleTrans();
        if (trans == DeviceTransEnum.CLOSE) {
            unRegister("SSM_INCLINATION");
        } else {
            DeviceConnection connection = ConfigUtil.getInstance().getAngleSerial();
            String address = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            DeviceActiveEnum active = ConfigUtil.getInstance().getAngleActive();
            // The ternary gives the same result as the comparison alone: ACTIVE gives true, and
            // any other value gives false.
            param.setActive(active == DeviceActiveEnum.ACTIVE ? true : false);
            if (active != DeviceActiveEnum.ACTIVE) {
                // For example, ACTIVE gives setActive(true) with the period left unset, while
                // PASSIVE gives setActive(false) and a period of 100.
                param.setPeriod(100);//active模式下，不需要设置period
            }
            if (trans != DeviceTransEnum.CAN) {//仅串口有效，CAN无效
                // With CAN transport, the sentinel is left at ConnectionParam's existing value.
                param.setSentinel(true);
            }
            int serialType = connection.getType();
            param.setSerialType(serialType);
            // The angle type is passed to InclinationServer as its strategy argument.
            int strategy = ConfigUtil.getInstance().getAngleType();
            int deviceAddress = ConfigUtil.getInstance().getAngleAddress();
            InclinationServer inclinationServer = new InclinationServer("SSM_INCLINATION", param, trans, strategy);
            register(inclinationServer);
        }
    }

    /**
     * Configures SSM_ELECTRIC with an active flag and the sentinel on, but sets no period, so
     * polling timing is left to the parameter's existing value.
     */
    public void initElectricServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getElectricTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getElectricSerial();
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam param = new ConnectionParam(key);
            DeviceActiveEnum deviceActiveEnum = ConfigUtil.getInstance().getElectricActive();
            param.setActive(deviceActiveEnum == DeviceActiveEnum.ACTIVE ? true : false);
            param.setSentinel(true);
            int serialType = connection.getType();
            param.setSerialType(serialType);
            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_ELECTRIC");
            } else {
                ElectricServer electricServer = new ElectricServer("SSM_ELECTRIC", param, trans);
                register(electricServer);
            }
        }catch (Exception ex){
            System.out.println("initElectricServer:"+ ex.getMessage());
        }

    }

    /**
     * Configures the pile-depth encoder with a 60000 sentinel time, and in the enabled branch sets
     * a polling period from the configured frequency.
     */
    public void initEncoderServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getEncoderTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getEncoderSerial();
            int serialType = connection.getType();
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam encoderConnection = new ConnectionParam(key);
            DeviceActiveEnum active = ConfigUtil.getInstance().getEncoderActive();
            encoderConnection.setActive(active == DeviceActiveEnum.ACTIVE ? true : false);
            encoderConnection.setSentinel(true);
            encoderConnection.setSentinelTime(60000);
            encoderConnection.setSerialType(serialType);
            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_ENCODER");
            } else {
                int type = ConfigUtil.getInstance().getEncoderType();
                int address = ConfigUtil.getInstance().getEncoderAddress();
                int fre = ConfigUtil.getInstance().getEncoderFre();
                // The interval uses integer milliseconds per sample. For example, fre 10 gives
                // 100, fre 3 gives 333, and fre 0 throws ArithmeticException, which the catch
                // below prints. Because this is inside the enabled branch, the CLOSE path never
                // reaches the division.
                int interval = 1000 / fre;
                encoderConnection.setPeriod(interval);
                // The encoder type and the device address from config are passed to the server
                // together with the connection and the transport.
                EncoderServer encoderServer = new EncoderServer("SSM_ENCODER", encoderConnection, trans, type, address);
                register(encoderServer);
            }
        }catch (Exception ex){
            System.out.println("initEncoderServer:"+ ex.getMessage());
        }

    }
    /**
     * SSM_HALL gets only the port key and serial type; it sets no active flag, sentinel or period.
     */
    public void initHallServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getHallTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getHallSerial();
            int serialType = connection.getType();
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam hallConnection = new ConnectionParam(key);
            hallConnection.setSerialType(serialType);
            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_HALL");
            } else {
                HallServer hallServer = new HallServer("SSM_HALL", hallConnection, trans);
                register(hallServer);
            }
        }catch (Exception ex){
            System.out.println("initHallServer:"+ ex.getMessage());
        }

    }

    /**
     * Configures the tension sensor. Its active flag, period, type and address are all read before
     * the CLOSE check.
     */
    public void initTensionServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getTensionTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getTensionSerial();
            int serialType = connection.getType();
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam tensionConnection = new ConnectionParam(key);
            tensionConnection.setSerialType(serialType);
            DeviceActiveEnum active = ConfigUtil.getInstance().getTensionActive();
            tensionConnection.setActive(active == DeviceActiveEnum.ACTIVE);
            int fre = ConfigUtil.getInstance().getTensionFre();
            // The period is 1000 / fre in integer math, so fre 20 gives 50 and fre 0 throws.
            // Because this runs before the CLOSE check, a zero frequency sends even the close path
            // into the catch, and SSM_TENSION is not unregistered.
            tensionConnection.setPeriod(1000/fre);
            int type = ConfigUtil.getInstance().getTensionType();
            int address = ConfigUtil.getInstance().getTensionAddress();
            // A sentinel time is set but setSentinel is never called here, so the sentinel flag
            // keeps whatever value ConnectionParam already holds.
            tensionConnection.setSentinelTime(10000);
            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_TENSION");
            } else {
                TensionServer hallServer = new TensionServer("SSM_TENSION", tensionConnection, trans,type,address);
                register(hallServer);
            }
        }catch (Exception ex){
            System.out.println("initTensionServer:"+ ex.getMessage());
        }

    }
    /**
     * Configured the same way as SSM_HALL: only the port key and serial type are set before the
     * server is registered.
     */
    public void initAnt3Server() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getAnt3Trans();
            DeviceConnection connection = ConfigUtil.getInstance().getAnt3Serial();
            int serialType = connection.getType();
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam depthConnection = new ConnectionParam(key);
            depthConnection.setSerialType(serialType);
            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_ANT3");
            } else {
                Ant3Server ant3Server = new Ant3Server("SSM_ANT3", depthConnection, trans);
                register(ant3Server);
            }
        }catch (Exception ex){
            System.out.println("initAnt3Server:"+ ex.getMessage());
        }

    }
    /**
     * Builds the SDK correction-service connection from the stored mount point, type, serial
     * number and the ak/as pair. When closed, it removes its own two bridges the same way
     * initCrosServer does.
     */
    public void initSixentsServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getSixentsTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getSixentsSerial();
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());

            String mountpoint = ConfigUtil.getInstance().getSixentsMount();
            int type = ConfigUtil.getInstance().getSixentsType();
            String sn = ConfigUtil.getInstance().getSixentsSn();
            String ak = ConfigUtil.getInstance().getSixentsAk();
            String as = ConfigUtil.getInstance().getSixentsAs();

            SdkCorsParam sixentsConnection = new SdkCorsParam(key);
            sixentsConnection.setMountpoint(mountpoint);
            sixentsConnection.setType(type);
            sixentsConnection.setSn(sn);
            sixentsConnection.setAk(ak);
            sixentsConnection.setAs(as);
            sixentsConnection.setSentinel(true);
            sixentsConnection.setSentinelTime(60000);
            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_SIXENTS");//重要：先解除服务，再进行bridge解除
                // This matches sdkInputKey in initServiceBridge, with the BOARD end first and then
                // the SIXENTS end. CROS and SIXENTS both feed the same RADIO end, but each close
                // path removes only the bridges that include its own service.
                String inputKey = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD","BOARD"), Generator.encodeBridgeAddress("SSM_SIXENTS","SIXENTS"));
                unRegisterBridge(inputKey);
                String outputKey = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_SIXENTS","SIXENTS"), Generator.encodeBridgeAddress("SSM_RADIO","RADIO"));
                unRegisterBridge(outputKey);
            } else {
                SixentsServer sixents = new SixentsServer("SSM_SIXENTS", sixentsConnection, trans);
                register(sixents);
            }
        }catch (Exception ex){
            System.out.println("initSixentsServer:"+ ex.getMessage());
        }
    }

    /**
     * Sets up the pile hammer as a polled, non-active device whose period is derived from the
     * configured baud rate rather than from a frequency setting.
     */
    public void initHammerServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getHammerTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getHammerSerial();
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam hammerConnection = new ConnectionParam(key);
            hammerConnection.setActive(false);
            //设置周期，由串口速度决定（固定）
            int interval = connection.getBaudrate();
            // The period is 1000 divided by the baud rate in integer math: 100 gives 10, 500 gives
            // 2, anything above 1000 gives 0, and 0 throws into the catch. This runs before the
            // CLOSE check.
            hammerConnection.setPeriod(1000 / interval);

            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_HAMMER");
            } else {
                HammerServer hammerServer = new HammerServer("SSM_HAMMER", hammerConnection, trans);
                register(hammerServer);
            }
        }catch (Exception ex){
            System.out.println("initHammerServer:"+ ex.getMessage());
        }
    }

    /**
     * Configures SSM_TJS with its sentinel explicitly off, although a sentinel time is still
     * stored. Registration and unregistration both report their result through a RegistryCallBack.
     * TJS and RATE are the only services here that pass callbacks.
     */
    public void initTjsServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getTjsTrans();//根据该参数，获取用serial还是tcp连接
            DeviceConnection connection = ConfigUtil.getInstance().getTjsSerial();
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam tjsConnection = new ConnectionParam(key);

            int type = ConfigUtil.getInstance().getTjsType();
            int serialType = connection.getType();
            tjsConnection.setSerialType(serialType);
            tjsConnection.setSentinel(false);
            tjsConnection.setSentinelTime(10000);
            if (trans == DeviceTransEnum.CLOSE) {
                // This unRegister overload takes a callback. Each outcome is printed to standard
                // output and written through LogToFile under the SSM_TJS tag.
                unRegister("SSM_TJS", new RegistryCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        System.out.println("服务解除注册成功:" + msg);
                        LogToFile.d("SSM_TJS", "VCV服务解除注册成功:" + msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        System.out.println("服务解除注册失败:" + errorMsg);
                        LogToFile.d("SSM_TJS", "VCV服务解除注册失败:" + errorMsg);
                    }
                });
            } else {
                // The TJS type from config is passed as the server's last argument.
                TjsServer tjs = new TjsServer("SSM_TJS", tjsConnection, trans, type);
                register(tjs, new RegistryCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        System.out.println("服务注册成功:" + msg);
                        LogToFile.d("SSM_TJS", "VCV服务注册成功:" + msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        System.out.println("服务注册失败:" + errorMsg);
                        LogToFile.d("SSM_TJS", "VCV服务注册失败:" + errorMsg);
                    }
                });
            }
        }catch (Exception ex){
            System.out.println("initTjsServer:"+ ex.getMessage());
        }
    }

    /**
     * Configured the same way as the hammer: the service is non-active and its period is 1000
     * divided by the baud rate, computed before the CLOSE check. A baud rate of 0 therefore throws
     * into the catch, even when the service is being closed.
     */
    public void initFillingServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getFillingTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getFillingSerial();
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam fillingConnection = new ConnectionParam(key);
            fillingConnection.setActive(false);
            //设置周期，由串口速度决定（固定）
            int interval = connection.getBaudrate();
            fillingConnection.setPeriod(1000 / interval);

            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_FILLING");
            } else {
                FillingServer fillingServer = new FillingServer("SSM_FILLING", fillingConnection, trans);
                register(fillingServer);
            }
        }catch (Exception ex){
            System.out.println("initFillingServer:"+ ex.getMessage());
        }

    }

    /**
     * Same pattern as initIotServer, but it uses MqttConnection2 with a stored client id, user
     * name and password instead of a product id and device key. There is no try/catch.
     */
    public void initSwIotServer() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getSwIotTrans();
        DeviceConnection connection = ConfigUtil.getInstance().getSwIotSerial();
        String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
        MqttConnection2 param = new MqttConnection2(key);

        String clientid = ConfigUtil.getInstance().getSwIotClientId();
        String username = ConfigUtil.getInstance().getSwIotUserName();
        String password = ConfigUtil.getInstance().getSwIotPassword();
        param.setUsername(username);
        param.setPassword(password);
        param.setClientid(clientid);

        param.setSentinel(true);//long-time not to send data, will reset network connection
        param.setSentinelTime(10000);

        if (trans == DeviceTransEnum.CLOSE) {
            unRegister("SSM_SWIOT");
        } else {
            SwIotServer iotServer = new SwIotServer("SSM_SWIOT", param,trans);
            register(iotServer);
        }
    }

    /**
     * Identical in structure to initSwIotServer, but it reads the ZJIOT settings and registers a
     * ZjIotServer under SSM_ZJIOT.
     */
    public void initZjIotServer() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getZjIotTrans();
        DeviceConnection connection = ConfigUtil.getInstance().getZjIotSerial();
        String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
        MqttConnection2 param = new MqttConnection2(key);

        String clientid = ConfigUtil.getInstance().getZjIotClientId();
        String username = ConfigUtil.getInstance().getZjIotUserName();
        String password = ConfigUtil.getInstance().getZjIotPassword();
        param.setUsername(username);
        param.setPassword(password);
        param.setClientid(clientid);

        param.setSentinel(true);//long-time not to send data, will reset network connection
        param.setSentinelTime(10000);

        if (trans == DeviceTransEnum.CLOSE) {
            unRegister("SSM_ZJIOT");
        } else {
            ZjIotServer iotServer = new ZjIotServer("SSM_ZJIOT", param,trans);
            register(iotServer);
        }
    }

    /**
     * Registers or removes SSM_RATE on a plain ConnectionParam with no flags set; only the port
     * key is configured. Both branches pass a callback that logs the outcome under the SSM_RATE
     * tag.
     */
    public void initRateServer() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getRateTrans();
        DeviceConnection connection = ConfigUtil.getInstance().getRateSerial();
        String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
        ConnectionParam param = new ConnectionParam(key);

        if (trans == DeviceTransEnum.CLOSE) {
            unRegister("SSM_RATE", new RegistryCallBack() {
                @Override
                public void onSuccess(String msg) {
                    System.out.println("RateServer注册成功:" + msg);
                    LogToFile.d("SSM_RATE", "中企上传服务解除注册成功:" + msg);
                }

                @Override
                public void onError(String errorMsg) {
                    System.out.println("RateServer注册失败:" + errorMsg);
                    LogToFile.d("SSM_RATE", "中企上传服务解除注册失败:" + errorMsg);
                }
            });
        } else {
            RateServer rateServer = new RateServer("SSM_RATE", param, trans);
            register(rateServer, new RegistryCallBack() {
                @Override
                public void onSuccess(String msg) {
                    System.out.println("RateServer注册成功:" + msg);
                    LogToFile.d("SSM_RATE", "中企上传服务注册成功:" + msg);
                }

                @Override
                public void onError(String errorMsg) {
                    System.out.println("RateServer注册失败:" + errorMsg);
                    LogToFile.d("SSM_RATE", "中企上传服务注册失败:" + errorMsg);
                }
            });
        }
    }

    /**
     * Configures the central control service under the name SSM_XG. As with inclination, the
     * serial settings are read only when it is enabled.
     */
    public void initControlServer() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getXgTrans();
        if (trans == DeviceTransEnum.CLOSE) {
            unRegister("SSM_XG");
        }else{
            DeviceConnection connection = ConfigUtil.getInstance().getXgSerial();
            String address = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            DeviceActiveEnum active = ConfigUtil.getInstance().getXgActive();
            int serialType = connection.getType();
            param.setSerialType(serialType);
            // Unlike most services here, this one compares directly against ACTIVE without a
            // ternary; the result is the same.
            param.setActive(active == DeviceActiveEnum.ACTIVE);

            param.setRecord(false);

            // Both the XG type, as the strategy, and the device address are passed to
            // ControlServer.
            int strategy = ConfigUtil.getInstance().getXgType();
            int deviceAddress = ConfigUtil.getInstance().getXgAddress();
            ControlServer xgServer = new ControlServer("SSM_XG", param, trans,strategy,deviceAddress);
            register(xgServer);
        }
    }

    /**
     * 方法体内开始注册数据桥接服务
     */
    private void initServiceBridge() {

        // Registers four bridges, each identified by a key that joins a header endpoint and a
        // footer endpoint built from a service name and a label. This runs unconditionally, even
        // when CROS or SIXENTS is closed. So calling openSensors re-adds bridges that an earlier
        // close path removed.
        try {
            //***网络差分服务
            String diffInputHeader =  Generator.encodeBridgeAddress("SSM_BOARD","BOARD");
            String diffInputFooter = Generator.encodeBridgeAddress("SSM_CROS","NTRIP");
            String diffInputKey = Generator.encodeBridges(diffInputHeader,diffInputFooter);
            NetDiffInputBridge diffInputBridge = new NetDiffInputBridge(diffInputKey);//设置桥接id，用于注销该桥接服务
            // The key passed in becomes the bridge id. initCrosServer rebuilds the same string to
            // unregister this bridge.
            registerBridge(diffInputBridge);

            String diffOutputHeader =  Generator.encodeBridgeAddress("SSM_CROS","NTRIP");
            String diffOutputFooter = Generator.encodeBridgeAddress("SSM_RADIO","RADIO");
            String diffOutputKey = Generator.encodeBridges(diffOutputHeader,diffOutputFooter);
            NetDiffOutputBridge diffOutputBridge = new NetDiffOutputBridge(diffOutputKey);//设置桥接id，用于注销该桥接服务
            registerBridge(diffOutputBridge);

            //***SDK差分服务
            String sdkInputHeader =  Generator.encodeBridgeAddress("SSM_BOARD","BOARD");
            // The SDK pair mirrors the network pair, with the SIXENTS service in place of CROS at
            // both the input and the output end.
            String sdkInputFooter = Generator.encodeBridgeAddress("SSM_SIXENTS","SIXENTS");
            String sdkInputKey = Generator.encodeBridges(sdkInputHeader,sdkInputFooter);
            DiffSDKInputBridge sdkInputBridge = new DiffSDKInputBridge(sdkInputKey);//设置桥接id，用于注销该桥接服务
            registerBridge(sdkInputBridge);

            String sdkOutputHeader =  Generator.encodeBridgeAddress("SSM_SIXENTS","SIXENTS");
            String sdkOutputFooter = Generator.encodeBridgeAddress("SSM_RADIO","RADIO");
            String sdkOutputKey = Generator.encodeBridges(sdkOutputHeader,sdkOutputFooter);
            DiffSDKOutputBridge sdkOutputBridge = new DiffSDKOutputBridge(sdkOutputKey);//设置桥接id，用于注销该桥接服务
            registerBridge(sdkOutputBridge);


        }catch (Exception ex){
            // The first exception stops the remaining bridge registrations. Any bridge already
            // registered stays registered, and the message goes to the Android log under TAG.
            Log.e(TAG,"initServiceBridge:"+ ex.getMessage());
        }

    }


    /**
     * Each init call either registers or removes its service according to the current config, so
     * calling this again applies changed settings. The order matters in two places: CAN comes
     * first, and BOARD comes before CROS. initCanInitServer, initUploadServer, initIotServer,
     * initSwIotServer, initZjIotServer, initRateServer and initControlServer have no try/catch. An
     * exception in any of them ends this method early, and the bridges are not set up.
     */
    @Override
    public void openSensors() {
        initCanInitServer();//CAN初始化，发送初始化指令

        initBoardServer();
        initRadioServer();
        initSixentsServer();
        initTjsServer();
        initEncoderServer();//编码器服务(打桩深度编码器)
        initCrosServer();//差分服务，依赖BoardServer先执行打开
        initUploadServer();

        initIotServer();
        initSwIotServer();
        initZjIotServer();
        initRateServer();

        //打桩机器
        initHammerServer();//打桩机
        initFillingServer();//灌浆机

        //其它服务
        initHallServer();//霍尔服务
        initTensionServer();//张力服务
        initAnt3Server();//电流服务
        initControlServer();//中控服务

        //开启串口桥接服务,可以直接从数据流中过滤出数据
        initServiceBridge();
    }

    /**
     * Unregisters by fixed service name without callbacks, in its own order rather than the
     * reverse of openSensors. Each name must match the one used when registering.
     */
    @Override
    public void closeSenrsors() {
        unRegister("SSM_CAN");
        unRegister("SSM_BOARD");
        unRegister("SSM_RADIO");
        unRegister("SSM_SIXENTS");
        unRegister("SSM_CROS");
        unRegister("SSM_TJS");

        unRegister("SSM_SYS");
        unRegister("SSM_ENCODER");
        unRegister("SSM_HALL");
        unRegister("SSM_ANT3");
        unRegister("SSM_IOT");
        unRegister("SSM_SWIOT");
        unRegister("SSM_ZJIOT");
        unRegister("SSM_RATE");
        unRegister("SSM_FILLING");
        unRegister("SSM_HAMMER");
        unRegister("SSM_TENSION");
        unRegister("SSM_XG");
    }
}
