/*
 * Two valve states, each pairing a numeric state with a display message that is set at
 * construction and never changed afterwards.
 */
package com.tj.cn.baseframework.bus.process;

/**
 * 电磁阀开关状态
 * state 由关到开递增，液压夯按 state 大小判断上升沿(打开)和下降沿(关闭)。
 */
public enum OpenStateEnum {
    CLOSE(0, "关闭"),
    OPEN(1, "打开");

    private int state;
    private String msg;

    OpenStateEnum(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
