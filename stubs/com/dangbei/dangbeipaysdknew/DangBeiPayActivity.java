/*
 * The static PAID flag is shared by every launch, so it must be set before the activity starts for
 * the back extra to report success.
 */
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanratra.sdk.platform.ErrorCode;

/**
 * Stand-in for the Dangbei pay SDK's pay activity, which no registry serves: it takes no payment. Without the
 * DANGBEI_APPKEY meta-data it refuses (RESULT_CANCELED); with it, it answers RESULT_OK with extras back and
 * Out_trade_no (the order it was given), back being unpaid unless a test's own call set PAID.
 */
public class DangBeiPayActivity extends Activity {
    public static boolean PAID = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle metaData = getApplicationInfo().metaData;
        if (metaData == null || metaData.getString("DANGBEI_APPKEY") == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("back", PAID ? ErrorCode.EC_SUCCESS__ORDER_SUCCESS : ErrorCode.EC_FAILURE__ORDER_FAILURE);
            result.putExtra("Out_trade_no", getIntent().getStringExtra("order"));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
