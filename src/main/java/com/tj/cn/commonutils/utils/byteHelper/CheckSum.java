/*
 * Computes an 8-bit additive checksum over a whole byte array.
 */
package com.tj.cn.commonutils.utils.byteHelper;

public class CheckSum {

    /**
     * 累加和校验：所有字节相加取低8位
     */
    public static byte calculateChecksum(byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) {
            // The 0xFF mask counts each byte as 0..255. An empty array gives 0.
            sum += b & 0xFF;
        }
        return (byte) (sum & 0xFF);
    }
}
