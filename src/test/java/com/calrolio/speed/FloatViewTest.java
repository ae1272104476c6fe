/*
 * Robolectric tests of the two speed floats. Each is an overlay window with a menu button and a
 * hidden panel holding control, up, down and intro buttons plus a state text. Setup resets the
 * static play state that both float classes keep, launches the activity, and takes the first and
 * second windows with a menu button as the speed and xiaoyaoyou floats. State texts are compared
 * with the constants below, with the level appended to the up and down texts.
 */
package com.calrolio.speed;

import static com.cyralor.bloodpk.AppLaunch.id;
import static com.cyralor.bloodpk.AppLaunch.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrolio.ui.InfoDialog;
import com.calrolio.util.AppUtils;
import com.cyralor.bloodpk.AppLaunch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    private static final String STOPPED = "8EC2CB90E3F39E8E94D7B7F39CF9EA";
    private static final String ZERO = "82CEE19DCCCB91A3A9D782CD";
    private static final String UP = "8DD8DA90FEC79DA996DBB8F49AC5EF3A";
    private static final String DOWN = "8DD8DA90FEC79DA4B9DBB8F49AC5EF3A";

    private Activity activity;
    private View speed;
    private View xiaoyaoyou;

    @Before
    public void launch() throws Exception {
        // the play state is static, shared by every float of the process: start each test stopped
        for (Class<?> c : new Class<?>[]{FloatView.class, FloatViewXiaoyaoyou.class}) {
            for (String name : new String[]{"speedLoaded", "speedLevel", "playState"}) {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // Booleans get false and the rest get 0; a name missing from either class throws
                // NoSuchFieldException and fails setup.
                f.set(null, f.getType() == boolean.class ? (Object) false : (Object) 0);
            }
        }
        activity = AppLaunch.launch().get();
        speed = AppLaunch.windowsWith("kybox_float_view_menu").get(0);
        xiaoyaoyou = AppLaunch.windowsWith("kybox_float_view_menu").get(1);
    }

    private static View view(View window, String idName) {
        return window.findViewById(id(idName));
    }

    private static String state(View window) {
        return ((TextView) view(window, "kybox_tv_state")).getText().toString();
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(View button) {
        touch(button, MotionEvent.ACTION_DOWN, 10, 300);
        // A 2 px move between down and up must still count as a tap, not a drag.
        touch(button, MotionEvent.ACTION_MOVE, 12, 302);
        touch(button, MotionEvent.ACTION_UP, 12, 302);
    }

    @Test
    public void menuTapTogglesThePanel() {
        View items = view(speed, "kybox_layout_items");
        assertEquals(View.GONE, items.getVisibility());
        tap(view(speed, "kybox_float_view_menu"));
        assertEquals(View.VISIBLE, items.getVisibility());
        idle(3000);
        // Without the open panel, 3 s idle would half-hide the float.
        assertEquals("no half-hide while the panel is open", 0, params(speed).x);
        tap(view(speed, "kybox_float_view_menu"));
        assertEquals(View.GONE, items.getVisibility());
    }

    @Test
    public void startSpeedUpDownAndStop() throws Exception {
        assertEquals(STOPPED, state(speed));
        view(speed, "kybox_iv_speed_up").performClick();
        // Up is ignored until the control button starts play.
        assertEquals("ignored while stopped", STOPPED, state(speed));

        view(speed, "kybox_iv_control").performClick();
        assertEquals(ZERO, state(speed));
        File kuyu = activity.getDir("kuyu", Context.MODE_PRIVATE);
        // Starting copies both libraries into the app's private kuyu directory.
        assertTrue(new File(kuyu, "libkuyuspeed.so").isFile() && new File(kuyu, "libsubstrate.so").isFile());
        for (int i = 0; i < 7; i++) {
            view(speed, "kybox_iv_speed_up").performClick();
        }
        // Seven ups from 0 show level 5, so the level is capped at 5.
        assertEquals(UP + 5, state(speed));
        for (int i = 0; i < 12; i++) {
            view(speed, "kybox_iv_speed_down").performClick();
        }
        // Twelve downs from +5 would reach -7 but show DOWN + 5, so the floor is -5, shown by its
        // size after the DOWN text.
        assertEquals(DOWN + 5, state(speed));
        assertEquals("the other float keeps its own state", STOPPED, state(xiaoyaoyou));

        view(speed, "kybox_iv_control").performClick();
        assertEquals(STOPPED, state(speed));
        view(speed, "kybox_iv_control").performClick();
        // Starting again restores the kept level of -5, not 0.
        assertEquals(DOWN + 5, state(speed));
    }

    @Test
    public void dragMovesVerticallyAndIdleHalfHides() {
        View menu = view(speed, "kybox_float_view_menu");
        int[] screen = AppUtils.getScreenSize(activity);
        touch(menu, MotionEvent.ACTION_DOWN, 10, 300);
        touch(menu, MotionEvent.ACTION_MOVE, 200, 2000);
        // x stays 0 because a drag moves the float only vertically; y clamps to the screen height
        // minus the float height.
        assertEquals(0, params(speed).x);
        assertEquals(screen[1] - menu.getMeasuredHeight(), params(speed).y);
        touch(menu, MotionEvent.ACTION_MOVE, 200, 0);
        // The top clamp is the status bar height, so the float never covers the bar.
        assertEquals(AppUtils.getStatusBarHeight(activity), params(speed).y);
        touch(menu, MotionEvent.ACTION_UP, 200, 0);

        idle(2000);
        tap(menu);
        // Two taps open and then close the panel, and each touch restarts the hide delay.
        tap(menu);
        idle(1500);
        assertEquals("a touch in between cancels the half-hide", 0, params(speed).x);
        assertEquals(1f, menu.getAlpha(), 0f);
        idle(1500);
        // Three seconds after the last touch the float is half hidden, at x = -width/2 with alpha
        // 0.5.
        assertEquals(-menu.getMeasuredWidth() / 2, params(speed).x);
        assertEquals(0.5f, menu.getAlpha(), 0f);
    }

    @Test
    public void aFailedLoadIsTriedAgain() {
        File lib = new File(activity.getDir("kuyu", Context.MODE_PRIVATE), "libkuyuspeed.so");
        // A missing folder name makes the first load fail; finally restores it even if the click
        // throws.
        Speed.folderName = "missing";
        try {
            view(speed, "kybox_iv_control").performClick();
        } finally {
            Speed.folderName = "kuyu";
        }
        assertEquals(ZERO, state(speed));
        // The failed load still shows level 0 with no library copied.
        assertFalse(lib.exists());
        view(speed, "kybox_iv_speed_up").performClick();
        assertTrue(lib.isFile());
        // The next speed-up tries the load again, copies the library and moves the level to 1.
        assertEquals(UP + 1, state(speed));
    }

    private static String introUrl(View window) {
        // Fails unless the latest dialog is a showing InfoDialog; returns the URL its WebView last
        // loaded.
        view(window, "kybox_iv_intro").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InfoDialog && dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void introShowsItsPage() {
        // Each float opens its own intro page, with this app's package name as the query.
        assertEquals("http://www.gamespeed.example/speed.php?packagename=com.cyralor.bloodpk", introUrl(speed));
        assertEquals("http://www.gamespeed.example/speed_xiaoyaoyou.php?packagename=com.cyralor.bloodpk", introUrl(xiaoyaoyou));
    }
}
