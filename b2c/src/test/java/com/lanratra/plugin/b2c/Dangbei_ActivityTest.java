package com.lanratra.plugin.b2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.lanratra.sdk.LanratraBaseActivity;
import com.lanratra.sdk.platform.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Dangbei_ActivityTest {

    @Test
    public void missingOrBadProductOrOrderReportsMinus9999AndFinishes() {
        final List<Integer> codes = new ArrayList<Integer>();
        LanratraBaseActivity.LISTENER = (code, msg, extra) -> codes.add(code);
        Activity missing = Robolectric.buildActivity(Dangbei_Activity.class, new Intent().putExtra("strOrder", "{\"id\":1}")).setup().get();
        Intent bad = new Intent().putExtra("strProduct", "not json").putExtra("strOrder", "{\"id\":1}");
        Activity badActivity = Robolectric.buildActivity(Dangbei_Activity.class, bad).setup().get();
        Intent noPrice = new Intent().putExtra("strProduct", "{\"id\":1,\"name\":\"VIP\"}").putExtra("strOrder", "{\"id\":1}");
        Activity noPriceActivity = Robolectric.buildActivity(Dangbei_Activity.class, noPrice).setup().get();
        assertEquals("[-9999, -1, -9999, -1]", codes.toString());
        assertTrue(missing.isFinishing() && badActivity.isFinishing() && noPriceActivity.isFinishing());
    }

    @Test
    public void hookShowsThePayActivityTheHandedOverKeysOnlyWhenSwitchedOn() {
        String pay = DangBeiPayActivity.class.getName();
        Properties.HOOKS.put(pay, true);
        assertEquals(Activity.RESULT_OK, payResult());
        Properties.HOOKS.put(pay, false);
        assertEquals(Activity.RESULT_CANCELED, payResult());
        Properties.HOOKS.put(pay, true);
    }

    private static int payResult() {
        Intent intent = new Intent().putExtra("strProduct", "{\"id\":1,\"name\":\"VIP\",\"price\":100}").putExtra("strOrder", "{\"id\":7}");
        ActivityController<Dangbei_Activity> dangbei = Robolectric.buildActivity(Dangbei_Activity.class, intent).setup();
        Intent payIntent = shadowOf(dangbei.get()).getNextStartedActivityForResult().intent;
        assertEquals("7", payIntent.getStringExtra("order"));
        int result = shadowOf(Robolectric.buildActivity(DangBeiPayActivity.class, payIntent).setup().get()).getResultCode();
        dangbei.destroy();
        return result;
    }
}
