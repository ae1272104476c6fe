/*
 * Stand-in for the U8 platform's login token. U8's verifying server is not rebuilt: the token
 * holds the channel's own username and token.
 */
package com.u8.sdk.verify;

public class UToken {

	private final String userID;
	private final String username;
	private final String token;

	public UToken(String userID, String username, String token) {
		this.userID = userID;
		this.username = username;
		this.token = token;
	}

	public String getUserID() {
		return userID;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}
}
