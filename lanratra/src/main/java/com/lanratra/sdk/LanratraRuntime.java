package com.lanratra.sdk;

/**
 * @Description 运行时插件信息
 */
public class LanratraRuntime {
    public static ClassLoader RUNTIME_CLASSLOADER;
    public static String RUNTIME_PATH;
}
