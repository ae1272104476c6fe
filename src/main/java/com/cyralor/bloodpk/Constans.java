/*
 * Holds the login check base URL and the final payment callback address as constants.
 */
package com.cyralor.bloodpk;

public class Constans {
    //登录验证URL
    public static final String CP_LOGIN_CHECK_URL = "https://game-login.example/client";
    //支付完成之后，最终的回调地址
    public static final String PAY_CALLBACKURL = "http://pay-callback.example:24002/pay/ygame";
}
