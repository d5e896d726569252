package com.lanratra.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.lanratra.plugin.b2c.Dangbei_Activity;
import com.lanratra.sdk.ILanratraResultListener;
import com.lanratra.sdk.platform.Properties;
import com.lanratra.server.LanratraServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private LanratraServer server;

    @Before
    public void startServer() throws Exception {
        server = new LanratraServer();
        Properties.SERVER_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds, as the phone's main thread would while the network answers. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Launches the app and waits until its auth has answered. */
    static MainActivity launch() throws InterruptedException {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(activity, R.id.tv_authResult).length() > 0);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsPlatformAndChannelAndUnpaidAuthEnablesOrder() throws Exception {
        MainActivity activity = launch();
        assertEquals("Platform: B2C", text(activity, R.id.tv_currentPlatform));
        assertEquals("Channel: Dangbei", text(activity, R.id.tv_currentChannel));
        assertEquals("Auth: failure", text(activity, R.id.tv_authResult));
        assertTrue(activity.findViewById(R.id.btn_orderTest).isEnabled());
    }

    @Test
    public void paidAuthShowsSuccess() throws Exception {
        server.pay("lanratra-demo");
        MainActivity activity = launch();
        assertEquals("Auth: success", text(activity, R.id.tv_authResult));
        assertFalse(activity.findViewById(R.id.btn_orderTest).isEnabled());
    }

    @Test
    public void orderRunsThroughDangbeiAndPayToTheOrderListener() throws Exception {
        final MainActivity activity = launch();
        ((Button) activity.findViewById(R.id.btn_orderTest)).performClick();
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Dangbei_Activity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("Lanratra VIP", new org.json.JSONObject(started[0].getStringExtra("strProduct")).getString("name"));
        String orderId = "" + new org.json.JSONObject(started[0].getStringExtra("strOrder")).getInt("id");

        ActivityController<Dangbei_Activity> dangbei = Robolectric.buildActivity(Dangbei_Activity.class, started[0]).setup();
        Intent payIntent = shadowOf(dangbei.get()).getNextStartedActivityForResult().intent;
        assertEquals("19.99", payIntent.getStringExtra("Pprice"));
        DangBeiPayActivity pay = Robolectric.buildActivity(DangBeiPayActivity.class, payIntent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        ShadowLog.clear();
        shadowOf(dangbei.get()).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(dangbei.get().isFinishing());
        dangbei.destroy();

        List<String> logs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            logs.add(item.msg);
        }
        assertTrue(logs.toString(), logs.get(0).startsWith("order onResult | result = -2020 msg = " + orderId + " "));
    }

    @Test
    public void backKeyDestroysThePlatformAndFinishes() throws Exception {
        MainActivity activity = launch();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void initRefusesMissingAppIdOrMetaData() throws Exception {
        final List<String> results = new ArrayList<String>();
        ILanratraResultListener listener = (code, msg, extra) -> results.add(code + " " + msg);
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.lanratra.matrix").applicationInfo.metaData;
        metaData.remove("APPID");
        LanratraMatrix.init(RuntimeEnvironment.getApplication(), listener);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.lanratra.matrix").applicationInfo.metaData = null;
        LanratraMatrix.init(RuntimeEnvironment.getApplication(), listener);
        assertEquals("[-1020 appid or appsecret error, -1020 context error]", results.toString());
    }
}
