package com.lanratra.sdk.platform;

import android.content.Context;

import com.lanratra.sdk.ILanratraResultListener;

/**
 * @Description 平台接口定义
 */
public interface IPlatform {
    /**
     * 获取当前平台
     *
     * @param context
     * @return
     */
    Platform getPlatform(Context context);

    /**
     * 获取接口版本号
     *
     * @return
     */
    int getVersion();

    /**
     * 获取用户标识
     *
     * @return
     */
    String getUserID();

    /**
     * 获取对应厂商用户标识
     *
     * @return
     */
    String getOssUserID();

    /**
     * 获取用户令牌
     *
     * @return
     */
    String getToken();

    /**
     * 初始化平台
     *
     * @param listener 回调监听器
     */
    void init(final ILanratraResultListener listener);

    /**
     * 初始化平台
     *
     * @param appId    初始化参数1
     * @param appKey   初始化参数2
     * @param listener 回调监听器
     */
    void init(String appId, String appKey, ILanratraResultListener listener);

    /**
     * 销毁第三方平台资源
     *
     * @param context  上下文
     * @param jsonData 透传数据
     * @param listener 回调监听器
     */
    void destory(Context context, String jsonData, final ILanratraResultListener listener);
}
