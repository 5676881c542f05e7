/*
 * Computes the Modbus CRC16 over a byte array and returns the two result bytes in the order the
 * caller chooses.
 */
package com.tj.cn.commonutils.utils.byteHelper;

public class Crc {

    /**
     * Modbus CRC16（初值0xFFFF，多项式0xA001）
     *
     * @param bytes     参与校验的字节
     * @param highFirst true：高字节在前；false：低字节在前（Modbus报文中的顺序）
     * @return 两字节校验码
     */
    public static byte[] getCRC(byte[] bytes, boolean highFirst) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            // Each byte is folded into the low end of the register and then shifted out bit by
            // bit. This is the reflected form, so 0xA001 is applied when the bit dropped off the
            // right is 1.
            crc ^= (b & 0xFF);
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x0001) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        byte low = (byte) (crc & 0xFF);
        byte high = (byte) ((crc >> 8) & 0xFF);
        // An empty input leaves the register at 0xFFFF, so both returned bytes are 0xFF.
        return highFirst ? new byte[]{high, low} : new byte[]{low, high};
    }
}
