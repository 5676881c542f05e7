/*
 * Decodes 7-byte tension reply frames, a shorter form than the 9-byte frames of TensionStrategy.
 * The constructor registers a fixed 8-byte request under KEY2. The overrides find a start by the
 * two bytes 01 03, wait until 7 bytes are present, and read a 16-bit value with the high byte
 * first. That value goes to the callback only when the CRC matches.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tension;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.byteHelper.Crc;

public class TensionStrategyS extends MultiSensorStrategy {
    private static final String TAG = "TensionStrategyS";
    private static final byte[] REQUEST = new byte[]{0x01,0x03,0x00,0x03,0x00,0x01,0x74,0x0A};
    private static final String KEY2 = "TensionStrategyS";

    public TensionStrategyS(TensionParserCallback callback) {
        super(KEY2,callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(REQUEST);
        RequestWrapper requestWrapper = new RequestWrapper(true,byteWrapper);
        registerRequest(KEY2,requestWrapper);
    }

    @Override
    public int searchEnd(byte[] data, int start) {
        // Returns -1 until the 7-byte frame is in data, so a partial frame waits for more bytes.
        int end = start +7;
        if(end > data.length){
            return -1;
        }
        return end;
    }

    @Override
    public int searchHeader(byte[] data, int cursor) {
        // Only two bytes are matched, so any 01 03 pair at or after cursor counts as a frame
        // start. Returns -1 when none is found.
        for (int  i = cursor; i < data.length-2; i++) {
            byte first = data[i];
            byte second = data[i + 1];
            if( (first == (byte) 0x01) && (second == (byte) 0x03)){
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper fwrapper) {
        try {
            if(fwrapper instanceof ByteWrapper){
                TensionParserCallback callBack = (TensionParserCallback) getCallback();
                byte[] bytes = ((ByteWrapper) fwrapper).getBytes();
                // Every raw frame is logged as hex at debug level before it is checked.
                Log.d(TAG,ByteUtils.bytesToHex(bytes));
                // A frame shorter than 7 bytes makes arraycopy throw, and the method then returns
                // false.
                byte[] data = new byte[7];
                System.arraycopy(bytes,0,data,0,data.length);
                // High byte first, unlike TensionStrategy: data[3]=0x02 and data[4]=0x10 give 512
                // + 16 = 528.
                int value = ((data[3] & 0xff) << 8) | (data[4] & 0xff) ;
                byte[] checkRange = new byte[5];
                System.arraycopy(data,0,checkRange,0,checkRange.length);
                // The CRC covers bytes 0 to 4 and is compared with bytes 5 and 6.
                byte[] crcResult = Crc.getCRC(checkRange,false);
                if (crcResult != null && crcResult.length == 2 && crcResult[0] == data[5]  && crcResult[1] == data[6]) {
                    if (callBack != null) {
                        callBack.tensionNotify(value);
                    }
                }
                // Any ByteWrapper frame returns true once decoded, whether or not its CRC matched.
                return true;
            }
        }catch (Exception ex){
            Log.e(TAG,"传感器数据解析失败:"+ex.getMessage());
        }
        // A wrapper of another type, or a decoding exception, ends here with false.
        return false;
    }
}
