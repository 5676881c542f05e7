package com.tj.cn.commonutils.utils.jsonHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

    //不转义HTML字符（如'、=），上传报文保持原文
    public static Gson build() {
        // A new Gson is created on each call.
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
