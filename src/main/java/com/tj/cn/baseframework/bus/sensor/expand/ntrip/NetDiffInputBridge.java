/*
 * Pulls GGA sentences out of a receiver's text stream and passes each one to transmit. Chunks are
 * appended to a buffer, and each complete line is trimmed. From the first '$' onward, the line is
 * sent with CRLF when the three characters after the two talker letters are "GGA". A partial line
 * waits for the next chunk.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorBridge;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;

import java.nio.charset.Charset;

/**
 * 网络差分输入桥接:从板卡数据流中取出GGA语句,上传给差分服务(NTRIP)
 */
public class NetDiffInputBridge extends SensorBridge {
    private static final Charset ASCII = Charset.forName("US-ASCII");
    //未收全的语句
    private final StringBuilder line = new StringBuilder();

    public NetDiffInputBridge(String key) {
        super(key);
    }

    @Override
    public synchronized void bridge(SensorDeviceStream stream) {
        line.append(new String(stream.getContent(), ASCII));
        int end;
        while ((end = line.indexOf("\n")) >= 0) {
            String sentence = line.substring(0, end).trim();
            // The line and its newline are removed before testing, so a rejected sentence is
            // discarded too.
            line.delete(0, end + 1);
            int start = sentence.indexOf('$');
            // Skipping three characters from '$' passes over the talker ID, so "$GPGGA" and
            // "$GNGGA" both match, while text before the '$' is dropped.
            if (start >= 0 && sentence.startsWith("GGA", start + 3)) {
                ByteWrapper wrapper = new ByteWrapper();
                wrapper.setBytes((sentence.substring(start) + "\r\n").getBytes(ASCII));
                transmit(wrapper);
            }
        }
        //没有换行的数据(非文本)不累积
        if (line.length() > 1024) {
            line.setLength(0);
        }
    }
}
