/*
 * Reports an upload's outcome as a success or failure message.
 */
package com.tj.cn.commonutils.utils.callback;

/**
 * 上传结果回调
 */
public interface UploadCallback {
    void success(String msg);

    void failed(String msg);
}
