/*
 * Decodes 9-byte tension reply frames from a byte stream. The constructor registers one fixed
 * 8-byte request in a RequestWrapper flagged true under the strategy's key. The three overrides
 * find a frame start, confirm that 9 bytes are present, and decode the frame. A decoded value
 * reaches the TensionParserCallback only when the frame's CRC matches.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tension;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.Crc;

public class TensionStrategy extends MultiSensorStrategy {

    private static final String TAG = "TensionStrategy";
    private static final byte[] CONNECT = {0X01,0X03,0X00,0X02,0X00,0X02,0X65,(byte)0XCB};
    public TensionStrategy(TensionParserCallback callback) {
        super("TensionStrategy",callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        RequestWrapper requestWrapper = new RequestWrapper(true,byteWrapper);
        registerRequest("TensionStrategy",requestWrapper);
    }

    @Override
    public int searchEnd(byte[] data, int start) {

        // Returns -1 until the 9-byte frame is in data, so a partial frame waits for more bytes.
        int end = start + 9;
        if(end > data.length){
            return -1;
        }
        return end;
    }

    @Override
    public int searchHeader(byte[] data, int cursor) {
        // Looks for the three-byte start 01 03 04 and returns the first index at or after cursor,
        // or -1 when none is found.
        for (int  i = cursor; i < data.length - 3; i++) {
            byte first = data[i];
            byte second = data[i + 1];
            byte third = data[i + 2];
            if ((first == (byte) 0X01) && (second == (byte) 0X03) && (third == (byte) 0X04)) {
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
                // Only the first 9 bytes are read. A shorter array makes arraycopy throw, and the
                // catch then turns that into a false return.
                byte[] data = new byte[9];
                System.arraycopy(bytes,0,data,0,data.length);
                // Low byte first, both bytes read as unsigned: data[3]=0x10 and data[4]=0x02 give
                // 16 + 512 = 528.
                int value = (data[3] & 0xff)+ ((data[4] & 0xff) << 8);
                byte[] checkRange = new byte[7];
                System.arraycopy(data,0,checkRange,0,checkRange.length);
                // The CRC covers bytes 0 to 6 and is compared with bytes 7 and 8, in the order Crc
                // returns them.
                byte[] crcResult = Crc.getCRC(checkRange,false);
                if (crcResult != null && crcResult.length == 2 && crcResult[0] == data[7]  && crcResult[1] == data[8]) {
                    if (callBack != null) {
                        // tensionNotify takes a float, so the int value is widened.
                        callBack.tensionNotify(value);
                    }
                }
                // Any ByteWrapper frame that decodes without an exception returns true. A CRC
                // mismatch only skips the callback.
                return true;
            }
        }catch (Exception ex){
            Log.e(TAG,"传感器数据解析失败:"+ex.getMessage());
        }
        // A wrapper of another type, or a decoding exception, ends here with false.
        return false;
    }
}
