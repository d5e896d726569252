/*
 * Thin wrappers over android.util.Log that log only while Properties.DEBUG is true, tagging
 * messages "LanratraSDK", or "LanratraSDK.<clazz>" when a non-empty clazz is given.
 */
package com.lanratra.sdk.utils;

import android.util.Log;

import com.lanratra.sdk.platform.Properties;

/**
 * @Description 日志工具类
 */
public class LogUtil {

    private static final String TAG = "LanratraSDK";

    private static String getTag(String clazz) {
        if (clazz == null || "".equals(clazz)) {
            return TAG;
        } else {
            return TAG + "." + clazz;
        }
    }

    public static void i(String msg) {
        i(null, msg);
    }

    public static void i(String clazz, String msg) {
        if (Properties.DEBUG) {
            Log.i(getTag(clazz), msg);
        }
    }

    public static void w(String msg) {
        w(null, msg);
    }

    public static void w(String clazz, String msg) {
        if (Properties.DEBUG) {
            Log.w(getTag(clazz), msg);
        }
    }

    /**
     * The clazz argument is forwarded as the message, so this logs that text and the stack trace
     * under the bare tag.
     */
    public static void w(String clazz, Throwable e) {
        w(null, clazz, e);
    }

    public static void w(String clazz, String msg, Throwable e) {
        if (Properties.DEBUG) {
            Log.w(getTag(clazz), msg, e);
        }
    }

    public static void e(String msg) {
        e(null, msg);
    }

    public static void e(String clazz, String msg) {
        if (Properties.DEBUG) {
            Log.e(getTag(clazz), msg);
        }
    }

    /**
     * Same shape as the warning variant: clazz becomes the message text and the tag stays the bare
     * TAG.
     */
    public static void e(String clazz, Throwable e) {
        e(null, clazz, e);
    }

    public static void e(String clazz, String msg, Throwable e) {
        if (Properties.DEBUG) {
            Log.e(getTag(clazz), msg, e);
        }
    }
}
