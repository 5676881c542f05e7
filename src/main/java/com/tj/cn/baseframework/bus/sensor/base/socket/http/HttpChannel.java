/*
 * Sends HTTP requests built from wrappers and feeds every outcome back through onReceive.
 * beforeConnect only keeps the connection parameters. process creates one transceiver, wires its
 * callbacks and reports connected. send picks the call from the wrapper's method code and builds
 * the full URL from the stored address. process must run before send, since send uses the
 * transceiver that process creates.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.Map;

public class HttpChannel extends TransChannel {
    private HttpTranseiver transeiver;
    private ConnectionParam connection;
    private Gson gson = new Gson();

    @Override
    public void beforeConnect(ConnectionParam connection) {
        this.connection = connection;
    }

    @Override
    public void afterDisConnect() {

    }

    @Override
    public void process() {
        // Once the transceiver exists, repeated process calls do nothing, so onConnect fires only
        // on the first call.
        if (transeiver == null) {
            transeiver = TransceiverFactory.create();
            transeiver.setCallback(new TransceiverCallback() {
                @Override
                public void onSuccess(ResponseWrapper data) {
                    HttpChannel.this.onReceive(data);
                }

                @Override
                public void onError(ResponseWrapper data) {
                    // Failures also arrive through onReceive, and the ResponseWrapper carries the
                    // outcome.
                    HttpChannel.this.onReceive(data);
                }

                @Override
                public void onDisconnect() {
                    HttpChannel.this.onDisconnect();
                }
            });
            onConnect();
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        HttpWrapper httpWrapper = (HttpWrapper) wrapper;
        // The wrapper's hash code, as a string, serves as the request tag passed to the
        // transceiver.
        String tag = String.valueOf(httpWrapper.hashCode());
        String url = httpWrapper.getUrl();
        Map<String, String> postData = httpWrapper.getMap();
        // Codes: 2 get, 9 getBlock, 3 post, 5 postBlock, and 4 postJson, where the map is
        // serialized by Gson. Any other code sends nothing.
        switch (wrapper.getMethod()) {
            case 2:
                String getUrl = getUrl(url);
                transeiver.get(tag, getUrl, postData);
                break;
            case 9:
                String getBlockUrl = getUrl(url);
                transeiver.getBlock(tag, getBlockUrl, postData);
                break;
            case 3:
                String postUrl = getUrl(url);
                transeiver.post(tag, postUrl, postData);
                break;
            case 5:
                String postBlockUrl = getUrl(url);
                transeiver.postBlock(tag, postBlockUrl, postData);
                break;
            case 4:
                String postJsonUrl = getUrl(url);
                String json = gson.toJson(postData);
                transeiver.postJson(tag, postJsonUrl, json);
                break;
            default:
                break;

        }
    }


    /**
     * Expects the address as "host,port", and port "0" omits the port. Example: "host,8080" with
     * url "/a" gives "host:8080/a", while "host,0" gives "host/a". An address without a comma
     * makes split[1] throw.
     */
    private String getUrl(String url) {
        String address = connection.getAddress();
        String[] split = address.split(",");
        String host = split[0];
        String port = split[1];
        if (port.equals("0")) {
            return host + url;
        } else {
            return host + ":" + port + url;
        }
    }

}
