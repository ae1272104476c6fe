/*
 * Starts a rebate server with a red point and a tip page, then drives the launcher activity by
 * hand so its windows can be captured twice: before the main looper first runs, and after real and
 * virtual time have passed. printWindows lays out any window that was never measured, prints its
 * texts through printTexts and writes one PNG for each visible window. The server is stopped in
 * finally even if a step throws.
 */
package com.cyralor.bloodpk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrolio.rebate.FloatViewRebate;
import com.calrolio.stub.RebateServer;
import com.calrolio.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's start, with Robolectric as its host: launches the manifest's launcher activity, lets
 * the main looper run past the app's 10 s timers, prints each window on screen with its texts and
 * saves it as target/window-N.png. It asserts nothing: run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FloatViewRebate.RebateInfo info = new FloatViewRebate.RebateInfo();
        info.tipHtml = "<b>充值返利活动</b>";
        // Id 1 differs from the unset default of 0, so the red point should appear in the capture.
        info.redPointId = 1;
        info.url = "http://rebate.example/activity";
        RebateServer server = new RebateServer(AppLaunch.rebateServer(), info);
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ResolveInfo resolved = app.getPackageManager().resolveActivity(launch, 0);
            System.out.println("launching " + resolved.activityInfo.name);
            // The class comes from the manifest's launcher entry rather than a fixed name.
            Class<? extends Activity> launcher = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch)
                    .create().start().postCreate(null).resume();
            // before the main looper first runs: the activity's own window is not yet added
            List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
            // The activity's content view is appended so that its layout is captured as well.
            windows.add(controller.get().findViewById(android.R.id.content));
            printWindows("at-launch", windows);
            // Attaching the activity window makes it part of the second capture.
            controller.visible();
            // the login and the rebate info come back from background threads
            Thread.sleep(1000);
            // A plain idle first runs what the threads posted, then 10.5 s of virtual time passes
            // so the 10 s timers have fired.
            ShadowLooper.idleMainLooper();
            ShadowLooper.idleMainLooper(10500, TimeUnit.MILLISECONDS);
            printWindows("after-10s", WindowManagerGlobal.getInstance().getWindowViews());
        } finally {
            server.stop();
        }
    }

    private static void printWindows(String stage, List<View> windows) throws Exception {
        System.out.println("== windows on screen " + stage);
        int n = 0;
        for (View window : windows) {
            // Hidden windows are skipped and take no number, so file numbers count only visible
            // windows.
            if (window.getVisibility() != View.VISIBLE) {
                continue;
            }
            // A window never laid out has width 0 and would make createBitmap throw, so it is
            // measured against the screen: exactly for MATCH_PARENT, at most otherwise.
            if (window.getWidth() == 0) {
                int[] screen = AppUtils.getScreenSize(window.getContext());
                int mode = window.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT
                        ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
                window.measure(View.MeasureSpec.makeMeasureSpec(screen[0], mode), View.MeasureSpec.makeMeasureSpec(screen[1], mode));
                window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            }
            // The path is relative to the working directory; if target does not exist,
            // FileOutputStream throws.
            File png = new File("target/window-" + stage + "-" + (++n) + ".png");
            System.out.println("window " + n + ": " + window.getClass().getSimpleName() + " "
                    + window.getWidth() + "x" + window.getHeight() + " -> " + png);
            printTexts(window, "    ");
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void printTexts(View view, String indent) {
        // Hidden subtrees print nothing, in line with what is drawn.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            // Any token value is masked, so ?token=abc&x=1 prints as ?token=***&x=1; a null URL
            // prints as "null".
            System.out.println(indent + "WebView: " + String.valueOf(((WebView) view).getUrl()).replaceAll("token=[^&]*", "token=***"));
        } else if (view.getClass().getName().startsWith("com.")) {
            System.out.println(indent + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            // Children keep the same indent, so the output is a flat list in depth-first order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
