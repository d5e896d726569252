/*
 * Reads product and order JSON strings from the launching intent, turns them into extras for
 * DangBeiPayActivity and launches it for a result, then reports the outcome through call and
 * finishes. Two meta-data keys are put into the application info before the launch and removed in
 * onDestroy, so they exist only while this activity lives. Any missing extra, parse failure or
 * field failure reports a failure code and finishes at once.
 */
package com.lanratra.plugin.b2c;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.lanratra.sdk.LanratraBaseActivity;
import com.lanratra.sdk.platform.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class Dangbei_Activity  extends LanratraBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        String product = intent.getStringExtra("strProduct");
        String order = intent.getStringExtra("strOrder");
        JSONObject orderJson = null;
        JSONObject productJson = null;
        // A failed parse leaves its JSON null and reports once here; the combined check below then
        // reports the unknown-error code as well.
        if( (product != null) && (order != null) )
        {
            try{
                productJson = new JSONObject(product);
            }catch(JSONException e) {
                call(ErrorCode.EC_FAILURE, "get product error" ,null);
            }

            try{
                orderJson = new JSONObject(order);
            }catch(JSONException e) {
                call(ErrorCode.EC_FAILURE, "get order error" ,null);
            }
        }

        if( (productJson != null ) && (orderJson != null) )
        {

            try
            {

                ApplicationInfo appInfo = this.getApplicationInfo();
                appInfo.metaData.putString("DANGBEI_APPKEY", "YOUR_DANGBEI_APPKEY");
                appInfo.metaData.putString("APPKEY", "YOUR_APPKEY");
                this.setApplicationInfo(appInfo);

                // getInt and getString throw JSONException when a field is absent, which the catch
                // below turns into "order error".
                String PID = "" + productJson.getInt("id");
                String Pname = productJson.getString("name");
                // The price is stored in hundredths: 1999 becomes "19.99", while 500 becomes
                // "5.0".
                String Pprice = "" + (((double)productJson.getLong("price")) / 100);
                String oid = "" + orderJson.getInt("id");

                Intent PayIntent = new Intent();
                PayIntent.setClass(this, DangBeiPayActivity.class);
                PayIntent.putExtra("PID", PID);
                PayIntent.putExtra("Pname", Pname);
                PayIntent.putExtra("Pprice", Pprice);
                // The description reuses the product id, and the order id is sent under both
                // "order" and "extra".
                PayIntent.putExtra("Pdesc", PID);
                PayIntent.putExtra("Pchannel", "Dangbei");
                PayIntent.putExtra("order", oid);
                PayIntent.putExtra("extra", oid);

                // Request code 0 is the one onActivityResult checks for.
                startActivityForResult(PayIntent, 0);

            }catch(Exception e)
            {
                call(ErrorCode.EC_FAILURE, "order error", null);
                this.finish();
            }
        }
        else
        {
            call(ErrorCode.EC_FAILURE__UNKNOW_ERROR, "get product or order error" ,null);
            this.finish();
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Undoes the two meta-data entries added in onCreate.
        ApplicationInfo appInfo = this.getApplicationInfo();
        appInfo.metaData.remove("DANGBEI_APPKEY");
        appInfo.metaData.remove("APPKEY");
        this.setApplicationInfo(appInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK reply to request 0 is reported, passing the returned "back" code and
        // trade number; any other result finishes without calling.
        if (requestCode == 0)
        {
            if (resultCode == RESULT_OK)
            {
                Bundle bundle = intent.getExtras();

                int Back = bundle.getInt("back"); // Back 为返回码
                String out_trade_no = bundle.getString("Out_trade_no");
                call(Back, out_trade_no, bundle );
            }
        }

        this.finish();
    }
}
