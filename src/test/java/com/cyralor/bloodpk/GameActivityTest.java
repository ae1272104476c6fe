/*
 * Robolectric tests that launch GameActivity and drive it as a player would: login and the game
 * page it opens, payments and role data sent through the page's "app" JavaScript interface, the
 * back key and a channel logout. Results are read from toasts, the WebView's last loaded URL, the
 * overlay windows and the lines that the com.sy.sdk.SYSdk singleton logs under SYChannel for each
 * call it gets. That singleton keeps its paid flag between tests, so every test ends by clearing
 * it.
 */
package com.cyralor.bloodpk;

import static com.cyralor.bloodpk.AppLaunch.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.cyralor.bloodpk.activity.GameActivity;
import com.u8.sdk.SDKParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * getInstance keeps one SYSdk in a static field, so without this reset the setPaid(true) in
     * payFromThePageReachesTheChannel would make later payments in the same run succeed.
     */
    @After
    public void unpaid() {
        com.sy.sdk.SYSdk.getInstance().setPaid(false);
    }

    /**
     * The page view stays GONE while the login screen shows, so its turning visible is the sign
     * that login came back and the game page was opened.
     */
    private static WebView loggedIn(GameActivity activity) throws Exception {
        final WebView webView = activity.findViewById(R.id.webview_papa);
        until(() -> webView.getVisibility() == View.VISIBLE);
        return webView;
    }

    /**
     * SYSdk logs each call with its argument's toString, so this text shows which field values
     * reached the channel. Tests clear ShadowLog first when only a later call should count.
     */
    private static String channelLog() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SYChannel")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /**
     * Finds the public method on the object registered as "app" by name and exact parameter types
     * and calls it as the page would. The reflection wrapper is stripped so a test sees the
     * method's own exception, as with the NumberFormatException in
     * payFillsBlankFieldsAndEncodesTheExtension.
     */
    private static void callPage(WebView webView, String name, Class<?>[] types, Object... args) throws Exception {
        Object app = shadowOf(webView).getJavascriptInterface("app");
        Method method = app.getClass().getMethod(name, types);
        method.setAccessible(true);
        try {
            method.invoke(app, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    private static void pay(WebView webView, String json) throws Exception {
        callPage(webView, "pay", new Class<?>[]{String.class}, json);
    }

    @Test
    public void launchShowsLoginScreenAndOverlays() {
        // before the main looper first runs, so before the login comes back
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, AppLaunch.launchIntent()).create().get();
        // The overlays are counted by the view their windows carry: two with kybox_float_view_menu
        // and one with kybox_btn_rebate.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webview_papa).getVisibility());
        assertEquals(2, AppLaunch.windowsWith("kybox_float_view_menu").size());
        assertEquals(1, AppLaunch.windowsWith("kybox_btn_rebate").size());
    }

    @Test
    public void recreationKeepsOneSetOfOverlays() {
        // Recreating builds a second activity; the counts must stay 2 and 1, so overlays from the
        // first instance may not pile up.
        AppLaunch.launch().recreate();
        assertEquals(2, AppLaunch.windowsWith("kybox_float_view_menu").size());
        assertEquals(1, AppLaunch.windowsWith("kybox_btn_rebate").size());
    }

    @Test
    public void initSucceedsAndLoginOpensTheGamePage() throws Exception {
        GameActivity activity = AppLaunch.launch().get();
        WebView webView = loggedIn(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_login).getVisibility());
        String url = shadowOf(webView).getLastLoadedUrl();
        // SYSdk logs in as sy_guest with a random UUID token, and U8SDK.onLoginResult uses the
        // username as the user id too, so both parameters read sy_guest; the group captures the
        // token.
        Matcher m = Pattern.compile(Pattern.quote(Constans.CP_LOGIN_CHECK_URL) + "\\?userId=sy_guest&token=([^&]+)&username=sy_guest").matcher(url);
        assertTrue(url, m.matches());
        assertTrue("the token goes over https", url.startsWith("https://"));

        // A second login gets a new UUID from SYSdk, so once another URL is loaded the old token
        // must be absent from it.
        activity.findViewById(R.id.tv_login).performClick();
        until(() -> !url.equals(shadowOf(webView).getLastLoadedUrl()));
        assertFalse(shadowOf(webView).getLastLoadedUrl().contains(m.group(1)));
    }

    @Test
    public void initOrLoginFailureShowsToast() throws Exception {
        GameActivity activity = AppLaunch.launch().get();
        Properties props = new Properties();
        // An empty app id makes SYSdk.init report initDefeated and also resets its initialized
        // flag, undoing the successful init from the launch; the login below then gets onFail.
        props.setProperty("SYSDK_APPID", "");
        props.setProperty("SYSDK_APPKEY", "key");
        com.u8.sdk.SYSdk.getInstance().initSDK(new SDKParams(props));
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_login).performClick();
        assertEquals("a login refused by the channel", "登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payFromThePageReachesTheChannel() throws Exception {
        WebView webView = loggedIn(AppLaunch.launch().get());
        String order = "{\"buyNum\":\"1\",\"coinNum\":\"60\",\"extension\":\"abc\",\"price\":\"6\",\"productId\":\"p6\","
                + "\"productName\":\"60元宝\",\"roleID\":\"r9\",\"roleLevel\":\"12\",\"roleName\":\"赵云\",\"serverID\":\"3\",\"serverName\":\"三区\"}";
        // With paid cleared, SYSdk answers onPayFail; after setPaid(true) the same order gets
        // onPaySuccess.
        pay(webView, order);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        String log = channelLog();
        // The page's price 6 arrives as the channel order's amount 6.
        assertTrue(log, log.contains("amount=6, extension=SY185_"));
        assertTrue(log, log.contains("productID=p6, productNAME=60元宝, roleID=r9, roleNAME=赵云, serverID=3, serverNAME=三区"));

        com.sy.sdk.SYSdk.getInstance().setPaid(true);
        pay(webView, order);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payFillsBlankFieldsAndEncodesTheExtension() throws Exception {
        WebView webView = loggedIn(AppLaunch.launch().get());
        // No productId, productName, roleID or serverName, and a roleName of one space: the
        // expected log shows product id, product name and role id set to "1", the blank name to 无,
        // and serverNAME built from server id 7 as 7服.
        pay(webView, "{\"buyNum\":\"1\",\"coinNum\":\"0\",\"extension\":\"abc\",\"price\":\"1\",\"roleLevel\":\"1\",\"serverID\":\"7\",\"roleName\":\" \"}");
        String log = channelLog();
        assertTrue(log, log.contains("productID=1, productNAME=1, roleID=1, roleNAME=无, serverID=7, serverNAME=7服"));
        // The extension runs up to the next comma of the PayParams toString and is Base64 of JSON
        // holding the page's extension abc as url plus an order id; U8Platform.pay makes that id
        // from a UUID without dashes, which \w+ matches.
        Matcher m = Pattern.compile("extension=SY185_([^,]+),").matcher(log);
        assertTrue(log, m.find());
        String json = new String(Base64.decode(m.group(1), Base64.DEFAULT), "utf-8");
        assertTrue(json, json.matches("\\{\"url\":\"abc\", \"u8orderID\":\"\\w+\"\\}"));

        ShadowLog.clear();
        // Server id s1 is not a number; the exception leaves pay and nothing is logged under
        // SYChannel, so the parse comes before the channel's pay.
        assertThrows(NumberFormatException.class, () -> pay(webView, "{\"buyNum\":\"1\",\"coinNum\":\"0\",\"price\":\"1\",\"roleLevel\":\"1\",\"serverID\":\"s1\"}"));
        assertEquals("", channelLog());
    }

    @Test
    public void roleDataFromThePageReachesTheChannel() throws Exception {
        WebView webView = loggedIn(AppLaunch.launch().get());
        Class<?>[] types = {String.class, String.class};
        callPage(webView, "setData", types, "3", "{\"roleID\":\"r9\",\"roleName\":\"赵云\",\"roleLevel\":\"12\",\"serverID\":3,"
                + "\"serverName\":\"三区\",\"moneyNum\":100,\"roleCreateTime\":1700000000,\"roleLevelUpTime\":1700000100}");
        String log = channelLog();
        // With no vip in the JSON, vipLevel stays null; both times pass through as their digits.
        assertTrue(log, log.contains("submitExtraData RoleInfo{dataType=3, moneyNum=100, roleID=r9, roleNAME=赵云, roleLevel=12, serverID=3, "
                + "serverNAME=三区, vipLevel=null, roleCreateTime=1700000000, roleLevelUpTime=1700000100}"));

        ShadowLog.clear();
        // roleLevel 高 cannot become the channel's int level; callPage returns normally, so setData
        // let no exception out, and nothing reached submitExtraData.
        callPage(webView, "setData", types, "4", "{\"roleID\":\"r9\",\"roleLevel\":\"高\"}");
        assertEquals("", channelLog());
    }

    @Test
    public void backAsksBeforeExitAndStays() {
        GameActivity activity = AppLaunch.launch().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        assertEquals("好吧", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("一会再玩", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        // Idling runs work posted by the click; the dialog must close while the activity is not
        // finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void channelLogoutReachesTheGame() {
        AppLaunch.launch();
        ShadowLog.clear();
        com.u8.sdk.SYSdk.getInstance().logout();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("U8SDK")) {
            log.append(item.msg).append('\n');
        }
        // onResult code 8 falls to the default case of U8SDK.onResult and reaches no listener
        // method; onLogout then calls the game listener's onLogout.
        assertEquals("onResult code=8 msg=login out success\nonLogout\n", log.toString());
    }
}
