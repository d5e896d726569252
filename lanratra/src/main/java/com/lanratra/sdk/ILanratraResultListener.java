package com.lanratra.sdk;

/**
 * @Description 结果回调
 */
public interface ILanratraResultListener {
    void onResult(int code, String msg, Object extra);
}
