/*
 * Robolectric tests of the rebate float: a red-point button in its own overlay window, and a panel
 * it opens holding rebate, download and tip-page entries. Tests that need rebate info call serve
 * to start a local RebateServer at the app's configured address before launch; stopServer ends it
 * after each test. A red point shows for an id not yet saved in AppStateStore, and opening the
 * panel saves it.
 */
package com.calrolio.rebate;

import static com.cyralor.bloodpk.AppLaunch.id;
import static com.cyralor.bloodpk.AppLaunch.touch;
import static com.cyralor.bloodpk.AppLaunch.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrolio.store.AppStateStore;
import com.calrolio.stub.RebateServer;
import com.calrolio.ui.InfoDialog;
import com.calrolio.widgets.RedPointImageView;
import com.cyralor.bloodpk.AppLaunch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatViewRebateTest {

    /**
     * Stays null in tests that never call serve, so the rebate fetch fails.
     */
    private RebateServer server;
    private Activity activity;
    private RedPointImageView point;
    private View items;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void serve(int redPointId, String tipHtml, String url) throws Exception {
        FloatViewRebate.RebateInfo info = new FloatViewRebate.RebateInfo();
        info.redPointId = redPointId;
        info.tipHtml = tipHtml;
        info.url = url;
        // Must run before launch, so the info is available when the float first fetches it.
        server = new RebateServer(AppLaunch.rebateServer(), info);
    }

    private void launch() {
        activity = AppLaunch.launch().get();
        // point keeps the last RedPointImageView in window order, while items takes the first
        // window that holds the rebate button.
        for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window instanceof RedPointImageView) {
                point = (RedPointImageView) window;
            }
        }
        items = AppLaunch.windowsWith("kybox_btn_rebate").get(0);
    }

    private TextView jumpEntry() {
        return items.findViewById(id("kybox_tv_jump_web"));
    }

    private void tap() {
        // A down and an up at the same spot with no move in between count as a tap that opens the
        // panel.
        touch(point, MotionEvent.ACTION_DOWN, 10, 200);
        touch(point, MotionEvent.ACTION_UP, 10, 200);
    }

    @Test
    public void newRedPointShowsUntilTheItemsOpen() throws Exception {
        // Id 7 differs from the unset default of 0, so the red point must appear once the info
        // arrives.
        serve(7, "<b>返利活动</b>", "http://rebate.example/a");
        launch();
        // until idles the looper and sleeps in turn because the info comes back on a background
        // thread.
        until(() -> point.getShowRedPoint());
        tap();
        assertEquals(View.VISIBLE, items.getVisibility());
        assertFalse(point.getShowRedPoint());
        // Opening the panel cleared the point and saved id 7.
        assertEquals(7, AppStateStore.getInstance(activity).getRedPointId());

        launch();
        // Waiting for the jump entry proves the info has arrived, so the absent point below shows
        // that the saved id was honoured.
        until(() -> jumpEntry().getVisibility() == View.VISIBLE);
        assertFalse("an id already stored shows no point", point.getShowRedPoint());
    }

    @Test
    public void serverDownShowsNoPointNorJumpEntry() throws Exception {
        launch();
        // A real sleep lets the failing background fetch finish before the looper runs whatever it
        // posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(point.getShowRedPoint());
        assertEquals(View.GONE, jumpEntry().getVisibility());
        tap();
        // The panel still opens with no rebate info.
        assertEquals(View.VISIBLE, items.getVisibility());
    }

    @Test
    public void jumpEntryOpensTheTipPage() throws Exception {
        serve(0, "<b>返利活动</b>", "http://rebate.example/a");
        launch();
        until(() -> jumpEntry().getVisibility() == View.VISIBLE);
        // The tip HTML is shown as styled text, so only the words remain, without the tags.
        assertEquals("返利活动", jumpEntry().getText().toString());
        tap();
        jumpEntry().performClick();
        InfoDialog dialog = (InfoDialog) ShadowDialog.getLatestDialog();
        ViewGroup content = dialog.findViewById(android.R.id.content);
        assertEquals("http://rebate.example/a", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        // Using an entry also hides the panel.
        assertEquals(View.GONE, items.getVisibility());
    }

    @Test
    public void rebateAndDownloadEntries() {
        launch();
        tap();
        items.findViewById(id("kybox_btn_rebate")).performClick();
        // The rebate entry first tries to open a chat intent, which Robolectric records without
        // needing a handler.
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=1000000001", qq.getDataString());
        assertEquals(View.GONE, items.getVisibility());

        tap();
        items.findViewById(id("kybox_tv_download_app")).performClick();
        assertEquals("https://download.cdn.gamebox.example/channel/GameBox_100002.apk",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, items.getVisibility());

        // From here an intent that no activity can handle throws, so the rebate entry must copy
        // the number to the clipboard and show a toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap();
        items.findViewById(id("kybox_btn_rebate")).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1000000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制QQ号码：1000000001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dragSnapsToTheNearEdgeAndHalfHides() {
        launch();
        // The float's position lives in its window layout params, which the drag code changes in
        // place.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) point.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        touch(point, MotionEvent.ACTION_DOWN, 10, 200);
        // x 5000 is past the screen, so x clamps to the screen width minus the view width; y
        // centres on the finger, at 300 minus half the view height.
        touch(point, MotionEvent.ACTION_MOVE, 5000, 300);
        assertEquals(width - point.getMeasuredWidth(), params.x);
        assertEquals(300 - point.getMeasuredHeight() / 2, params.y);
        touch(point, MotionEvent.ACTION_UP, 5000, 300);
        assertEquals("released on the right half", width - point.getMeasuredWidth(), params.x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s idle only 40% of the width stays on screen: a 1080 px screen and a 100 px view
        // give x 1040. The alpha drops to 0.5.
        assertEquals((int) (width - point.getMeasuredWidth() * 0.4), params.x);
        assertEquals(0.5f, point.getAlpha(), 0f);

        touch(point, MotionEvent.ACTION_DOWN, width - 10, 300);
        touch(point, MotionEvent.ACTION_MOVE, 10, 300);
        touch(point, MotionEvent.ACTION_UP, 10, 300);
        assertEquals("released on the left half", 0, params.x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // On the left, half the width is hidden instead: a 100 px view goes to x -50.
        assertEquals(-point.getMeasuredWidth() / 2, params.x);
    }

    /**
     * Native graphics mode makes drawing produce real pixels. With offset 4, (88,12) and (88,3)
     * must be red, while (88,24) below and (76,12) to the left stay clear, which bounds the dot
     * near the top-right corner.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void redPointIsDrawnAtTheTopRight() {
        RedPointImageView view = new RedPointImageView(AppLaunch.app());
        view.layout(0, 0, 100, 100);
        view.setRedPointOffset(4);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.setShowRedPoint(true);
        view.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(88, 12));
        assertEquals(Color.RED, bitmap.getPixel(88, 3));
        assertEquals(0, bitmap.getPixel(88, 24));
        assertEquals(0, bitmap.getPixel(76, 12));

        // Erased so that any red after the next draw must come from that draw.
        bitmap.eraseColor(0);
        view.setShowRedPoint(false);
        view.draw(new Canvas(bitmap));
        assertEquals(0, bitmap.getPixel(88, 12));
    }
}
