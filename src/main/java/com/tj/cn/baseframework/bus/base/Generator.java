/*
 * Builds and splits comma-joined address strings, and builds slash- and arrow-joined bridge
 * identifiers.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * 连接地址与桥接标识的编码。
 * 地址："设备,波特率"（TCP/HTTP/MQTT 为 "IP,端口"），HttpChannel 也按 "," 拆分。
 * 桥接：两端各为 "服务/通道"，再以 "->" 连成 "来源->去向"。
 */
public class Generator {

    private static final String ADDRESS_SPLIT = ",";
    private static final String BRIDGE_ADDRESS_SPLIT = "/";
    private static final String BRIDGE_SPLIT = "->";

    /**
     * For example, encodeAddress("ttyS1", 9600) gives "ttyS1,9600", which decodeIpAddress and
     * decodePortAddress split back into "ttyS1" and "9600".
     */
    public static String encodeAddress(String device, int baudrate) {
        return device + ADDRESS_SPLIT + baudrate;
    }

    /**
     * 地址中的设备/IP 部分
     */
    public static String decodeIpAddress(String address) {
        return address.split(ADDRESS_SPLIT)[0];
    }

    /**
     * 地址中的波特率/端口部分，没有时为 ""
     */
    public static String decodePortAddress(String address) {
        String[] split = address.split(ADDRESS_SPLIT);
        // Both "ttyS1" and "ttyS1," give "", because split drops trailing empty parts.
        return split.length > 1 ? split[1] : "";
    }

    public static String encodeBridgeAddress(String serverKey, String channel) {
        return serverKey + BRIDGE_ADDRESS_SPLIT + channel;
    }

    public static String encodeBridges(String from, String to) {
        // encodeBridges("A/c1", "B/c2") gives "A/c1->B/c2".
        return from + BRIDGE_SPLIT + to;
    }
}
