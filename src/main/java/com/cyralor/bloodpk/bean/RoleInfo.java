/*
 * Read-only carrier like PayBean, but with typed fields: unset ints and longs read as 0 and unset
 * strings as null.
 */
package com.cyralor.bloodpk.bean;

/**
 * 页面app.setData(type, json)传来的角色信息
 */
public class RoleInfo {

    private int moneyNum;
    private long roleCreateTime;
    private String roleID;
    private String roleName;
    /**
     * roleLevel stays text here, while serverID is an int; PayBean keeps both as text.
     */
    private String roleLevel;
    private long roleLevelUpTime;
    private int serverID;
    private String serverName;

    public int getMoneyNum() {
        return moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public int getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }
}
