package com.tj.cn.commonutils.vo;

//桩点是否完成
public enum PileFinishStateEnum {
    UNFINISH(0, "未完成"),
    FINISH(1, "已完成");

    int mode;
    public int getMode() {
        return mode;
    }

    String msg;

    PileFinishStateEnum(int t, String m) {
        mode = t;
        msg = m;
    }
}
