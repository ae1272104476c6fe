/*
 * Shows a draggable overlay panel inside the host activity that starts, stops and steps a native
 * speed level between -5 and 5. The constructor sets up the window parameters, inflates and wires
 * the panel, and places it at the left edge, vertically centred; show and hide attach or detach
 * it. Each button change goes through applySpeed, which loads the native libraries on first use,
 * and then through refreshUi, which redraws the state text and the start/pause icon. A touch
 * counter lets delayed runnables tuck the menu button half off screen only after three seconds
 * with no new touch.
 */
package com.calrolio.speed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolio.ui.InfoDialog;
import com.calrolio.util.AppUtils;
import com.calrolio.util.StringTable;

public class FloatView {

	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private Activity activity;

	private View rootView;
	private ImageView menuButton;
	private ImageView controlButton;
	private ImageView speedUpButton;
	private ImageView speedDownButton;
	private ImageView introButton;
	private View itemsLayout;
	private TextView stateText;

	private int touchSlop;
	/**
	 * Incremented on each ACTION_DOWN; a hide runnable compares its saved copy with this value, so
	 * any touch after it was posted cancels its effect.
	 */
	private int touchCount;
	private boolean shown;
	/**
	 * True while the button row is visible; the hide runnable does nothing then, so an open menu
	 * stays fully on screen.
	 */
	private boolean expanded;
	private Handler handler;

	/**
	 * These are static, so the load result, the level and the play state are shared by every
	 * instance of this class; playState is 0 for stopped and 1 for running.
	 */
	private static boolean speedLoaded;
	private static int speedLevel = 0;
	private static int playState = 0;

	public FloatView(Activity activity) {
		this.activity = activity;
		this.handler = new Handler(Looper.getMainLooper());

		// setupPosition writes into the layoutParams created by initWindow and reads the height
		// measured in initViews, so these three calls must keep this order.
		initWindow();
		initViews();
		setupPosition();
	}

	@SuppressWarnings("deprecation")
	private void initWindow() {
		layoutParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);

		// An application-level window created through the activity's window manager, not a system
		// overlay, so it belongs to that activity's window.
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		layoutParams.format = PixelFormat.RGBA_8888;

