package com.lanratra.sdk;

import android.app.Application;

/**
 * @Description 应用基类，启动时注入
 */
public class LanratraApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LanratraHooker.hook(this);
    }
}
