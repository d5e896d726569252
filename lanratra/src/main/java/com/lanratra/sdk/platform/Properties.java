/*
 * Global SDK settings: version, a mutable DEBUG switch that LogUtil checks before every log call,
 * the server address, platform and channel names, and the plugin table keyed by platform name.
 */
package com.lanratra.sdk.platform;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description 属性定义
 */
public class Properties {
    /**
     * Sdk版本号
     */
    public static final String SDK_VERSION = "1.2.0";

    /**
     * 是否调试模式
     */
    public static boolean DEBUG = true;

    /**
     * 服务器地址
     */
    public static String SERVER_URL = "http://localhost:8080";

    //平台
    public static final String PLATFORM_Domy = "Dr.Peng";
    public static final String PLATFORM_CUCC = "CUCC.TianJin";
    public static final String PLATFORM_CMCC_GANSU = "CMCC.GanSu";
    public static final String PLATFORM_B2C = "B2C";

    //渠道
    public static final String CHANNEL_Dangbei = "Dangbei";

    /**
     * Each value is pipe-separated: plugin APK file name, implementation class name, and for one
     * entry a third class name; LinkedHashMap keeps insertion order when iterated.
     */
    public static final Map<String, String> PLUGINS = new LinkedHashMap<String, String>() {{
        put(PLATFORM_Domy, "LanratraPlugin.Domy.apk|com.lanratra.plugin.domy.Domy_Impl");
        put(PLATFORM_CUCC, "LanratraPlugin.CUCC.apk|com.lanratra.plugin.cucc.CUCC_AIDL_Impl");
        put(PLATFORM_CMCC_GANSU, "LanratraPlugin.CMCC.GanSu.apk|com.lanratra.plugin.cmcc.gansu.GanSu_Impl");//甘肃移动
        put(PLATFORM_B2C, "LanratraPlugin.B2C.apk|com.lanratra.plugin.b2c.B2C_Impl|com.dangbei.dangbeipaysdknew.DangBeiPayActivity");
    }};

    /**
     * 注入开关
     */
    public static Map<String, Boolean> HOOKS = new HashMap<String, Boolean>();
}
