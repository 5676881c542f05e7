/*
 * Publishes work records over MQTT. Each upload method reads the project name, machine type and
 * terminal number from ConfigUtil and joins them into the topic. It then frames the model's binary
 * form, records the model text and the frame's hex through GetRawData, and calls the inherited
 * publish(). The two methods differ only in the model type and the two header bytes. If any of the
 * three settings is empty, nothing is published and the error text is logged and collected
 * instead.
 */
package com.tj.cn.baseframework.bus.sensor.expand.swiot;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bean.ReqSwQhDataBean4DaLian;
import com.tj.cn.baseframework.bean.ReqSwQhDataBean4KunMing;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection2;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttServer;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.byteHelper.CheckSum;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 此处只做上传
 * Topic：项目名称/机械类型/WorkData/SN(终端编号)
 */
public class SwIotServer extends MqttServer {
    private static final String TAG = "SwIotServer";

    public SwIotServer(@NonNull String sensorKey, MqttConnection2 param, DeviceTransEnum trans) {
        // The "SWIOT" label, the connection and the transport go to MqttServer, which owns the
        // MQTT session.
        super(sensorKey, "SWIOT", param,trans);
    }

    //昆明
    public void uploadData4KunMing(ReqSwQhDataBean4KunMing model){
        String projectName = ConfigUtil.getInstance().getSwProjectName();
        String machineType = ConfigUtil.getInstance().getSwMachineType();
        String sn = ConfigUtil.getInstance().getSwSn();
        // TextUtils.isEmpty treats null and "" alike, so a missing setting stops the upload before
        // any topic is built.
        if(TextUtils.isEmpty(projectName) || TextUtils.isEmpty(machineType) || TextUtils.isEmpty(sn)){
            String str = "SwIotServer Publish:项目名称、机械类型、终端编号不可为空";
            Log.e(TAG,str);
            GetRawData.getIntance().CollectSw(NTP.currentTimeMillis(),str);
            return;
        }
        // For example, project P1, machine type T2 and terminal S3 give the topic
        // P1/T2/WorkData/S3.
        String topic = projectName + "/" + machineType + "/" + "WorkData" + "/" + sn;
        ExChange ex = new ExChange(false);
        byte[] header = {65, 67};
        ex.AddBytes(header, false);
        // The frame is header (2 bytes), payload, checksum (1 byte) and tail (1 byte). A 20-byte
        // payload therefore gives a 24-byte frame.
        byte[] bytes = model.toBinary();
        ex.AddBytes(bytes, false);
        // The checksum is taken here, before it and the tail are appended, so it covers only the
        // header and the payload. Moving this line changes what it covers.
        byte checkSum = CheckSum.calculateChecksum(ex.GetAllBytes());
        ex.AddByte(checkSum);
        byte[] tailer = {35};
        ex.AddBytes(tailer, false);
        bytes = ex.GetAllBytes();
        // The collected text pairs the readable model with the exact bytes sent, taken after the
        // tail is added.
        String str = model.toString() + "\n" + ByteUtils.bytesToHex(bytes);
        GetRawData.getIntance().CollectSw(NTP.currentTimeMillis(),str);
        publish(topic,bytes);
    }

    //大连
    public void uploadData4DaLian(ReqSwQhDataBean4DaLian model){
        String projectName = ConfigUtil.getInstance().getSwProjectName();
        String machineType = ConfigUtil.getInstance().getSwMachineType();
        String sn = ConfigUtil.getInstance().getSwSn();
        if(TextUtils.isEmpty(projectName) || TextUtils.isEmpty(machineType) || TextUtils.isEmpty(sn)){
            String str = "SwIotServer Publish:项目名称、机械类型、终端编号不可为空";
            Log.e(TAG,str);
            GetRawData.getIntance().CollectSw(NTP.currentTimeMillis(),str);
            return;
        }
        String topic = projectName + "/" + machineType + "/" + "WorkData" + "/" +sn;
        ExChange ex = new ExChange(false);
        // Only these two header bytes differ from the KunMing frame; the rest of the framing order
        // is the same.
        byte[] header = {72, 67};
        ex.AddBytes(header, false);
        byte[] bytes = model.toBinary();
        ex.AddBytes(bytes, false);
        // As in the KunMing method, the checksum covers only the header and the payload.
        byte checkSum = CheckSum.calculateChecksum(ex.GetAllBytes());
        ex.AddByte(checkSum);
        byte[] tailer = {35};
        ex.AddBytes(tailer, false);
        bytes = ex.GetAllBytes();
        String str = model.toString() + "\n" + ByteUtils.bytesToHex(bytes);
        GetRawData.getIntance().CollectSw(NTP.currentTimeMillis(),str);
        publish(topic,bytes);
    }

}
