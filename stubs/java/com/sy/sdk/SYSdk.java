/*
 * Stand-in for the channel SDK (com.sy.sdk), a sign-in and billing service that can't be had.
 * Init fails on an empty app id or key; login fails until an init has succeeded, and then gives a
 * stand-in account with a fresh token; pay answers unpaid unless a test's own call to setPaid has
 * said otherwise; logout calls the callback registered with registerOnLogout. Each call logs what
 * it received.
 */
package com.sy.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sy.sdk.able.ExitCallback;
import com.sy.sdk.able.InitCallback;
import com.sy.sdk.able.LoginCallback;
import com.sy.sdk.able.OnLogoutCallback;
import com.sy.sdk.able.PayCallback;
import com.sy.sdk.model.PayParams;
import com.sy.sdk.model.RoleInfo;

import java.util.UUID;

public class SYSdk {

	private static final String TAG = "SYChannel";
	private static final String ACCOUNT = "sy_guest";
	private static SYSdk instance;

	private OnLogoutCallback onLogoutCallback;
	private boolean paid;
	private boolean initialized;

	public static SYSdk getInstance() {
		if (instance == null) {
			instance = new SYSdk();
		}
		return instance;
	}

	/** For tests only: whether the next payments succeed. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void init(Context context, String appId, String appKey, InitCallback callback) {
		Log.i(TAG, "init appId=" + appId);
		initialized = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
		if (!initialized) {
			callback.initDefeated(-1);
		} else {
			callback.initSucceed();
		}
	}

	public void login(Context context, LoginCallback callback) {
		Log.i(TAG, "login");
		if (initialized) {
			callback.onSuccess(ACCOUNT, UUID.randomUUID().toString());
		} else {
			callback.onFail("not initialized");
		}
	}

	public void registerOnLogout(OnLogoutCallback callback) {
		Log.i(TAG, "registerOnLogout");
		onLogoutCallback = callback;
	}

	public void pay(Context context, PayParams params, PayCallback callback) {
		Log.i(TAG, "pay " + params);
		if (paid) {
			callback.onPaySuccess();
		} else {
			callback.onPayFail("unpaid");
		}
	}

	public void logout(Context context, ExitCallback callback) {
		Log.i(TAG, "logout");
		callback.logout();
		if (onLogoutCallback != null) {
			onLogoutCallback.onLogout();
		}
	}

	public void submitExtraData(RoleInfo roleInfo) {
		Log.i(TAG, "submitExtraData " + roleInfo);
	}
}
