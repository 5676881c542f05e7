/*
 * Turns a work-data record into a binary frame and publishes it over MQTT on a topic built from
 * the configured project name, machine type and terminal serial. uploadData4DaLian first checks
 * the three settings. It then appends a two-byte header, the record's own binary form, a one-byte
 * checksum and a terminator. It records the record text with the frame in hex through the raw-data
 * collector, and only then calls the inherited publish.
 */
package com.tj.cn.baseframework.bus.sensor.expand.zjiot;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bean.ReqZjQhDataBean4DaLian;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection2;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttServer;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.byteHelper.CheckSum;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class ZjIotServer extends MqttServer {

    private static final String TAG = "ZjIotServer";

    public ZjIotServer(@NonNull String name, MqttConnection2 mqttConnection, DeviceTransEnum type) {
        super(name, "ZJIOT", mqttConnection, type);
    }

    public void uploadData4DaLian(ReqZjQhDataBean4DaLian model) {
        String projectName = ConfigUtil.getInstance().getZjProjectName();
        String machineType = ConfigUtil.getInstance().getZjMachineType();
        String terminalCode = ConfigUtil.getInstance().getZjSn();
        // If any of the three settings is empty, the error is logged and collected with an NTP
        // timestamp, and nothing is published.
        if (TextUtils.isEmpty(projectName) || TextUtils.isEmpty(machineType) || TextUtils.isEmpty(terminalCode)) {
            String str = "ZjIotServer Publish:项目名称、机械类型、终端编号不可为空";
            Log.e(TAG, str);
            GetRawData.getIntance().CollectZj(NTP.currentTimeMillis(), str);
            return;
        }
        // For project P, machine type M and serial S the topic is P/M/WorkData/S.
        String topic = projectName + '/' + machineType + "/WorkData/" + terminalCode;

        ExChange ex = new ExChange(false);
        byte[] b = {'H', 'C'};
        ex.AddBytes(b, false);

        b = model.toBinary();
        ex.AddBytes(b, false);

        // The checksum covers only the header and payload appended so far, so it is taken before
        // the checksum byte and the '#' terminator are added.
        byte checkSum = CheckSum.calculateChecksum(ex.GetAllBytes());
        ex.AddByte(checkSum);

        b = new byte[]{'#'};
        ex.AddBytes(b, false);

        byte[] allBytes = ex.GetAllBytes();
        long time = NTP.currentTimeMillis();
        String str = model.toString() + "\n" + ByteUtils.bytesToHex(allBytes);
        GetRawData.getIntance().CollectZj(time, str);

        publish(topic, allBytes);
    }
}
