/*
 * Holds the connection parameters for a GNSS board. On top of the address, it keeps the altitude
 * system and antenna placement, which BoardDevice reads back, and a read-mode flag that starts as
 * true.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;

/**
 * 板卡连接参数,带高程系统与天线安装位置
 */
public class BoardConnection extends ConnectionParam {
    private AltSystemEnum altSystem;
    private AntennaEnum antSystem;
    //true 按十六进制字节读取, false 按字符串(NMEA)读取
    private boolean hex = true;

    /**
     * The read-mode flag is not a constructor argument, so every new connection starts in byte
     * mode until setHex(false) is called.
     */
    public BoardConnection(String address, AltSystemEnum altSystem, AntennaEnum antSystem) {
        super(address);
        this.altSystem = altSystem;
        this.antSystem = antSystem;
    }

    public AltSystemEnum getAltSystem() {
        return altSystem;
    }

    public AntennaEnum getAntSystem() {
        return antSystem;
    }

    public void setHex(boolean hex) {
        this.hex = hex;
    }
}
