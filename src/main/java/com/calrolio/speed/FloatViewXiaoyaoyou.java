/*
 * Shows the same draggable speed overlay as FloatView, built from its own layout and pointing its
 * info button at a different page. It keeps its own static load flag, level and play state,
 * separate from FloatView's. The constructor prepares the window, wires the buttons and places the
 * panel at the left edge, vertically centred. Button changes go through applySpeed, which loads
 * the native libraries on first use, and then refreshUi. After three seconds without a touch, a
 * delayed runnable checked against a touch counter tucks the menu button half off screen and dims
 * it.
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

public class FloatViewXiaoyaoyou {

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
	 * Incremented on each ACTION_DOWN; each hide runnable compares its saved copy with this value,
	 * so a newer touch voids older runnables.
	 */
	private int touchCount;
	private boolean shown;
	/**
	 * While true the button row is open and hide runnables leave the button in place.
	 */
	private boolean expanded;
	private Handler handler;

	/**
	 * Static state shared by all instances of this class; playState 0 means stopped and 1 means
	 * running.
	 */
	private static boolean speedLoaded;
	private static int speedLevel = 0;
	private static int playState = 0;

	public FloatViewXiaoyaoyou(Activity activity) {
		this.activity = activity;
		this.handler = new Handler(Looper.getMainLooper());

		initWindow();
		initViews();
		// setupPosition reads the height measured in initViews and writes into the layoutParams
		// made in initWindow, so this order must hold.
		setupPosition();
	}

	@SuppressWarnings("deprecation")
	private void initWindow() {
		layoutParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);

		// An application-level window added through the activity's window manager, tied to that
		// activity rather than shown system-wide.
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		layoutParams.format = PixelFormat.RGBA_8888;

		// 设置悬浮窗口属性  
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		final DisplayMetrics metric = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metric);
		// Drag threshold of 10 dp in pixels; at density 3.0 this gives 30.
		touchSlop = (int) (10 * metric.density);
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// This class inflates its own layout name; the child view ids it looks up are the same
		// names FloatView uses.
		rootView = inflater.inflate(AppUtils.getResourceId(activity, "kybox_layout_speed_control_xiaoyaoyou", "layout"), null);
		menuButton = rootView.findViewById(AppUtils.getResourceId(activity, "kybox_float_view_menu", "id"));
		itemsLayout = rootView.findViewById(AppUtils.getResourceId(activity, "kybox_layout_items", "id"));
		controlButton = rootView.findViewById(AppUtils.getResourceId(activity, "kybox_iv_control", "id"));
		speedUpButton = rootView.findViewById(AppUtils.getResourceId(activity, "kybox_iv_speed_up", "id"));
		speedDownButton = rootView.findViewById(AppUtils.getResourceId(activity, "kybox_iv_speed_down", "id"));
		introButton = rootView.findViewById(AppUtils.getResourceId(activity, "kybox_iv_intro", "id"));
		stateText = rootView.findViewById(AppUtils.getResourceId(activity, "kybox_tv_state", "id"));

		// Measuring up front gives the measured sizes used for centring, drag clamping and
		// half-hiding before the view is attached.
		rootView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),  
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		controlButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stopping sends 0 but leaves speedLevel untouched, so starting again reapplies
				// the last chosen level.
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
				// Ignored while stopped; the clamp keeps the level at most 5, so a tap at 5 sends
				// 5 again.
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
				// Ignored while stopped; the floor keeps the level at least -5, so a tap at -5
				// sends -5 again.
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
				// Opens a dialog on this variant's own info page, with the host package name as a
				// query parameter.
				String url = "http://www.gamespeed.example/speed_xiaoyaoyou.php?packagename="+activity.getPackageName();
				InfoDialog dialog = new InfoDialog(activity, url);
				dialog.show();
			}
		});
		menuButton.setOnClickListener(new OnClickListener() {

			// Intentionally empty; toggling the menu happens in the touch listener's ACTION_UP
			// branch.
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
					// Bumping the counter voids pending hide runnables; the button is then pulled
					// fully back to x = 0 and made opaque.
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
					// A drag starts once either axis moves past touchSlop; the window then follows
					// the finger vertically only, while x stays 0.
					if (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop) {
						dragged = true;
						int centerX = (int) event.getRawX()-(menuButton.getMeasuredWidth()/2);
						// Vertical clamp example: with a 75-pixel status bar, a finger at y=100
						// and a 120-pixel button give 40, raised to 75.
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
					// Consumes the move event only while dragging.
					handled = dragged;
					break;
				}
				case MotionEvent.ACTION_UP: {
					// A plain tap toggles the item row; a drag just resets the flag. Both post a
					// new hide runnable for the current touchCount.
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
					handler.postDelayed(new FloatViewXiaoyaoyouHideRunnable(touchCount), 3000);
					break;
				}
				}
				return handled;
			}
		});
	}

	private void refreshUi(){
		// The decoded labels are picked by state and sign: the up prefix plus the level, the down
		// prefix plus the absolute level, a zero label, or a stopped label.
		String upPrefix = StringTable.decode("8DD8DA90FEC79DA996DBB8F49AC5EF3A");
		String downPrefix = StringTable.decode("8DD8DA90FEC79DA4B9DBB8F49AC5EF3A");
		String zeroLabel = StringTable.decode("82CEE19DCCCB91A3A9D782CD");
		String stoppedLabel = StringTable.decode("8EC2CB90E3F39E8E94D7B7F39CF9EA");
		// The control icon shows pause while running and start while stopped.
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
		// Uses the panel's measured height; a 2400-pixel screen and a 400-pixel panel give y =
		// 1000. The first hide runnable is posted before show is ever called.
		layoutParams.y = (getScreenSize(activity)[1] - rootView.getMeasuredHeight()) / 2;
		handler.postDelayed(new FloatViewXiaoyaoyouHideRunnable(touchCount), 3000);
		refreshUi();
	}

	private int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	public void show() {
		// Guarded so the view is added at most once and removed only while attached.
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
	private class FloatViewXiaoyaoyouHideRunnable implements Runnable {
		/**
		 * The touchCount captured when this runnable was posted.
		 */
		private int savedCount;

		public FloatViewXiaoyaoyouHideRunnable(int counter) {
			savedCount = counter;
		}

		@SuppressLint("NewApi")
		@Override
		public void run() {
			// Does nothing if a touch happened since posting or the menu is open; otherwise moves
			// x to minus half the button width and dims to 50% alpha, catching the exception
			// updateViewLayout raises if hide already detached the view.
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
		// Loads the libraries lazily on the first speed change. The flag is set only once they have
		// loaded, so a failed load is tried again on the next change and setSpeed is not called.
		if(!speedLoaded){
			speedLoaded = Speed.loadLibraries(activity);
		}
		// Returns false without calling setSpeed if loading failed; otherwise returns the native
		// result.
		return speedLoaded && Speed.setSpeed(speedLevel);
	}
}