		// 设置悬浮窗口属性  
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		// With TOP|LEFT gravity, layoutParams.x and y are offsets from the top-left corner, which
		// is what the drag and hide code write into.
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		final DisplayMetrics metric = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metric);
		// Drag threshold of 10 dp in pixels; on a density-2.75 screen that is 27.5, truncated to
		// 27.
		touchSlop = (int) (10 * metric.density);
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Layout and view ids are resolved from their names through AppUtils.getResourceId rather
		// than from a generated R class.
		rootView = inflater.inflate(AppUtils.getResourceId(activity, "kybox_layout_speed_control", "layout"), null);
		menuButton = rootView.findViewById(AppUtils.getResourceId(activity, "kybox_float_view_menu", "id"));
		itemsLayout = rootView.findViewById(AppUtils.getResourceId(activity, "kybox_layout_items", "id"));
		controlButton = rootView.findViewById(AppUtils.getResourceId(activity, "kybox_iv_control", "id"));
		speedUpButton = rootView.findViewById(AppUtils.getResourceId(activity, "kybox_iv_speed_up", "id"));
		speedDownButton = rootView.findViewById(AppUtils.getResourceId(activity, "kybox_iv_speed_down", "id"));
		introButton = rootView.findViewById(AppUtils.getResourceId(activity, "kybox_iv_intro", "id"));
		stateText = rootView.findViewById(AppUtils.getResourceId(activity, "kybox_tv_state", "id"));

		// Measured once with unbounded specs so that measured sizes exist before the view is
		// attached; setupPosition, dragging and hiding all rely on them.
		rootView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),  
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		controlButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starting reapplies the remembered speedLevel, while stopping sends level 0 but
				// keeps speedLevel, so the next start resumes at the same level.
				if (playState == 0) {
					playState = 1;
					applySpeed(speedLevel);
				} else {
					playState = 0;
					applySpeed(0);
				}
				refreshUi();
			}
		});
		speedUpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps only while running; the level is clamped at 5, so tapping at 5 increments
				// to 6, clamps back and sends 5 again.
				if(playState == 1){
					speedLevel++;
					if (speedLevel > 5) {
						speedLevel = 5;
					}
					applySpeed(speedLevel);
					refreshUi();
				}
			}
		});
		speedDownButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of speed up with a floor of -5; from -5 a tap goes to -6, is clamped to
				// -5, and -5 is sent again.
				if(playState == 1){
					speedLevel--;
					if (speedLevel < -5) {
						speedLevel = -5;
					}
					applySpeed(speedLevel);
					refreshUi();
				}
			}
		});
		introButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The info page receives the host package name as a query parameter.
				String url = "http://www.gamespeed.example/speed.php?packagename="+activity.getPackageName();
				InfoDialog dialog = new InfoDialog(activity, url);
				dialog.show();
			}
		});
		menuButton.setOnClickListener(new OnClickListener() {

			// Taps are handled in the touch listener's ACTION_UP branch; this listener does
			// nothing.
			@Override
			public void onClick(View v) {
			}
		});
		menuButton.setOnTouchListener(new View.OnTouchListener() {
			private boolean dragged = false;
			private int downX;
			private int downY;

			@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// A new touch bumps touchCount, voiding any pending hide runnable, and pulls
					// the button back to x = 0 at full opacity.
					touchCount++;
					dragged = false;
					downX = (int)event.getRawX();
					downY = (int)event.getRawY();
					layoutParams.x = 0;
					windowManager.updateViewLayout(rootView, layoutParams);
					menuButton.setAlpha(1.0f);
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					// Movement beyond touchSlop on either axis counts as a drag; only the vertical
					// position follows the finger, while x stays at the left edge.
					if (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop) {
						dragged = true;
						int centerX = (int) event.getRawX()-(menuButton.getMeasuredWidth()/2);
						// Centres the button on the finger vertically, then clamps between the
						// status bar and the screen bottom minus the button height; a finger at
						// y=1900 on a 1920-pixel screen with a 120-pixel button gives 1840,
						// clamped to 1800.
						int centerY = (int) event.getRawY()-(menuButton.getMeasuredHeight()/2);
						layoutParams.x = 0;
						int statusBarHeight = AppUtils.getStatusBarHeight(activity);
						if(centerY < statusBarHeight){
							centerY = statusBarHeight;
						}else if(centerY > AppUtils.getScreenSize(activity)[1] - menuButton.getMeasuredHeight()){
							centerY = AppUtils.getScreenSize(activity)[1] - menuButton.getMeasuredHeight();
						}
						layoutParams.y = centerY;
						if(layoutParams.y < statusBarHeight){
							layoutParams.y = statusBarHeight;
						}
						windowManager.updateViewLayout(rootView, layoutParams);
					} else {
						dragged = false;
					}
					// Returns true only while dragging, so a touch within the slop is left to the
					// view's own handling.
					handled = dragged;
					break;
				}
				case MotionEvent.ACTION_UP: {
					// A release without a drag toggles the button row; either way a fresh hide
					// runnable is posted with the current touchCount.
					if (!dragged) {
						if (!expanded) {
							itemsLayout.setVisibility(View.VISIBLE);
							expanded = true;
						} else {
							itemsLayout.setVisibility(View.GONE);
							expanded = false;
						}
					}else{
						dragged = false;
					}
					handler.postDelayed(new FloatViewHideRunnable(touchCount), 3000);
					break;
				}
				}
				return handled;
			}
		});
	}

	private void refreshUi(){
		// Running with a positive level shows the up prefix plus the level, a negative one shows
		// the down prefix plus its absolute value, zero shows a fixed label, and stopped shows
		// another.
		String upPrefix = StringTable.decode("8DD8DA90FEC79DA996DBB8F49AC5EF3A");
		String downPrefix = StringTable.decode("8DD8DA90FEC79DA4B9DBB8F49AC5EF3A");
		String zeroLabel = StringTable.decode("82CEE19DCCCB91A3A9D782CD");
		String stoppedLabel = StringTable.decode("8EC2CB90E3F39E8E94D7B7F39CF9EA");
		if(playState == 1){
			controlButton.setBackgroundResource(AppUtils.getResourceId(activity, "kybox_selector_float_pause", "drawable"));
			if(speedLevel>0){
				stateText.setText(upPrefix+ speedLevel);
			}else if(speedLevel<0){
				stateText.setText(downPrefix+Math.abs(speedLevel));
			}else{
				stateText.setText(zeroLabel);
			}
		}else{
			controlButton.setBackgroundResource(AppUtils.getResourceId(activity, "kybox_selector_float_start", "drawable"));
			stateText.setText(stoppedLabel);
		}
	}

	private void setupPosition() {
		layoutParams.x = 0;
		// Centres the panel vertically using its measured height; a 1920-pixel screen and a
		// 300-pixel panel give y = 810. The first hide runnable is posted here, before show, with
		// touchCount still 0.
		layoutParams.y = (getScreenSize(activity)[1] - rootView.getMeasuredHeight()) / 2;
		handler.postDelayed(new FloatViewHideRunnable(touchCount), 3000);
		refreshUi();
	}

	private int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	public void show() {
		// The shown flag keeps repeated calls from adding the view twice or removing one that is
		// not attached.
		if (!shown) {
			shown = true;
			// 显示myFloatView图像  
			windowManager.addView(rootView, layoutParams);
		}
	}

	public void hide() {
		if (shown) {
			shown = false;
			// 隐藏myFloatView图像 
			windowManager.removeView(rootView);
		}
	}

	// 空闲时将菜单按钮半隐藏到屏幕边缘
	private class FloatViewHideRunnable implements Runnable {
		/**
		 * The touchCount value at the time this runnable was posted.
		 */
		private int savedCount;

		public FloatViewHideRunnable(int counter) {
			savedCount = counter;
		}

		@SuppressLint("NewApi")
		@Override
		public void run() {
			// Acts only if no touch has started since posting and the menu is closed, shifting the
			// window left by half the button width, for example -40 for an 80-pixel button;
			// updateViewLayout is wrapped because hide may have detached the view before this
			// runs.
			if (savedCount == touchCount && !expanded) {
				layoutParams.x = (int)(-menuButton.getMeasuredWidth() * 0.5);
				try{
					windowManager.updateViewLayout(rootView, layoutParams);
				}catch(Exception e){
					e.printStackTrace();
				}
				menuButton.setAlpha(0.5f);
			}
		}
	}

	private boolean applySpeed(int speedLevel) {
		// The flag is set only once the libraries have loaded, so a failed load is tried again on
		// the next change and setSpeed is not called.
		if(!speedLoaded){
			speedLoaded = Speed.loadLibraries(activity);
		}
		// setSpeed runs only if loading succeeded, and its result becomes the return value.
		return speedLoaded && Speed.setSpeed(speedLevel);
	}
}
