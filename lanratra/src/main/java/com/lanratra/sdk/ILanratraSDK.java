package com.lanratra.sdk;

import android.content.Context;

/**
 * @Description SDK接口定义
 */
public interface ILanratraSDK {
    String getToken();

    void auth(Context context, String token, String extra, ILanratraResultListener listener);

    void order(Context context, String token, String extra, ILanratraResultListener listener);
}
