/*
 * Second-antenna on/off state, exposed as an int through getState. There is no reverse lookup
 * here.
 */
package com.tj.cn.commonutils.vo;

//定向（第二）天线状态
public enum DirectionGpsStateEnum {
    CLOSE(0),
    OPEN(1);

    private int state;
    public int getState() {
        return state;
    }

    DirectionGpsStateEnum(int state) {
        this.state = state;
    }
}
