/*
 * Read-only carrier with no setters or constructor, so its fields can get values only through
 * reflection, such as a JSON mapper uses; a field never set reads as null.
 */
package com.cyralor.bloodpk.bean;

/**
 * 页面app.pay(json)传来的支付信息
 */
public class PayBean {

    /**
     * Every field is text, so counts and amounts such as buyNum, coinNum and price must be parsed
     * before any arithmetic.
     */
    private String buyNum;
    private String coinNum;
    private String extension;
    private String price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleID;
    private String roleLevel;
    private String roleName;
    private String serverID;
    private String serverName;
    private String vip;
    private String payNotifyUrl;

    public String getBuyNum() {
        return buyNum;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVip() {
        return vip;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }
}
