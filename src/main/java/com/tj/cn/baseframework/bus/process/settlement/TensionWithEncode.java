package com.tj.cn.baseframework.bus.process.settlement;

/**
 * 一击的张力与落距差
 */
public class TensionWithEncode {
    private float tension;
    /**
     * 本击落距与上一击落距之差(米)
     */
    private float encodeDelta;

    public TensionWithEncode(float tension, float encodeDelta) {
        this.tension = tension;
        this.encodeDelta = encodeDelta;
    }

    public float getTension() {
        return tension;
    }

    public float getEncodeDelta() {
        return encodeDelta;
    }
}
