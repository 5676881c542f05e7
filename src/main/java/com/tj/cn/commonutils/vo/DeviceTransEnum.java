/*
 * Maps transport kinds to integer codes and display labels, with lookup by code and a label array
 * ordered by code.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum DeviceTransEnum {
    CLOSE(0,"关闭"),                      /*0*/
    SerialPort(1,"串口"),                  /*1*/
    TCP(2,"TCP"),                        /*2*/
    UDP(3,"UDP"),                        /*3*/
    MQTT(4,"星桥MQTT"),                   /*4*/
    BlueTooth(5,"蓝牙"),                  /*5*/
    File(6,"文件"),                       /*6*/
    HTTP(7,"HTTP"),                       /*7*/
    CAN(8,"CAN"),                         /*8*/
    SDK(9,"SDK"),                         /*9*/
    GPIOT7(10,"GPIOT7"),                  /*10*/
    MQTT2(11,"MQTT裸协议"),                /*11*/
    GPIOS8(12,"GPIOS8");                   /*12*/

    private int type;
    public int getType() {
        return type;
    }

    private String msg;
    public String getMsg() {
        return msg;
    }

    /**
     * Filled by the static block below; the enum constants are already built when it runs, so
     * values() is complete.
     */
    private static HashMap<Integer,DeviceTransEnum> maps=new HashMap<>();
    static {
        DeviceTransEnum[] dtes=DeviceTransEnum.values();
        for(DeviceTransEnum c:dtes){
            maps.put(c.type,c);
        }
    }

    private DeviceTransEnum(int type,String msg){
        this.type=type;
        this.msg=msg;
    }

    public static DeviceTransEnum fromInt(int type){
        DeviceTransEnum c=maps.get(type);
        // Unknown codes fall back to SerialPort (1), not CLOSE; for example, fromInt(99) returns
        // SerialPort.
        if(c==null)
            c = SerialPort;
        return c;
    }

    public static String[] toArray(){
        int len= DeviceTransEnum.values().length;
        String[] value=new String[len];
        for(int i=0;i<len;i++){
            // Index i is looked up as a code, so codes must stay exactly 0 to length-1 with no
            // gaps; with 13 constants, value[4] is MQTT's label.
            value[i]=maps.get(i).msg;
        }
        return value;
    }
}
