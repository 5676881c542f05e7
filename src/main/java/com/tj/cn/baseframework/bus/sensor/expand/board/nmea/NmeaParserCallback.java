/*
 * Receives everything BoardParser produces, called synchronously from inside parsing. For each
 * GGA, ggaNotify arrives before nmeaNotify.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * BoardParser 解析结果回调
 */
public interface NmeaParserCallback {
    /**
     * 一个定位历元(GGA)解析完成
     */
    void nmeaNotify(BoardEntity data);

    /**
     * GGA语句,gga为原始语句
     */
    void ggaNotify(GGAEntity data, String gga);

    /**
     * Speed in km/h, taken from VTG field 7.
     */
    void vtgNotify(VTGEvent vtgEvent);

    /**
     * GPS时间(UTC毫秒)
     */
    void gpsTimeNotify(long time);

    /**
     * 一轮GSV语句收齐
     */
    void gsvNotify(GSVMapEvent gsvMapEvent);

    /**
     * 校验正确率(0~1)及统计窗口内的语句数
     */
    void rightRate(float rate, int frame);
}
