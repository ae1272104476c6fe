/*
 * Stand-in for the channel SDK's (com.sy.sdk) callback OnLogoutCallback.
 */
package com.sy.sdk.able;

public interface OnLogoutCallback {

	void onLogout();
}
