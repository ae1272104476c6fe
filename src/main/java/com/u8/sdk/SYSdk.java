/*
 * Bridges the U8 layer to the SY SDK: initSDK reads the app id and key from SDKParams and
 * initializes SY, and login, pay, logout and submitExtraData each forward to the matching SY call
 * with the U8 context. Results flow back through U8SDK.onResult with a numeric code and a message,
 * or through onLoginResult for login. The single shared instance keeps appId and appKey, so
 * initSDK must run before the other calls. The logout listener is registered only after a
 * successful init.
 */
package com.u8.sdk;

import android.util.Log;

import com.sy.sdk.able.ExitCallback;
import com.sy.sdk.able.InitCallback;
import com.sy.sdk.able.LoginCallback;
import com.sy.sdk.able.OnLogoutCallback;
import com.sy.sdk.able.PayCallback;
import com.sy.sdk.model.RoleInfo;
import com.u8.sdk.utils.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class SYSdk
{
	private final static String TAG = "SYSdk";
	/**
	 * Created lazily by the first getInstance call and reused for every later call.
	 */
	private  static SYSdk instance = null;

	String appId;
	String appKey;
	public static SYSdk getInstance(){
		if(instance==null){
			instance = new SYSdk();
		}
		return instance;
		
	}
	//读取SDK参数
	private void parseSDKParams(SDKParams sdkParams){
		// Both values come from the channel's SDK parameters and stay as set until the next
		// initSDK call.
		appId =  sdkParams.getString("SYSDK_APPID");
        appKey  =  sdkParams.getString("SYSDK_APPKEY");
	}
	
	/**
	 * 初始化SDK
	 * @param sdkParams
	 */
	public void initSDK(SDKParams sdkParams){
		parseSDKParams(sdkParams);
		
		try {

			Log.i(TAG, "the SYSDK init...");
            //显示初始化信息
            Log.d(TAG, "AppID="+appId);
			// SY reports through this callback. A throw before or during this call is caught below
			// and reported as "init failed", just like a callback failure.
			com.sy.sdk.SYSdk.getInstance().init(U8SDK.getInstance().getContext(), appId, appKey, new InitCallback() {

				@Override
				public void initSucceed() {
					Log.i(TAG,"the SYSDK init succeed");

					U8SDK.getInstance().onResult(1, "init success");
					//注册注销监听
					registerOnLogout();
					
				}

				@Override
				public void initDefeated(int error) {
					//初始化失败
					U8SDK.getInstance().onResult(2, "init failed");
					
				}
			});
		}
		catch(Exception e){
			U8SDK.getInstance().onResult(2, "init failed");
			e.printStackTrace();
		}

	}
	
	/**
	 * 执行登录
	 */
	public void login(){
		//弹出登录界面
		Log.i(TAG, "the SYSDK login start...");

		com.sy.sdk.SYSdk.getInstance().login(U8SDK.getInstance().getContext(), new LoginCallback() {
			@Override
			public void onSuccess(String username, String token) {
				Log.i(TAG, "the SYSDK login success...");
				JSONObject object = new JSONObject();
				try
				{
					// If either put fails, the exception is only printed, and the possibly partial
					// object is still sent to onLoginResult.
					object.put("username", username);
					object.put("token", token);

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				U8SDK.getInstance().onLoginResult(object.toString());
			}

			@Override
			public void onFail(String error) {
				U8SDK.getInstance().onResult(5, "login failed");
			}
		});

	}
	
	/**
	 * 用户中心退出后回调
	 */
	public void registerOnLogout(){
		com.sy.sdk.SYSdk.getInstance().registerOnLogout(new OnLogoutCallback() {
			@Override
			public void onLogout() {
				// Reports the logout result first and then notifies U8SDK, in that order.
				U8SDK.getInstance().onResult(8, "login out success");

					U8SDK.getInstance().onLogout();

			}
		});

	}

	private com.sy.sdk.model.PayParams transformParams(PayParams u8payParams)
	{
		com.sy.sdk.model.PayParams payParams = new com.sy.sdk.model.PayParams();

		payParams.setAmount(u8payParams.getPrice());

		// The JSON text is built by plain concatenation, so the values are not escaped. Example:
		// an extension of "cb" with order ID 42 gives {"url":"cb", "u8orderID":"42"}, which is
		// then Base64-encoded from the platform default charset and prefixed with "SY185_".
		String u8extension = "{\"url\":\"" + u8payParams.getExtension() + "\", \"u8orderID\":\"" + u8payParams.getOrderID() + "\"}";
		payParams.setExtension("SY185_" + Base64.encode(u8extension.getBytes()));

		// Empty or null fields get fallbacks. Product and role IDs become "1", the product name
		// falls back to the product ID already set above, the role name becomes "无", and the
		// server name becomes the server ID plus "服".
		payParams.setProductID(SDKTools.isNullOrEmpty(u8payParams.getProductId())?"1":u8payParams.getProductId());
		payParams.setProductNAME(SDKTools.isNullOrEmpty(u8payParams.getProductName())? payParams.getProductID():u8payParams.getProductName());
		payParams.setRoleID(SDKTools.isNullOrEmpty(u8payParams.getRoleId())?"1":u8payParams.getRoleId());
		payParams.setRoleNAME(SDKTools.isNullOrEmpty(u8payParams.getRoleName())?"无":u8payParams.getRoleName());
		payParams.setServerID(Integer.valueOf(u8payParams.getServerId()));
		payParams.setServerNAME(SDKTools.isNullOrEmpty(u8payParams.getServerName())?u8payParams.getServerId()+"服":u8payParams.getServerName());

		return payParams;
	}
	/**
	 * 执行充值
	 * @param payParams
	 */
	public void pay(PayParams payParams){

		// All payment work happens in payFixed, so any exception from transformParams reaches the
		// caller of pay.
		payFixed(payParams);

	}

	private void payFixed(PayParams payParams){
		Log.i(TAG, "the SYSDK pay start...");
		com.sy.sdk.model.PayParams fixPayParams = transformParams(payParams);
		com.sy.sdk.SYSdk.getInstance().pay(U8SDK.getInstance().getContext(), fixPayParams, new PayCallback() {
			@Override
			public void onPaySuccess() {
				//充值成功
				Log.i(TAG, "the SYSDK pay success...");
				U8SDK.getInstance().onResult(10, "pay success");
			}

			@Override
			public void onPayFail(String error) {
				//充值失败
				U8SDK.getInstance().onResult(11, "pay fail");
			}

			@Override
			public void onPayCancle() {
				//充值取消
				U8SDK.getInstance().onResult(33, "pay cancle");
			}
		});
	}

	/**
	 * 执行注销
	 */
	public void logout(){
		com.sy.sdk.SYSdk.getInstance().logout(U8SDK.getInstance().getContext(), new ExitCallback() {
			@Override
			public void logout() {

			}
		});
		
	}
	
	/**
	 * 提交扩展数据
	 */
	public void submitExtraData(UserExtraData userExtraData){

		// This object is used only for the debug log below and is not sent anywhere.
		JSONObject object = new JSONObject();//需要那些就传那些

		try
		{
			object.put("dataType", userExtraData.getDataType());
			object.put("MoneyNum",userExtraData.getMoneyNum());
			object.put("roleLevelUpTime", userExtraData.getRoleLevelUpTime());

			object.put("roleCreateTime", userExtraData.getRoleCreateTime());
			object.put("serverName", userExtraData.getServerName());
			object.put("roleID", userExtraData.getRoleID());

			object.put("roleName", userExtraData.getRoleName());
			object.put("roleLevel", userExtraData.getRoleLevel());
			object.put("serverID", userExtraData.getServerID());

			object.put("vip", userExtraData.getVip());
		}
		catch (JSONException e){e.printStackTrace();}
		Log.d(TAG, "submitExtraData: " + object.toString());

		try
		{

			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setDataType(userExtraData.getDataType());
			roleInfo.setMoneyNum(userExtraData.getMoneyNum());
			roleInfo.setRoleID(userExtraData.getRoleID());
			roleInfo.setRoleNAME(userExtraData.getRoleName());
			// A role level that is not an integer makes parseInt throw. The catch below then skips
			// the SY submit entirely.
			roleInfo.setRoleLevel(Integer.parseInt(userExtraData.getRoleLevel()));
			roleInfo.setServerID(userExtraData.getServerID());
			roleInfo.setServerNAME(userExtraData.getServerName());
			roleInfo.setVipLevel(userExtraData.getVip());
			// The times are turned into strings by appending an empty string.
			roleInfo.setRoleCreateTime(userExtraData.getRoleCreateTime() + "");
			roleInfo.setRoleLevelUpTime(userExtraData.getRoleLevelUpTime() + "");
			com.sy.sdk.SYSdk.getInstance().submitExtraData(roleInfo);
		}

		catch(Exception e){ e.printStackTrace();}

	}
	
}
