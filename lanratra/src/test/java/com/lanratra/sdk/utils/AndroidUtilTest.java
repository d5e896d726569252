package com.lanratra.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsLocalAccounts() {
        shadowOf(AccountManager.get(context)).addAccount(new Account("user", "com.lanratra"));
        assertEquals("[{name=user, type=com.lanratra}]", AndroidUtil.getLocalAccounts(context).toString());
    }

    @Test
    public void listsOnlyConnectedNetworks() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).clearAllNetworks();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(1), wifi);
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(2), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        java.util.List<java.util.Map<String, String>> networks = AndroidUtil.getNetworkStatus(context);
        assertEquals(1, networks.size());
        assertEquals("CONNECTED", networks.get(0).get("state"));
    }

    @Test
    public void readsWifiDhcpInfoLowByteFirst() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0200007F;
        dhcp.gateway = 0x0100007F;
        dhcp.netmask = 0x00FFFFFF;
        dhcp.leaseDuration = 3600;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        java.util.Map<String, String> wifi = AndroidUtil.getWIFIInfo(context);
        assertEquals("127.0.0.2", wifi.get("ipAddress"));
        assertEquals("127.0.0.1", wifi.get("gateway"));
        assertEquals("255.255.255.0", wifi.get("netmask"));
        assertEquals("3600", wifi.get("leaseDuration"));
    }
}
