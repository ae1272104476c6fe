/*
 * Stand-in for the channel SDK's (com.sy.sdk) callback ExitCallback.
 */
package com.sy.sdk.able;

public interface ExitCallback {

	void logout();
}
