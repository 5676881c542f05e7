/*
 * Keeps BTMEncoder's request and 9-byte reply handling unchanged, swapping only the function code
 * to 0x04.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

/**
 * AT编码器驱动(输入寄存器)
 * Modbus RTU: 功能码0x04, 从寄存器0x0000读2个寄存器, 32位脉冲数高位字在前。
 * 应答: 地址 04 04 d0 d1 d2 d3 CRC低 CRC高
 */
public class ATEncoder extends BTMEncoder {

    public ATEncoder(int addr, EncoderParserCallback callback) {
        super("ATEncoder", addr, 0x04, 0x0000, false, callback);
    }
}
