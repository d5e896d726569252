package com.lanratra.sdk.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformGenericTest {
    private static final String INIT_RESULT = "{\"businessCode\":\"%s\",\"resultSet\":[{\"token\":{\"user_id\":\"u1\",\"token\":\"t1\"}}]}";

    @Test
    public void userIdAndTokenComeFromASuccessfulInitResultOnly() {
        PlatformGeneric platform = new PlatformGeneric();
        assertEquals("", platform.getUserID());
        assertEquals("", platform.getToken());
        platform.INIT_RESULT = String.format(INIT_RESULT, "success");
        assertEquals("u1", platform.getUserID());
        assertEquals("t1", platform.getToken());
        platform.INIT_RESULT = String.format(INIT_RESULT, "failure");
        assertEquals("", platform.getUserID());
        assertEquals("", platform.getToken());
    }

    @Test
    public void ossUserIdIsThePlatformAccount() {
        PlatformGeneric platform = new PlatformGeneric();
        assertNull(platform.getOssUserID());
        platform.PLATFORM = new Platform(Properties.PLATFORM_B2C, Properties.CHANNEL_Dangbei, "u1", "account");
        assertEquals("account", platform.getOssUserID());
    }

    @Test
    public void keyRereadsEachDecimalByteAsHex() {
        PlatformGeneric platform = new PlatformGeneric();
        assertArrayEquals(new byte[]{1, 0x16, 0x25, -1}, platform.getKey(new byte[]{1, 16, 25, -1}));
        assertNull(platform.getKey(new byte[0]));
    }

    @Test
    public void resultsReachTheListenerOnTheMainThreadAndDestoryAnswersZero() throws Exception {
        final PlatformGeneric platform = new PlatformGeneric();
        final List<String> results = new ArrayList<String>();
        Thread worker = new Thread(() -> platform.onResult((code, msg, extra) ->
                results.add(code + " " + msg + " " + extra + " " + (Looper.myLooper() == Looper.getMainLooper())), 7, "done", "data"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        platform.destory(null, null, (code, msg, extra) -> results.add(code + " " + msg));
        assertEquals("[7 done data true, 0 destory success]", results.toString());
    }
}
