/*
 * Checks NetUtil against the JVM's own view of the machine: long2ip must put the most significant
 * byte first, and getLocalNetInfo must list exactly the interfaces that report a non-empty
 * hardware address, each keyed by name with its MAC as uppercase two-digit hex pairs.
 */
package com.lanratra.sdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;

public class NetUtilTest {

    @Test
    public void long2ipReadsTheHighByteFirst() {
        assertEquals("127.0.0.1", NetUtil.long2ip(0x7F000001L));
        assertEquals("255.255.255.0", NetUtil.long2ip(0xFFFFFF00L));
    }

    @Test
    public void localInterfacesWithAMacAreListedWithIt() throws Exception {
        int withMac = 0;
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = networkInterface.getHardwareAddress();
            withMac += mac != null && mac.length > 0 ? 1 : 0;
        }
        assertEquals(withMac, NetUtil.getLocalNetInfo().size());
        for (Map<String, String> netInfo : NetUtil.getLocalNetInfo()) {
            byte[] mac = NetworkInterface.getByName(netInfo.get("name")).getHardwareAddress();
            assertEquals(String.format("%02X", mac[0]), netInfo.get("mac").substring(0, 2));
            // For a six-byte MAC this expects 6 * 3 - 1 = 17 characters: two digits per byte plus
            // one separator between neighbouring pairs.
            assertEquals(mac.length * 3 - 1, netInfo.get("mac").length());
        }
    }
}
