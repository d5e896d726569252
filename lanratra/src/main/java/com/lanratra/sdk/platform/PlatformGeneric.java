/*
 * Base IPlatform implementation that subclasses extend: it reads the user id and token from the
 * JSON in INIT_RESULT and delivers listener results through a Handler. onResult stores each
 * listener and message under a fresh sequence number and posts a Message carrying the status, that
 * number and the data. handleMessage later runs on the handler's looper thread, looks both up,
 * calls the listener and drops the entries. Both init methods do nothing here, so INIT_RESULT and
 * PLATFORM stay null until a subclass sets them.
 */
package com.lanratra.sdk.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.lanratra.sdk.ILanratraResultListener;

import org.json.JSONObject;

/**
 * @Description 平台基类
 */
public class PlatformGeneric implements IPlatform, Handler.Callback {
    protected Context CONTEXT;
    protected byte[] INIT_KEY;
    /**
     * Expected as {businessCode:"success", resultSet:[{token:{user_id, token}}]}; only the first
     * resultSet element is read.
     */
    protected String INIT_RESULT;
    protected Platform PLATFORM;

    private int sequence = 0;
    private SparseArray<ILanratraResultListener> listeners = new SparseArray<ILanratraResultListener>();
    private SparseArray<String> msgs = new SparseArray<String>();
    private Handler handler;

    public PlatformGeneric() {
        // With thread id 1 the handler uses the current thread's Looper; from any other thread it
        // binds to the main Looper, so callbacks are not run on the calling worker thread.
        if (1 == Thread.currentThread().getId()) {
            handler = new Handler(this);
        } else {
            handler = new Handler(Looper.getMainLooper(), this);
        }
    }

    @Override
    public Platform getPlatform(Context context) {
        this.CONTEXT = context;
        return this.PLATFORM;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getUserID() {
        // Any parse or lookup exception, a missing key, or a businessCode other than "success"
        // leaves this empty string as the result.
        String result = "";
        try {
            JSONObject resultSet = new JSONObject(this.INIT_RESULT);
            if (resultSet != null && "success".equals(resultSet.getString("businessCode"))) {
                JSONObject token = resultSet.getJSONArray("resultSet").getJSONObject(0).getJSONObject("token");
                if (token != null) {
                    result = token.getString("user_id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getOssUserID() {
        // Unlike getUserID and getToken, this returns null rather than an empty string when
        // PLATFORM is unset or its call throws.
        String result = null;
        try {
            if (this.PLATFORM != null) {
                result = this.PLATFORM.getPlatformAccount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getToken() {
        String result = "";
        try {
            JSONObject resultSet = new JSONObject(this.INIT_RESULT);
            if (resultSet != null && "success".equals(resultSet.getString("businessCode"))) {
                JSONObject token = resultSet.getJSONArray("resultSet").getJSONObject(0).getJSONObject("token");
                if (token != null) {
                    result = token.getString("token");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void init(ILanratraResultListener listener) {

    }

    @Override
    public void init(String appId, String appKey, ILanratraResultListener listener) {

    }

    @Override
    public void destory(Context context, String jsonData, final ILanratraResultListener listener) {
        // Reports success synchronously on the caller's thread, unlike onResult, which defers
        // delivery to the handler.
        if (listener != null) {
            listener.onResult(ErrorCode.EC_SUCCESS, "destory success", null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // arg1 is the sequence key written by onResult; both entries are removed after the
            // callback, even when no listener was stored.
            ILanratraResultListener listener = listeners.get(msg.arg1);
            if (listener != null) {
                listener.onResult(msg.what, msgs.get(msg.arg1), msg.obj);
            }
            listeners.remove(msg.arg1);
            msgs.remove(msg.arg1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true tells Handler the message is consumed.
        return true;
    }

    /**
     * 转换key：把每个字节的十进制文本按十六进制重新解析
     *
     * @param source
     * @return
     */
    protected byte[] getKey(byte[] source) {
        // Each byte's signed decimal text is parsed as hex and truncated back to a byte: 16
        // becomes 0x16 = 22, and 127 becomes 0x127 = 295, kept as 39. Null or empty input returns
        // null.
        byte[] key = null;
        try {
            if (source != null && source.length > 0) {
                key = new byte[source.length];
                for (int i = 0; i < source.length; i++) {
                    key[i] = Integer.valueOf("" + source[i], 16).byteValue();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return key;
    }

    protected void onResult(ILanratraResultListener listener, int status, String message, Object data) {
        // obtainMessage(status) puts the status code in what, which handleMessage passes to the
        // listener as its status.
        Message msg = handler.obtainMessage(status);
        msg.arg1 = sequence++;
        listeners.put(msg.arg1, listener);
        msgs.put(msg.arg1, message);
        msg.obj = data;
        msg.sendToTarget();
    }
}
