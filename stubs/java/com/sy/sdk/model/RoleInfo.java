/*
 * Stand-in for the channel SDK's (com.sy.sdk) role data: the fields that the plug-in sets.
 */
package com.sy.sdk.model;

public class RoleInfo {

	private int dataType;
	private int moneyNum;
	private String roleID;
	private String roleNAME;
	private int roleLevel;
	private int serverID;
	private String serverNAME;
	private String vipLevel;
	private String roleCreateTime;
	private String roleLevelUpTime;

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleNAME(String roleNAME) {
		this.roleNAME = roleNAME;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public void setServerNAME(String serverNAME) {
		this.serverNAME = serverNAME;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setRoleLevelUpTime(String roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}

	@Override
	public String toString() {
		return "RoleInfo{dataType=" + dataType + ", moneyNum=" + moneyNum + ", roleID=" + roleID + ", roleNAME=" + roleNAME
				+ ", roleLevel=" + roleLevel + ", serverID=" + serverID + ", serverNAME=" + serverNAME + ", vipLevel=" + vipLevel
				+ ", roleCreateTime=" + roleCreateTime + ", roleLevelUpTime=" + roleLevelUpTime + "}";
	}
}
