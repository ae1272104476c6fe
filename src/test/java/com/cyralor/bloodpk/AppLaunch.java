package com.cyralor.bloodpk;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.calrolio.util.AppUtils;
import com.cyralor.bloodpk.activity.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helper: starts the app from its launcher intent and waits for its background threads. */
public final class AppLaunch {

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Intent launchIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    public static ActivityController<GameActivity> launch() {
        // setup() runs create, start, postCreate and resume, and makes the activity visible.
        return Robolectric.buildActivity(GameActivity.class, launchIntent()).setup();
    }

    /** Runs the main looper until the condition holds, or fails after 5 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        // 250 rounds with a 20 ms sleep give the 5 s limit. Idling before each check runs results
        // posted in between.
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            // A real sleep gives background threads time to run, since the looper only runs inside
            // idle calls.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met");
    }

    /** The overlay windows on screen that hold a view of that id name, in the order they were added. */
    public static List<View> windowsWith(String idName) {
        List<View> found = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.findViewById(id(idName)) != null) {
                found.add(window);
            }
        }
        return found;
    }

    public static int id(String name) {
        return AppUtils.getResourceId(app(), name, "id");
    }

    public static String rebateServer() {
        return app().getString(AppUtils.getResourceId(app(), "kybox_rebate_server", "string"));
    }

    /** Sends a touch event at screen coordinates to the view's touch handling. */
    public static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0. The event goes back to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
