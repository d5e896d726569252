package com.lanratra.matrix;

import static com.lanratra.matrix.MainActivityTest.text;
import static com.lanratra.matrix.MainActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.lanratra.plugin.b2c.Dangbei_Activity;
import com.lanratra.sdk.platform.Properties;
import com.lanratra.server.LanratraServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the demo app in its host, Robolectric, as a phone would: mvn -q test -Dtest=Start. Not a test: it
 * asserts nothing and is left out of the default run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        LanratraServer server = new LanratraServer();
        Properties.SERVER_URL = server.url();
        final MainActivity activity = MainActivityTest.launch();
        final Button order = (Button) activity.findViewById(R.id.btn_orderTest);
        System.out.println("screen: " + text(activity, R.id.tv_currentPlatform) + " | " + text(activity, R.id.tv_currentChannel)
                + " | " + text(activity, R.id.tv_authResult) + " | order button enabled: " + order.isEnabled());
        if (order.isEnabled()) {
            order.performClick();
            final Intent[] started = new Intent[1];
            waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
            ActivityController<Dangbei_Activity> dangbei = Robolectric.buildActivity(Dangbei_Activity.class, started[0]).setup();
            Intent payIntent = shadowOf(dangbei.get()).getNextStartedActivityForResult().intent;
            DangBeiPayActivity pay = Robolectric.buildActivity(DangBeiPayActivity.class, payIntent).setup().get();
            shadowOf(dangbei.get()).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
            dangbei.destroy();
        }
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        System.out.println("after back: finishing = " + activity.isFinishing());
        server.stop();
    }
}
