/*
 * Stand-in for the channel SDK's (com.sy.sdk) order: the fields that the plug-in sets.
 */
package com.sy.sdk.model;

public class PayParams {

	private int amount;
	private String extension;
	private String productID;
	private String productNAME;
	private String roleID;
	private String roleNAME;
	private int serverID;
	private String serverNAME;

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public void setProductNAME(String productNAME) {
		this.productNAME = productNAME;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleNAME(String roleNAME) {
		this.roleNAME = roleNAME;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public void setServerNAME(String serverNAME) {
		this.serverNAME = serverNAME;
	}

	@Override
	public String toString() {
		return "PayParams{amount=" + amount + ", extension=" + extension + ", productID=" + productID
				+ ", productNAME=" + productNAME + ", roleID=" + roleID + ", roleNAME=" + roleNAME
				+ ", serverID=" + serverID + ", serverNAME=" + serverNAME + "}";
	}
}
