/*
 * Gets each decoded pulse count from parserFrame in the encoder strategies.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

/**
 * 编码器解析回调
 */
public interface EncoderParserCallback {
    void encoderNotify(int encoder);
}
