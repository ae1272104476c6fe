/*
 * Floating ball plus pop-up menu, each placed as its own application-level window over the
 * activity. Touches on the ball either drag it, clamped to the screen and snapped to the nearest
 * side on release, or toggle the menu. A per-touch counter lets a delayed task half-hide the ball
 * only after three idle seconds. Rebate info is fetched on a background thread and applied on the
 * main handler to set the red dot and a web-link menu item. The constructor must finish before
 * show(), which needs the screen size and the measured view sizes, and hide() ends the instance's
 * use.
 */
package com.calrolio.rebate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolio.ui.InfoDialog;
import com.calrolio.store.AppStateStore;
import com.calrolio.util.AppUtils;
import com.calrolio.widgets.RedPointImageView;

public class FloatViewRebate {

    private WindowManager windowManager;
    private WindowManager.LayoutParams pointParams;// 手指移动悬浮按钮的布局参数
    private WindowManager.LayoutParams itemsParams;// 入口列表的布局参数
    private RedPointImageView redPointView;// 悬浮按钮
    private View itemsView;
    /**
     * Static, so it records the last value passed to setVisible across every instance, and only
     * while one is shown.
     */
    private static boolean visible;
    private Activity activity;
    private int[] screenSize;// 屏幕宽高
    /**
     * Guards show() and hide() so the windows are added or removed at most once each.
     */
    private boolean shown;

    /**
     * Pixel distance a finger must move from its down point before a touch counts as a drag.
     */
    private int dragThreshold;
    private Handler handler;
    /**
     * Incremented on every ACTION_DOWN; each EdgeSnapTask compares its captured value with it to
     * tell whether a newer touch has happened.
     */
    private int touchCounter;
    private TextView downloadAppView;
    private TextView jumpWebView;
    private Button rebateButton;
    /**
     * Last y passed to updatePosition; toggleItems uses it to place the menu beside the ball.
     */
    private int windowY;

    public FloatViewRebate(Activity activity) {
        this.activity = activity;
        this.handler = new Handler(Looper.getMainLooper());
        initWindow();
        initViews();
        // Sets screenSize synchronously before starting the fetch thread, so show() and the touch
        // handler can rely on it once construction returns.
        loadRebateInfo();
    }

