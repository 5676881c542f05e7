/*
 * Wraps backend HTTP calls for a field terminal. Each public method packs its arguments into a
 * fresh HashMap of string keys and values. It then puts that map in an HttpWrapper with an integer
 * type code and a URL path, and passes both to the inherited request() along with the caller's
 * HttpCallback. No method returns anything, so results arrive only through the callback. The class
 * holds no state beyond what HttpServer keeps, and no method depends on another having run first.
 */
package com.tj.cn.baseframework.bus.sensor.expand.service;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;

import java.util.HashMap;
import java.util.Map;

public class UploadServer extends HttpServer {
    private static final String TAG = "UploadServer";
    public UploadServer(@NonNull String sensorKey, ConnectionParam param) {
        // sensorKey and the ConnectionParam go straight to HttpServer, which owns the connection
        // settings.
        super(sensorKey, param);
    }

    //r-用户登录/basic/machine/login
    public void Login(String userName, String passWord, HttpCallback callBack) {
        // The map keys are sent as written, so changing their spelling changes the request the
        // server receives.
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("passWord", passWord);
        // The integer passed to HttpWrapper picks the request kind. Login uses 3, the site and
        // area lists use 4, the coordinate and hammer lists use 2, and CheckHammer uses 9.
        HttpWrapper wrapper = new HttpWrapper(3);
        wrapper.setUrl("/basic/machine/login");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    //r-质检验收-获取上层标段/basic/worksite/ztlist
    public void Worksite(String bidId, String workzoneId, String category, HttpCallback callBack) {
        // A null argument is stored as a null map value, which HashMap accepts; how it is sent
        // depends on HttpWrapper.
        Map<String, String> map = new HashMap<>();
        map.put("bidId", bidId);
        map.put("workzoneId", workzoneId);
        map.put("category", category);
        HttpWrapper wrapper = new HttpWrapper(4);
        wrapper.setUrl("/basic/worksite/ztlist");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    //质检验收-获取质检信息/qh/pilearea/ztlist
    public void Pilearea(String worksiteId, String bidId, String workzoneId, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("worksiteId", worksiteId);
        map.put("bidId", bidId);
        map.put("workzoneId", workzoneId);
        HttpWrapper wrapper = new HttpWrapper(4);
        wrapper.setUrl("/qh/pilearea/ztlist");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    //qh-终端进行下载桩位/qh/pilesite/terminallist
    public void Pilesite(String bidId, String workzoneId, String worksiteId, String pileareaId,int pageNum,int pageSize, HttpCallback callBack) {
        // This is the only paged request here. The bid, zone, site and area ids narrow the list,
        // and pageNum and pageSize choose the slice.
        Map<String, String> map = new HashMap<>();
        map.put("bidId", bidId);
        map.put("workzoneId", workzoneId);
        map.put("worksiteId", worksiteId);
        map.put("pileareaId", pileareaId);
        // The map holds only strings, so the page numbers are converted. For example, page 2 with
        // 50 per page is sent as "2" and "50".
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        HttpWrapper wrapper = new HttpWrapper(4);
        wrapper.setUrl("/qh/pilesite/terminallist");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }


    //qh-终端更新类型
    public void DownRidPiles(String rid, HttpCallback callBack) {
    }

    //r-终端进行下载投影参数/basic/projection/terminallist
    public void GetProjection(String coordId, HttpCallback callBack) {
        // GetProjection, Getellipsoid, GetPlane, GetAltitude and GetCorrect share one shape: a
        // single "coordId" entry, type code 2, and a different path each.
        Map<String, String> map = new HashMap<>();
        map.put("coordId", coordId);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("basic/projection/terminallist");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    //r-终端进行下载椭球参数/basic/ellipsoid/terminallist
    public void Getellipsoid(String coordId, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("coordId", coordId);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("basic/ellipsoid/terminallist");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    //r-终端进行下载平面参数/basic/plane/terminallist
    public void GetPlane(String coordId, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("coordId", coordId);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("basic/plane/terminallist");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    //r-终端进行下载高程拟合基准参数/basic/altitude/terminallist
    public void GetAltitude(String coordId, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("coordId", coordId);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("basic/altitude/terminallist");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    //r终端获取所有修正表/basic/correct/terminallist
    public void GetCorrect(String coordId, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("coordId", coordId);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/basic/correct/terminallist");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    //定向作业查找所有锤
    public void HammerDowload(String projectId, String bidId, String workzoneId, HttpCallback callBack) {
        // The keys go in a different order from the parameters, but a HashMap keeps no insertion
        // order, so order carries no meaning.
        Map<String, String> map = new HashMap<>();
        map.put("workzoneId", workzoneId);
        map.put("bidId", bidId);
        map.put("projectId", projectId);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/qh/rammer/rammerList");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    //定向授权校验
    public void CheckHammer(String bidId, String uuid, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("bidId", bidId);
        map.put("uuid", uuid);
        // Type code 9 appears only in this method.
        HttpWrapper wrapper = new HttpWrapper(9);
        wrapper.setUrl("/qh/process/tampingNumberList");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }
}
