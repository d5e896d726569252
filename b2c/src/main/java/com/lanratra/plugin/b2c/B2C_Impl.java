package com.lanratra.plugin.b2c;

import android.content.Context;
import android.content.Intent;

import com.lanratra.sdk.ILanratraResultListener;
import com.lanratra.sdk.ILanratraSDK;
import com.lanratra.sdk.LanratraBaseActivity;
import com.lanratra.sdk.platform.ErrorCode;
import com.lanratra.sdk.platform.Platform;
import com.lanratra.sdk.platform.PlatformGeneric;
import com.lanratra.sdk.platform.Properties;
import com.lanratra.sdk.utils.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description B2C平台，当贝渠道
 */
public class B2C_Impl extends PlatformGeneric implements ILanratraSDK {

    public B2C_Impl() {
        PLATFORM = new Platform(Properties.PLATFORM_B2C, Properties.CHANNEL_Dangbei, null, null);
    }

    @Override
    public void init(final String appId, final String appKey, final ILanratraResultListener listener) {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appid", appId);
                params.put("appsecret", appKey);
                INIT_RESULT = HttpUtil.doPost(Properties.SERVER_URL + "/init", params);
                if (INIT_RESULT == null || "".equals(getToken())) {
                    onResult(listener, ErrorCode.EC_FAILURE__GET_USER_ERROR, "init failure", null);
                } else {
                    PLATFORM = new Platform(Properties.PLATFORM_B2C, Properties.CHANNEL_Dangbei, getUserID(), null);
                    onResult(listener, ErrorCode.EC_SUCCESS, "init success", B2C_Impl.this);
                }
            }
        }.start();
    }

    @Override
    public void auth(Context context, final String token, String extra, final ILanratraResultListener listener) {
        new Thread() {
            @Override
            public void run() {
                if (request("/auth", token) != null) {
                    onResult(listener, ErrorCode.EC_SUCCESS__AUTH_SUCCESS, "auth success", null);
                } else {
                    onResult(listener, ErrorCode.EC_FAILURE__AUTH_FAILURE, "auth failure", null);
                }
            }
        }.start();
    }

    @Override
    public void order(final Context context, final String token, String extra, final ILanratraResultListener listener) {
        new Thread() {
            @Override
            public void run() {
                JSONObject result = request("/order", token);
                if (result == null) {
                    onResult(listener, ErrorCode.EC_FAILURE__ORDER_FAILURE, "order failure", null);
                    return;
                }
                LanratraBaseActivity.LISTENER = listener;
                Intent intent = new Intent(context, Dangbei_Activity.class);
                intent.putExtra("strProduct", result.optJSONObject("product").toString());
                intent.putExtra("strOrder", result.optJSONObject("order").toString());
                context.startActivity(intent);
            }
        }.start();
    }

    /**
     * 请求服务器，businessCode为success时返回resultSet的第一项，否则返回null
     */
    private JSONObject request(String path, String token) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            JSONObject result = new JSONObject(HttpUtil.doPost(Properties.SERVER_URL + path, params));
            if ("success".equals(result.getString("businessCode"))) {
                return result.getJSONArray("resultSet").getJSONObject(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
