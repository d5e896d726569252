/*
 * Reads local network details through java.net and a shell command. getLocalNetInfo walks every
 * interface that has a hardware address and records its name and MAC. It then adds the first
 * non-loopback IPv4 address with the default gateway from getDefaultGateway, and the netmask and
 * broadcast of the first IPv4 interface address. long2ip expects the first octet in the highest
 * byte, matching how the netmask is built.
 */
package com.lanratra.sdk.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @Description 网络信息工具类
 */
public class NetUtil {
    /**
     * 获取本地网络信息
     *
     * @return
     */
    public static List<Map<String, String>> getLocalNetInfo() {
        // Null only if listing the interfaces fails up front; later failures leave a partly filled
        // list.
        List<Map<String, String>> result = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            result = new ArrayList<Map<String, String>>();
            Map<String, String> netInfo;
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                byte[] mac = networkInterface.getHardwareAddress();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                // Interfaces without a hardware address are skipped, along with all their IP
                // details.
                if (mac != null && mac.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : mac) {
                        builder.append(String.format("%02x", b)).append(":");
                    }
                    // Drops the trailing colon, leaving colon-separated byte pairs that are then
                    // upper-cased.
                    builder.deleteCharAt(builder.length() - 1);
                    String sMac = builder.toString().toUpperCase(Locale.getDefault());
                    netInfo = new HashMap<String, String>();
                    netInfo.put("name", networkInterface.getName());
                    netInfo.put("mac", sMac);
                    result.add(netInfo);
                    try {
                        // 只取第一个非回环的IPv4地址
                        while (inetAddresses.hasMoreElements()) {
                            InetAddress inetAddress = inetAddresses.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                netInfo.put("hostAddress", inetAddress.getHostAddress());
                                // Runs a shell process each time an interface reaches this point;
                                // the gateway is the system default route, not one specific to
                                // this interface.
                                String gateway = getDefaultGateway();
                                if (gateway != null) {
                                    netInfo.put("gateway", gateway);
                                }
                                break;
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        for (int i = 0; i < interfaceAddresses.size(); i++) {
                            InterfaceAddress interfaceAddress = interfaceAddresses.get(i);
                            if (interfaceAddress.getAddress() instanceof Inet4Address) {
                                // 0xFFFFFFFF is the int -1 shifted left in 32-bit arithmetic:
                                // prefix 24 shifts by 8, giving 0xFFFFFF00, which long2ip prints
                                // as 255.255.255.0.
                                netInfo.put("netmask", long2ip(0xFFFFFFFF << (32 - interfaceAddress.getNetworkPrefixLength())));
                                // If this throws, the netmask written just before stays in the
                                // map.
                                netInfo.put("broadcast", interfaceAddress.getBroadcast().getHostAddress());
                                break;
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取网关
     *
     * @return
     */
    public static String getDefaultGateway() {
        try {
            // The pipeline prints the third field of the default route line, which is the gateway
            // address.
            Process proc = Runtime.getRuntime().exec(new String[]{"sh", "-c", "ip route show default 0.0.0.0/0 | grep default | awk {'print $3'}"});
            // Only the first output line is read; readLine returns null when the command prints
            // nothing.
            return new BufferedReader(new InputStreamReader(proc.getInputStream())).readLine();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 转换Long型IP地址
     *
     * @param ip
     * @return
     */
    public static String long2ip(long ip) {
        StringBuilder sb = new StringBuilder();
        sb.append((ip >> 24) & 0xFF).append(".");
        sb.append((ip >> 16) & 0xFF).append(".");
        sb.append((ip >> 8) & 0xFF).append(".");
        sb.append(ip & 0xFF);
        return sb.toString();
    }
}
