/*
 * Reuses BTMEncoder with function 0x03, start register 0x0002 and lowWordFirst true, so the second
 * reply word is the high half.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

/**
 * JFS编码器驱动
 * Modbus RTU: 功能码0x03, 从寄存器0x0002读2个寄存器, 32位脉冲数低位字在前。
 * 应答: 地址 03 04 d0 d1 d2 d3 CRC低 CRC高
 */
public class JFSEncoder extends BTMEncoder {

    public JFSEncoder(int addr, EncoderParserCallback callback) {
        super("JFSEncoder", addr, 0x03, 0x0002, true, callback);
    }
}
