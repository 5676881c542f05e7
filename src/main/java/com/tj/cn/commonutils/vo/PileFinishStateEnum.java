/*
 * Pile done or not done, exposed as an int through getMode.
 */
package com.tj.cn.commonutils.vo;

//桩点是否完成
public enum PileFinishStateEnum {
    UNFINISH(0),
    FINISH(1);

    int mode;
    public int getMode() {
        return mode;
    }


    PileFinishStateEnum(int t) {
        mode = t;
    }
}
