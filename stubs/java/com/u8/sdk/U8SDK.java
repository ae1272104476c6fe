/*
 * Stand-in for the U8 platform (com.u8.sdk), outside code that can't be had: its core, which
 * hands the channel plug-in's results to the game's listener. U8's verifying server is not
 * rebuilt: a login token is built from the channel's own login.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.verify.UToken;

import org.json.JSONObject;

public class U8SDK {

	private static final String TAG = "U8SDK";
	private static U8SDK instance;

	private Activity context;
	private U8InitListener listener;

	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	public void init(Activity context, U8InitListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public Activity getContext() {
		return context;
	}

	public void onResult(int code, String msg) {
		Log.d(TAG, "onResult code=" + code + " msg=" + msg);
		switch (code) {
			case 1:
			case 2:
				listener.onInitResult(code, msg);
				break;
			case 5:
				listener.onLoginResult(code, null);
				break;
			case 10:
			case 11:
			case 33:
			case 34:
				listener.onPayResult(code, msg);
				break;
			default:
				break;
		}
	}

	public void onLoginResult(String result) {
		Log.d(TAG, "onLoginResult " + result.replaceAll("\"token\":\"[^\"]*\"", "\"token\":\"***\""));
		try {
			JSONObject json = new JSONObject(result);
			String username = json.getString("username");
			String token = json.getString("token");
			if (!SDKTools.isNullOrEmpty(token)) {
				listener.onLoginResult(4, new UToken(username, username, token));
				return;
			}
		} catch (Exception e) {
			Log.w(TAG, "login result without token: " + e);
		}
		listener.onLoginResult(5, null);
	}

	public void onLogout() {
		Log.d(TAG, "onLogout");
		listener.onLogout();
	}

	public void onDestroy() {
	}

	public void onPause() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
