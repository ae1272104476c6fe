/*
 * Stand-in for the channel SDK's (com.sy.sdk) callback PayCallback.
 */
package com.sy.sdk.able;

public interface PayCallback {

	void onPaySuccess();

	void onPayFail(String error);

	void onPayCancle();
}
