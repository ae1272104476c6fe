/*
 * Stand-in for the channel SDK's (com.sy.sdk) callback InitCallback.
 */
package com.sy.sdk.able;

public interface InitCallback {

	void initSucceed();

	void initDefeated(int error);
}
