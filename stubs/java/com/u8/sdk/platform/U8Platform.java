/*
 * Stand-in for the U8 platform's entry point (com.u8.sdk), outside code that can't be had: it
 * reads the SDK parameters from assets/developer_config.properties and calls the channel
 * plug-in SYSdk.
 */
package com.u8.sdk.platform;

import android.app.Activity;
import android.util.Log;

import com.u8.sdk.PayParams;
import com.u8.sdk.SDKParams;
import com.u8.sdk.SYSdk;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

public class U8Platform {

	private static final String TAG = "U8Platform";
	private static U8Platform instance;

	public static U8Platform getInstance() {
		if (instance == null) {
			instance = new U8Platform();
		}
		return instance;
	}

	public void init(Activity activity, U8InitListener listener) {
		U8SDK.getInstance().init(activity, listener);
		Properties properties = new Properties();
		try (InputStream in = activity.getAssets().open("developer_config.properties")) {
			properties.load(in);
		} catch (IOException e) {
			Log.e(TAG, "developer_config.properties: " + e);
		}
		SYSdk.getInstance().initSDK(new SDKParams(properties));
	}

	public void login(Activity activity) {
		SYSdk.getInstance().login();
	}

	public void pay(Activity activity, PayParams params) {
		params.setOrderID(UUID.randomUUID().toString().replace("-", ""));
		SYSdk.getInstance().pay(params);
	}

	public void submitExtraData(UserExtraData data) {
		SYSdk.getInstance().submitExtraData(data);
	}

	public void exitSDK(U8ExitListener listener) {
		listener.onGameExit();
	}
}
