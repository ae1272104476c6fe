/*
 * Stand-in for the U8 platform's Base64 helper: hands on to Android's Base64.
 */
package com.u8.sdk.utils;

public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
