/*
 * Byte helpers for building and reading device messages: hex dumps for logs and a big-endian
 * two-byte to short conversion.
 */
package com.tj.cn.commonutils.utils.byteHelper;

public class ByteUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节转十六进制文本，每字节两位大写，以空格分隔，如"01 03 0A"
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // The nibbles are masked with 0x0F because bytes are signed. (byte)0xA5 >> 4 is -6,
            // and -6 & 0x0F is 0x0A, giving "A5".
            sb.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 两字节转short，高位在前：{0x02,0x10}为0x0210
     */
    public static short byte2ToShort(byte[] b) {
        // The caller must pass at least two bytes. Masking with 0xFF stops sign extension, so
        // {0xFF,0xFE} becomes 0xFFFE, which is -2 as a short.
        return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
    }
}
