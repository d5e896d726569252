package com.lanratra.matrix;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanratra.sdk.ILanratraResultListener;
import com.lanratra.sdk.ILanratraSDK;
import com.lanratra.sdk.platform.ErrorCode;
import com.lanratra.sdk.platform.IPlatform;
import com.lanratra.sdk.platform.Platform;
import com.lanratra.sdk.platform.Properties;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends Activity {
	private static final String TAG = MainActivity.class.getSimpleName();
	private TextView tv_currentPlatform;
	private TextView tv_currentChannel;
	private TextView tv_authResult;
	private Button btn_orderTest;

	private ILanratraSDK sdk;
	private String token;

	/**
	 * Runs once init finishes. On code 0, extra is used both as IPlatform and as ILanratraSDK, so
	 * the SDK must hand back one object that implements both.
	 */
	private ILanratraResultListener initListener = new ILanratraResultListener() {
		@Override
		public void onResult(int pcode, String msg, Object extra) {
			Log.i(TAG, "init onResult | result = " + pcode + " msg = " + msg + " obj = " + extra);
			if (pcode == ErrorCode.EC_SUCCESS) {
				Platform platform = ((IPlatform) extra).getPlatform(getApplicationContext());
				String pf = String.format(getString(R.string.currentPlatform), platform.getPlatform());
				tv_currentPlatform.setText(pf);
				// Only the B2C platform shows a channel; every other platform formats the label
				// with an empty string.
				if ("B2C".equals(platform.getPlatform())) {
					String cp = String.format(getString(R.string.currentChannel), platform.getChannel());
					tv_currentChannel.setText(cp);
				} else {
					String cp = String.format(getString(R.string.currentChannel), "");
					tv_currentChannel.setText(cp);
				}
				// sdk and token are set here, before auth, because the order click handler reads
				// both.
				sdk = (ILanratraSDK) extra;
				token = sdk.getToken();
				sdk.auth(getApplicationContext(), token, null, authListener);
			}
		}
	};

	private ILanratraResultListener authListener = new ILanratraResultListener() {
		@Override
		public void onResult(int pcode, String msg, Object extra) {
			Log.i(TAG, "auth onResult | result = " + pcode + " msg = " + msg + " obj = " + extra);
			// Only code 10 counts as auth success; any other code shows failure and enables the
			// order button.
			if (ErrorCode.EC_SUCCESS__AUTH_SUCCESS == pcode) {
				String result = String.format(getString(R.string.authResult), "success");
				tv_authResult.setText(result);
			} else {
				String result = String.format(getString(R.string.authResult), "failure");
				tv_authResult.setText(result);
				btn_orderTest.setEnabled(true);
				btn_orderTest.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sdk.order(MainActivity.this, token, null, orderListener);
					}
				});
			}
		}
	};

	private ILanratraResultListener orderListener = new ILanratraResultListener() {
		@Override
		public void onResult(int pcode, String msg, Object extra) {
			Log.i(TAG, "order onResult | result = " + pcode + " msg = " + msg + " obj = " + extra);
		}
	};

	private ILanratraResultListener destoryListener = new ILanratraResultListener() {

		@Override
		public void onResult(int pcode, String msg, Object extra) {
			Log.i(TAG, "destory onResult | result = " + pcode + " msg = " + msg + " obj = " + extra);
			// The activity is finished only when destroy reports code 0.
			if (pcode == ErrorCode.EC_SUCCESS) {
				MainActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tv_currentPlatform = findViewById(R.id.tv_currentPlatform);
		tv_currentChannel = findViewById(R.id.tv_currentChannel);
		tv_authResult = findViewById(R.id.tv_authResult);
		btn_orderTest = findViewById(R.id.btn_orderTest);

		Properties.DEBUG = true;
		LanratraMatrix.init(getApplicationContext(), initListener);

		getCpuInfo();

		System.out.println("a "+Build.CPU_ABI);
		System.out.println("b "+Build.CPU_ABI2);
		System.out.println();
		System.out.println("CPU_ABI = " + Build.CPU_ABI + " CPU_ABI2 = " + Build.CPU_ABI2);
	}

	// 第一个是CPU型号（/proc/cpuinfo第一行），第二个是第二行的第三个字段
	public String[] getCpuInfo() {
        String line = "";
        String[] cpuInfo = {"", ""};
        String[] fields;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
            line = reader.readLine();
            // Keeps the fields from the third onward, each followed by a space: "Processor : ARMv7
            // rev 0" gives "ARMv7 rev 0 ".
            fields = line.split("\\s+");
            for (int i = 2; i < fields.length; i++) {
                cpuInfo[0] = cpuInfo[0] + fields[i] + " ";
            }
            line = reader.readLine();
            fields = line.split("\\s+");
            // Takes the third field of the second line alone, with no trailing space.
            cpuInfo[1] += fields[2];
            reader.close();
        } catch (IOException e) {
        }
        return cpuInfo;
    }
	
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the process after destroy, so static state such as the cached platform and the hook
		// flag starts fresh on the next launch.
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back starts SDK teardown, and the key is still passed on to the default handling.
			LanratraMatrix.destory(getApplicationContext(), destoryListener);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns null when the algorithm name is not available.
	 */
	private static byte[] getMessageDigest(byte[] source, String algorithmString) { 
		MessageDigest digest = null; 
		byte[] result = null;
		try { 
			digest = MessageDigest.getInstance(algorithmString); 
			digest.update(source);
			result = digest.digest();
		} catch (NoSuchAlgorithmException e) { 
			e.printStackTrace(); 
		} 

		return result; 
	} 
	
	public static String byteToHex(final byte[] hash) {  
        StringBuilder sb = new StringBuilder();  
        for (byte b : hash) {  
            // Two lowercase hex digits per byte, negatives included: -1 becomes "ff", so the
            // output is twice the input length.
            sb.append(String.format("%02x", b));  
        }
        return sb.toString();  
    }
}
