/*
 * Collects device accounts, connected networks and Wi-Fi DHCP details from Android system services
 * into string maps for reporting. Each public method catches every Throwable and returns whatever
 * it has built so far, so callers must handle null as well as partial results. long2ip turns the
 * low-byte-first int addresses in DhcpInfo into dotted text.
 */
package com.lanratra.sdk.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 运行时信息工具类
 */
public class AndroidUtil {

    /**
     * 获取本地用户信息
     *
     * @param context
     * @return
     */
    public static List<Map<String, String>> getLocalAccounts(Context context) {
        // Stays null if AccountManager throws before the list exists; each entry maps "type" and
        // "name" to one account's fields.
        List<Map<String, String>> accounts = null;
        try {
            Account[] rawAccounts = AccountManager.get(context).getAccounts();
            accounts = new ArrayList<Map<String, String>>();
            Map<String, String> account = null;
            for (Account rawAccount : rawAccounts) {
                account = new HashMap<String, String>();
                account.put("type", rawAccount.type);
                account.put("name", rawAccount.name);
                accounts.add(account);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return accounts;
    }

    /**
     * 获取在线的网络类型
     *
     * @param context
     * @return
     */
    public static List<Map<String, String>> getNetworkStatus(Context context) {
        // Null when no ConnectivityManager is available or the lookup throws; an empty list when
        // nothing is connected.
        List<Map<String, String>> networks = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] rawNetworks = connectivityManager.getAllNetworkInfo();
                networks = new ArrayList<Map<String, String>>();
                Map<String, String> network = null;
                for (NetworkInfo rawNetwork : rawNetworks) {
                    // Only connected networks are listed, each with its type name and the text of
                    // its state.
                    if (rawNetwork != null && rawNetwork.isConnected()) {
                        network = new HashMap<String, String>();
                        network.put("typeName", rawNetwork.getTypeName());
                        network.put("state", "" + rawNetwork.getState());
                        networks.add(network);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return networks;
    }

    /**
     * 获取当前连接的wifi信息
     *
     * @param context
     * @return
     */
    public static Map<String, String> getWIFIInfo(Context context) {
        Map<String, String> wifi = null;
        try {
            // The application context is used for the Wi-Fi service lookup, whichever context is
            // passed in.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                DhcpInfo rawWifi = wifiManager.getDhcpInfo();
                // The map exists before any field is read, so an exception while reading DhcpInfo
                // returns a partly filled map instead of null.
                wifi = new HashMap<String, String>();
                wifi.put("ipAddress", long2ip(rawWifi.ipAddress));
                wifi.put("gateway", long2ip(rawWifi.gateway));
                wifi.put("netmask", long2ip(rawWifi.netmask));
                wifi.put("dns1", long2ip(rawWifi.dns1));
                wifi.put("dns2", long2ip(rawWifi.dns2));
                wifi.put("serverAddress", long2ip(rawWifi.serverAddress));
                wifi.put("leaseDuration", String.valueOf(rawWifi.leaseDuration));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return wifi;
    }

    /**
     * 转换Long型IP地址
     *
     * @param ip
     * @return
     */
    private static String long2ip(long ip) {
        StringBuilder sb = new StringBuilder();
        // The lowest byte is the first octet: 0x0101A8C0 gives 192.168.1.1. NetUtil.long2ip reads
        // octets in the opposite order, so the two are not interchangeable.
        sb.append(ip & 0xFF).append(".");
        sb.append((ip >> 8) & 0xFF).append(".");
        sb.append((ip >> 16) & 0xFF).append(".");
        sb.append((ip >> 24) & 0xFF);
        return sb.toString();
    }
}
