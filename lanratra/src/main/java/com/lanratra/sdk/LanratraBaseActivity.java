package com.lanratra.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * @Description 插件Activity基类：把结果交给平台order注册的监听器
 */
public class LanratraBaseActivity extends Activity {
    public static ILanratraResultListener LISTENER;

    public void call(int code, String msg, Object extra) {
        if (LISTENER != null) {
            LISTENER.onResult(code, msg, extra);
        }
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        if (LanratraHooker.APPLICATION_INFO != null) {
            return LanratraHooker.APPLICATION_INFO;
        }
        try {
            return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return super.getApplicationInfo();
        }
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        LanratraHooker.APPLICATION_INFO = applicationInfo;
    }
}
