/*
 * Immutable per-blow value; the constructor accepts a tension argument but keeps only encodeDelta.
 */
package com.tj.cn.baseframework.bus.process.settlement;

/**
 * 一击的落距差(张力不参与夯沉量推导，不保留)
 */
public class TensionWithEncode {
    /**
     * 本击落距与上一击落距之差(米)
     */
    private final float encodeDelta;

    public TensionWithEncode(float tension, float encodeDelta) {
        this.encodeDelta = encodeDelta;
    }

    public float getEncodeDelta() {
        return encodeDelta;
    }
}
