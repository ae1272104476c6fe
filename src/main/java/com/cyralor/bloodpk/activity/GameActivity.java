/*
 * Runs a web game inside a WebView behind the U8 platform login and payment SDK. onCreate shows
 * the main layout, starts the SDK through initSDK and shows a login panel with the WebView hidden.
 * When the SDK reports init success it starts login. A successful login reaches LoginCheck, which
 * builds the game URL off the main thread and then, on the UI thread, swaps the panel for the
 * WebView and loads the page through openUrl. The page calls back through a JavaScript bridge
 * named "app" to start payments and report role data. Activity lifecycle and result callbacks are
 * forwarded to U8SDK.
 */
package com.cyralor.bloodpk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolio.entry.MainActivity;
import com.cyralor.bloodpk.Constans;
import com.cyralor.bloodpk.R;
import com.cyralor.bloodpk.bean.PayBean;
import com.cyralor.bloodpk.bean.RoleInfo;
import com.google.gson.Gson;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GameActivity extends MainActivity {

    private static final String TAG = "GameActivity";
    /**
     * Starts hidden in initView and is shown only by LoginCheck. It is set to null in onDestroy,
     * so code running after that must check it.
     */
    WebView webView;
    RelativeLayout rl_login;
    TextView tv_login;

    /**
     * Holds the last UserExtraData built by submitExtraData and is replaced on each setData call
     * from the page.
     */
    UserExtraData data;

    /**
     * Builds a new client on each call; openUrl installs it on every page it opens.
     */
    private WebViewClient getWebClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning true after loading the URL keeps every link and redirect inside this
                // WebView instead of handing it to another app.
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling on any certificate error means a page whose TLS check fails is not
                // shown.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Switches the whole WebView, reached through the outer field, to a hardware layer
                // once each page has finished loading.
                GameActivity.this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                super.onPageFinished(webView, s);
            }
        };
    }

    /**
     * 用于打开url的方法
     *
     * @param url 跳转的url
     */
    private void openUrl(String url) {
        // Settings are applied again on each call. setSupportZoom runs twice, and the later call,
        // true, is the value that takes effect.
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);//是否支持缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true); //是否启用JavaScript（默认状态为false）
        webSettings.setSupportZoom(true); //是否支持缩放
        webSettings.setBuiltInZoomControls(true); //是否应用一个内置的控制缩放的机制
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true); //是否支持应用缓存
        webSettings.setDomStorageEnabled(true); //是否启用Dom储存API
        // setBackgroundResource replaces the transparent color set just before it, so bg_index is
        // the background that shows where the page is transparent.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        webView.setBackgroundResource(R.drawable.bg_index);
        //日志中隐藏token
        Log.e("TAG", "url:" + String.valueOf(url).replaceAll("token=[^&]*", "token=***"));
        webView.loadUrl(url);
        webView.setWebViewClient(getWebClient());
        webView.addJavascriptInterface(new JsInterface(this), "app");
    }

    private class JsInterface {
        private Context mContext;

        public JsInterface(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Parses the JSON into PayBean and copies it into PayParams. buyNum, coinNum, price and
         * roleLevel are strings turned into int by Integer.parseInt, so a missing or non-numeric
         * value such as "6.5" throws NumberFormatException before pay is reached.
         */
        @JavascriptInterface //用于对接js
        public void pay(String payJsonStr) {
            Gson gson = new Gson();
            PayBean payBean = gson.fromJson(payJsonStr, PayBean.class);
            PayParams params = new PayParams();
            params.setBuyNum(Integer.parseInt(payBean.getBuyNum()));
            params.setCoinNum(Integer.parseInt(payBean.getCoinNum()));
            params.setExtension(payBean.getExtension());
            params.setPrice(Integer.parseInt(payBean.getPrice()));
            params.setProductId(payBean.getProductId());
            params.setProductName(payBean.getProductName());
            params.setProductDesc(payBean.getProductDesc());

            params.setRoleId(payBean.getRoleID());
            params.setRoleLevel(Integer.parseInt(payBean.getRoleLevel()));
            params.setRoleName(payBean.getRoleName());
            params.setServerId(payBean.getServerID());
            params.setServerName(payBean.getServerName());
            params.setVip(payBean.getVip());
            params.setPayNotifyUrl(payBean.getPayNotifyUrl());
            Log.e("pay", params.toString());
            U8Platform.getInstance().pay(GameActivity.this, params);
        }

        @JavascriptInterface //用于对接js
        public void setData(String dataType, String dataJsonStr) {
            Gson gson = new Gson();
            RoleInfo roleInfo = gson.fromJson(dataJsonStr, RoleInfo.class);
            int type = Integer.valueOf(dataType);
            submitExtraData(type, roleInfo);
            Log.e("setData", roleInfo.toString());
        }
    }

    /**
     * Copies each RoleInfo field into a new UserExtraData tagged with type, keeps it in data and
     * hands it to the SDK.
     */
    private void submitExtraData(int type, RoleInfo roleInfo) {
        UserExtraData userExtraData = new UserExtraData();
        userExtraData.setDataType(type);
        userExtraData.setMoneyNum(roleInfo.getMoneyNum());
        userExtraData.setRoleCreateTime(roleInfo.getRoleCreateTime());
        userExtraData.setRoleID(roleInfo.getRoleID());
        userExtraData.setRoleName(roleInfo.getRoleName());
        userExtraData.setRoleLevel(roleInfo.getRoleLevel());
        userExtraData.setRoleLevelUpTime(roleInfo.getRoleLevelUpTime());
        userExtraData.setServerID(roleInfo.getServerID());
        userExtraData.setServerName(roleInfo.getServerName());
        data = userExtraData;
        U8Platform.getInstance().submitExtraData(userExtraData); //将游戏数据提交给SDK
    }

    /**
     * Called from onLoginResult with the SDK token. It builds the query on a new thread and then
     * opens the page on the UI thread.
     */
    public void LoginCheck(final UToken user) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                sb.append("?userId=");
                try {
                    // Each value is URL-encoded, so a user ID "a b" becomes "a+b". UTF-8 is a
                    // charset every Java platform must support, so the catch is not reached in
                    // practice.
                    sb.append(URLEncoder.encode(user.getUserID(), "utf-8"));
                    sb.append("&token=");
                    sb.append(URLEncoder.encode(user.getToken(), "utf-8"));
                    sb.append("&username=");
                    sb.append(URLEncoder.encode(user.getUsername(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The base URL has no query of its own, so the result reads base +
                // "?userId=…&token=…&username=…".
                final String url = Constans.CP_LOGIN_CHECK_URL + sb.toString();

                // Changing visibility and loading the page touch views, so these steps are posted
                // to the UI thread rather than run on the worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rl_login.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        openUrl(url);
                    }
                });
            }
        }).start();
    }

    /**
     * Asks the SDK to handle exit. When the SDK leaves exit to the game, onGameExit shows a
     * confirm dialog.
     */
    public void exit() {
        U8Platform.getInstance().exitSDK(new U8ExitListener() {
            @Override
            public void onGameExit() {
                AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
                builder.setTitle("退出确认");
                builder.setMessage("主公，现在还早，要不要再玩一会？");
                builder.setCancelable(true);
                // The empty handler only closes the dialog, so play goes on.
                builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // finish is followed by System.exit(0), which ends the whole process
                        // instead of leaving it in the background.
                        GameActivity.this.finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        exit();
    }

    protected void initSDK() {
        U8Platform.getInstance().init(GameActivity.this, new U8InitListener() {
            @Override
            public void onInitResult(int code, String msg) {
                //初始化结果回调
                Log.d("U8SDK", "initresult.code:"+code+";msg:"+msg);

                // Code 1 starts login right away and code 2 shows a toast. Any other code is
                // ignored, and tv_login stays available to retry login.
                switch (code){
                    case 1:
                        //初始化成功后调用login可以进行登陆操作
                        U8Platform.getInstance().login(GameActivity.this);
                        break;
                    case 2:
                        //初始化失败
                        Toast.makeText(GameActivity.this,"初始化失败",Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPayResult(int code, String msg) {
                //支付结果回调
                switch (code) {
                    case 10:
                        //支付成功
                        Toast.makeText(GameActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                        break;
                    case 11:
                        //支付失败
                        Toast.makeText(GameActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                        break;
                    case 33:
                        //支付取消
                        Toast.makeText(GameActivity.this, "支付取消", Toast.LENGTH_LONG).show();
                        break;
                    case 34:
                        //未知结果
                        Toast.makeText(GameActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoginResult(int code, UToken token) {
                //login方法的异步回调登陆结果
                switch (code) {
                    // Code 4 passes the token to LoginCheck, which opens the game. Code 5 only
                    // shows a toast, leaving the login panel up for a retry.
                    case 4:
                        Log.d("userID", token.getUserID());
                        LoginCheck(token); //登陆校验
                        break;
                    case 5:
                        //登陆失败
                        Toast.makeText(GameActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }

            // Left empty, so switching accounts does not reload the WebView.
            @Override
            public void onSwitchAccount(UToken token) {
                //切换帐号的回调
            }

            @Override
            public void onLogout() {
                //退出登陆的回调
            }
        });
    }

    /**
     * The login panel stays visible and the WebView hidden until LoginCheck swaps them. Tapping
     * tv_login asks the SDK to log in again.
     */
    protected void initView(Bundle savedInstanceState) {
        rl_login = findViewById(R.id.rl_login);
        webView = findViewById(R.id.webview_papa);
        rl_login.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                U8Platform.getInstance().login(GameActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches the views it
        // inflates.
        setContentView(R.layout.activity_main);
        initSDK();
        initView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Loads a blank page, clears history and detaches the WebView from its parent before
        // destroy. The cast assumes the parent is a ViewGroup.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // The SDK is told before super, the same order the other lifecycle overrides below use.
        U8SDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Every lifecycle hook from here on forwards to U8SDK first and then calls super.
        U8SDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onRestart() {
        U8SDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onResume() {
        U8SDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        U8SDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        U8SDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        U8SDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Only calls super. Nothing is forwarded to the SDK on configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result goes only to the SDK; super is not called.
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
