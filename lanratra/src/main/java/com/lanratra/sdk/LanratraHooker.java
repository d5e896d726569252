package com.lanratra.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.lanratra.sdk.platform.Properties;
import com.lanratra.sdk.utils.LogUtil;

import java.lang.reflect.Field;

/**
 * @Description 注入：Properties.HOOKS中打开的Activity创建时，看到插件Activity交来的ApplicationInfo
 */
public class LanratraHooker {
    static ApplicationInfo APPLICATION_INFO;
    private static Application hooked;

    public static void hook(Context context) {
        Application application = (Application) context.getApplicationContext();
        if (application == hooked) {
            return;
        }
        hooked = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (APPLICATION_INFO != null && Boolean.TRUE.equals(Properties.HOOKS.get(activity.getClass().getName()))) {
                    try {
                        // 替换Activity的base context，只让这个Activity看到交来的ApplicationInfo
                        Field base = ContextWrapper.class.getDeclaredField("mBase");
                        base.setAccessible(true);
                        base.set(activity, new ContextWrapper((Context) base.get(activity)) {
                            @Override
                            public ApplicationInfo getApplicationInfo() {
                                return APPLICATION_INFO;
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.w("LanratraHooker", "hook " + activity.getClass().getName() + " failure", e);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
