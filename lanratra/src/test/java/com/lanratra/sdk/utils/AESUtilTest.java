package com.lanratra.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AESUtilTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes();

    @Test
    public void roundTripsThroughHex() {
        String hex = AESUtil.encrypt("令牌 token", KEY);
        assertEquals(32, hex.length());
        assertEquals("令牌 token", AESUtil.decrypt(hex, KEY));
    }

    @Test
    public void wrongKeyBadHexOrBadKeyLengthGiveNull() {
        String hex = AESUtil.encrypt("token", KEY);
        assertNull(AESUtil.decrypt(hex, "fedcba9876543210".getBytes()));
        assertNull(AESUtil.decrypt("zz" + hex.substring(2), KEY));
        assertNull(AESUtil.encrypt("token", new byte[5]));
    }
}