    private void initWindow() {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        pointParams = new WindowManager.LayoutParams();
        pointParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        pointParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so touches outside the ball's bounds still reach the
        // activity underneath.
        pointParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        pointParams.gravity = Gravity.LEFT | Gravity.TOP;
        pointParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        pointParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        itemsParams = new WindowManager.LayoutParams();
        itemsParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        itemsParams.format = PixelFormat.RGBA_8888;
        itemsParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        itemsParams.gravity = Gravity.LEFT | Gravity.TOP;
        itemsParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        itemsParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 挪动悬浮球的阈值
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        // For example, density 3.0 gives a threshold of 30 px.
        dragThreshold = (int)(10 * metric.density);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        this.redPointView = (RedPointImageView) inflater.inflate(AppUtils.getResourceId(activity, "kybox_layout_rebate_float_view", "layout"), null);
        redPointView.setRedPointOffset(20);
        this.itemsView = inflater.inflate(AppUtils.getResourceId(activity, "kybox_layout_rebate_float_items", "layout"), null);

        rebateButton = itemsView.findViewById(AppUtils.getResourceId(activity, "kybox_btn_rebate", "id"));
        downloadAppView = itemsView.findViewById(AppUtils.getResourceId(activity, "kybox_tv_download_app", "id"));
        jumpWebView = itemsView.findViewById(AppUtils.getResourceId(activity, "kybox_tv_jump_web", "id"));

        rebateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQq("1000000001");
                toggleItems();
            }
        });

        downloadAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openDownloadApp(activity);
                toggleItems();
            }
        });

        // Measured with unspecified specs before either window is added, so show() can centre both
        // views from their natural sizes.
        itemsView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        redPointView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        redPointView.setOnTouchListener(new View.OnTouchListener() {

            private int downX;
            // 手指按下时的y坐标
            private int downY;
            // Decides on ACTION_UP whether the touch was a tap (toggle the menu) or a drag (snap
            // to an edge).
            private boolean dragged = false;
            // Last clamped position during a drag; ACTION_UP uses lastX to choose the side to snap
            // to.
            private int lastX;
            private int lastY;

            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        touchCounter++;
                        dragged = false;
                        // 获得手指按下的位置
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();

                        // A new touch first pulls a half-hidden ball fully onto its nearest edge
                        // and restores full opacity.
                        if (pointParams.x <= screenSize[0] / 2) {
                            pointParams.x = 0;
                        } else {
                            pointParams.x = screenSize[0] - redPointView.getMeasuredWidth();
                        }
                        updatePosition(redPointView, pointParams);
                        redPointView.setAlpha(1f);
                        break;
                    }

                    // Either axis passing the threshold starts a drag, which also closes an open
                    // menu so it doesn't stay behind while the ball moves.
                    case MotionEvent.ACTION_MOVE: {
                        // 移动
                        if ((Math.abs(event.getRawX() - downX) > dragThreshold) || (Math.abs(event.getRawY() - downY) > dragThreshold)) {
                            dragged = true;

                            // 修改位置
                            if (isItemsVisible()) {
                                toggleItems();
                            }

                            // Centres the ball on the finger and clamps it on screen; e.g. screen
                            // 1080 wide and ball 120 wide with rawX 1100 gives x = 1040, clamped
                            // to 960.
                            int x = (int) event.getRawX() - redPointView.getMeasuredWidth() / 2;
                            int y = (int) event.getRawY() - redPointView.getMeasuredHeight() / 2;
                            if (x < 0) {
                                x = 0;
                            }
                            if (x > screenSize[0] - redPointView.getMeasuredWidth()) {
                                x = screenSize[0] - redPointView.getMeasuredWidth();
                            }
                            // The top limit is the status bar, so the ball can't be dragged
                            // beneath it.
                            int statusBarHeight = AppUtils.getStatusBarHeight(activity);
                            if (y < statusBarHeight) {
                                y = statusBarHeight;
                            }
                            if (y > (screenSize[1] - redPointView.getMeasuredHeight())) {
                                y = screenSize[1] - redPointView.getMeasuredHeight();
                            }

                            pointParams.x = lastX = x;
                            pointParams.y = lastY = y;
                            updatePosition(redPointView, pointParams);
                        } else {
                            // Moving back inside the threshold clears the flag, so a touch that
                            // ends near its down point is treated as a tap.
                            dragged = false;
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        // A tap toggles the menu; after a drag the ball snaps fully onto the side
                        // that holds lastX.
                        if (!dragged) {// 弹出按钮
                            toggleItems();
                        } else {// 隐藏到边缘
                            dragged = false;
                            if (lastX <= screenSize[0] / 2) {
                                pointParams.x = 0;
                                updatePosition(redPointView, pointParams);
                            } else {
                                pointParams.x = screenSize[0] - redPointView.getMeasuredWidth();
                                updatePosition(redPointView, pointParams);
                            }
                        }

                        // Every release schedules a half-hide after three seconds, tagged with
                        // this touch's count.
                        handler.postDelayed(new EdgeSnapTask(touchCounter), 3000);
                        break;
                    }

                    default:
                        // Other actions, such as cancel, are left unhandled and not consumed.
                        return false;
                }
                // Events are consumed only while a drag is in progress.
                return dragged;
            }
        });
    }

    private void updatePosition(View v, WindowManager.LayoutParams pm) {
        try {
            // Failures from updateViewLayout, for example when the view is not attached, are
            // printed and ignored rather than thrown.
            windowManager.updateViewLayout(v, pm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // windowY is recorded even when the layout update failed.
        windowY = pm.y;
    }

    // 触摸后3秒没有新的触摸动作则自动隐藏至边缘
    private class EdgeSnapTask implements Runnable {
        /**
         * Value of touchCounter when this task was posted.
         */
        private int counter;
        public EdgeSnapTask(int counter) {
            this.counter = counter;
        }

        @SuppressLint("NewApi")
        @Override
        public void run() {
            if (!isItemsVisible()) {// 菜单非显示状态

                // Acts only if no later touch has bumped the counter and the menu is closed.
                if (counter == touchCounter) {// 3秒内没有新的触摸动作
                    // 隐藏至左右边缘
                    if (pointParams.x <= screenSize[0] / 2) {
                        // Half the ball goes off the left edge, or 60% off the right edge; e.g.
                        // width 120 on a 1080 screen gives x = -60 or x = 1032, then it is dimmed
                        // to half opacity.
                        pointParams.x = (int) (-redPointView.getMeasuredWidth() * 0.5);
                    } else {
                        pointParams.x = (int) (screenSize[0] - redPointView.getMeasuredWidth() * 0.4);
                    }
                    updatePosition(redPointView, pointParams);
                    redPointView.setAlpha(0.5f);

                }

            }
        }

    }

    private void loadRebateInfo() {
        screenSize = AppUtils.getScreenSize(activity);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final Context context = activity.getApplicationContext();
                // Uses the application context off the main thread; all view changes below are
                // posted back to the main handler.
                final RebateInfo info = AppUtils.fetchRebateInfo(context);
                if (info != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The red dot shows only for a positive id that differs from the id
                            // already stored as seen.
                            if (info.redPointId > 0 && info.redPointId != AppStateStore.getInstance(context).getRedPointId()) {
                                redPointView.setShowRedPoint(true);
                                redPointView.setRedPointId(info.redPointId);
                            }

                            // The web-link item is revealed only when both the tip text and the
                            // URL are non-empty; otherwise it keeps its layout visibility.
                            if (!TextUtils.isEmpty(info.tipHtml) && !TextUtils.isEmpty(info.url)) {
                                jumpWebView.setVisibility(View.VISIBLE);
                                jumpWebView.setText(Html.fromHtml(info.tipHtml));
                                jumpWebView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        InfoDialog dialog = new InfoDialog(activity, info.url);
                                        dialog.show();

                                        toggleItems();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 显示悬浮图标
     */
    public void show() {
        if (!shown) {
            shown = true;
            // Starts half off the left edge and vertically centred; e.g. screen height 1920 and
            // ball 120 give y = 900.
            pointParams.x = - redPointView.getMeasuredWidth() / 2;
            pointParams.y = (screenSize[1] - redPointView.getMeasuredHeight()) / 2;

            itemsParams.x = 0;
            itemsParams.y = (screenSize[1] - itemsView.getMeasuredHeight()) / 2;

            // The menu window is added once and then only toggled between GONE and VISIBLE, never
            // removed until hide().
            windowManager.addView(itemsView, itemsParams);
            windowManager.addView(redPointView, pointParams);
            itemsView.setVisibility(View.GONE);

            setVisible(true);
        }
    }

    /**
     * 隐藏悬浮图标
     */
    public void hide() {
        if (shown) {
            shown = false;
            // Removes both windows and drops the activity reference, so this instance can't be
            // shown again.
            windowManager.removeView(redPointView);
            windowManager.removeView(itemsView);
            this.activity = null;
        }
    }

    /**
     * 设置显示或隐藏悬浮图标
     */
    public void setVisible(boolean visible) {
        // Does nothing before show() or after hide(); hiding the ball also hides the menu.
        if (shown) {
            if (visible) {
                redPointView.setVisibility(View.VISIBLE);
            } else {
                redPointView.setVisibility(View.GONE);
                itemsView.setVisibility(View.GONE);
            }
            FloatViewRebate.visible = visible;
        }
    }

    private boolean isItemsVisible() {
        return itemsView.getVisibility() == View.VISIBLE;
    }

    private void toggleItems() {
        if (isItemsVisible()) {
            itemsView.setVisibility(View.GONE);
        } else {
            itemsView.setVisibility(View.VISIBLE);

            // Re-measured on each open because the web-link item may have become visible since the
            // first measurement, changing the height.
            itemsView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Moves the ball up so the menu, centred on it, fits above the bottom; e.g. screen
            // 1920, menu 600, ball 120 gives a maximum y of 1920 - 300 - 60 = 1560.
            if (windowY > screenSize[1] - itemsView.getMeasuredHeight() / 2 - redPointView.getMeasuredHeight() / 2) {
                pointParams.y = screenSize[1] - itemsView.getMeasuredHeight() / 2 - redPointView.getMeasuredHeight() / 2;
                updatePosition(redPointView, pointParams);
            }

            // Moves the ball down so the menu clears the status bar; e.g. a 72 px bar gives a
            // minimum y of 72 + 300 - 60 = 312.
            if (windowY < AppUtils.getStatusBarHeight(activity) + itemsView.getMeasuredHeight() / 2 - redPointView.getMeasuredHeight() / 2) {
                pointParams.y = AppUtils.getStatusBarHeight(activity) + itemsView.getMeasuredHeight() / 2 - redPointView.getMeasuredHeight() / 2;
                updatePosition(redPointView, pointParams);
            }

            // Centres the menu vertically on the ball using the clamped windowY; e.g. 1560 - 300 +
            // 60 = 1320 puts the menu bottom at 1920. The menu's x stays at 0, the left edge.
            if (windowY > 0) {
                itemsParams.y = windowY - itemsView.getMeasuredHeight() / 2 + redPointView.getMeasuredHeight() / 2;
                windowManager.updateViewLayout(itemsView, itemsParams);
            }

            // 点开后隐藏红点
            if (redPointView.getShowRedPoint()) {
                // Storing the id means the same red dot won't reappear on the next fetch.
                redPointView.setShowRedPoint(false);
                int redPointId = redPointView.getRedPointId();
                if (redPointId > 0) {
                    AppStateStore.getInstance(activity).setRedPointId(redPointId);
                }
            }
        }
    }

    private boolean openQq(String qqNum) {
        boolean result = false;
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum;
        try {
            // Opens a QQ chat through its URI scheme; if starting it throws, the number is copied
            // to the clipboard with a toast instead and false is returned.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            result = true;
        } catch (Exception e) {
            AppUtils.copyToClipboard(activity, qqNum);
            Toast.makeText(activity, "已复制QQ号码：" + qqNum, Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Plain holder filled by AppUtils.fetchRebateInfo; a redPointId of zero or below means no red
     * dot.
     */
    public static class RebateInfo {
        public String tipHtml;
        public int redPointId;
        public String url;
    }
}
