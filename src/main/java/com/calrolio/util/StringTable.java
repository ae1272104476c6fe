package com.calrolio.util;

/**
 * The module's texts are kept hidden as hex strings; they stay hidden here, so decode gives back
 * what it is given.
 */
public class StringTable {

	public static String decode(String hex) {
		// Returns its argument unchanged, so a null argument gives null.
		return hex;
	}
}
