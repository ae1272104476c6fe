/*
 * Stand-in for the U8 platform's SDKTools: the one helper that the plug-in calls.
 */
package com.u8.sdk;

public class SDKTools {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
