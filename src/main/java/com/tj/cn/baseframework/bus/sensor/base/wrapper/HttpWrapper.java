/*
 * Describes one HTTP request as a URL and parameter map, with the method code kept in Wrapper.
 * Neither class overrides hashCode, so HttpServer's request tag is this object's identity hash.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import java.util.Map;

/**
 * HTTP请求，method: 2 GET, 9 阻塞GET, 3 POST, 5 阻塞POST, 4 POST JSON
 * 请求标识为对象的 hashCode
 */
public class HttpWrapper extends Wrapper {
    private String url;
    private Map<String, String> map;

    public HttpWrapper(int method) {
        super(method);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
