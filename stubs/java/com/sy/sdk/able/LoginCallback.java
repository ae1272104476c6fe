/*
 * Stand-in for the channel SDK's (com.sy.sdk) callback LoginCallback.
 */
package com.sy.sdk.able;

public interface LoginCallback {

	void onSuccess(String username, String token);

	void onFail(String error);
}
