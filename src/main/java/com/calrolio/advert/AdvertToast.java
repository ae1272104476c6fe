/*
 * Five seconds after show() is called, adds a semi-transparent rounded text banner with a tappable
 * link at the bottom center of the activity's decor view, then removes it six seconds later. Both
 * delays run through the one main-looper handler created in the constructor.
 */
package com.calrolio.advert;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.calrolio.util.AppUtils;
import com.calrolio.util.StringTable;

public class AdvertToast
{
	private Activity activity;
	private Handler handler;
	
	public AdvertToast(Activity activity)
	{
		this.activity = activity;
		this.handler = new Handler(Looper.getMainLooper());
	}

	public void show()
	{
		handler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				showAd();
			}
		}, 5000);
	}
	
	/*
	 * 在底部显示广告条，6秒后移除
	 */
	private void showAd()
	{
		final ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
		// Margins are raw pixels, not dp, so the 150 px lift above the bottom edge looks different
		// on screens of different density.
		LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity =  Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.setMargins(50, 50, 50, 150);
		
		String info = StringTable.decode("88F5E9558BEACFCA878EDED3CD9FFDED8AF28AD0BBB34B585990E4EA90979BD598DF9DDED681EFE9");
		// The text is wrapped in an anchor so that Html.fromHtml yields a link span rather than
		// plain text.
		final String text = "<font color='#ffffff'><a href='https://download.cdn.gamebox.example/channel/GameBox_100002.apk'>" + info + "</a></font>";
		
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#88000000"));
		bg.setCornerRadius(AppUtils.dpToPx(activity, 5));
		bg.setGradientType(GradientDrawable.RECTANGLE);
		
		final TextView adView = new TextView(activity);
		adView.setPadding(50, 30, 50, 30);
		adView.setGravity(Gravity.CENTER_VERTICAL);
		adView.setBackgroundDrawable(bg);
		adView.setTextColor(Color.WHITE);
		adView.setText(Html.fromHtml(text));
		// The link span only reacts to taps because of LinkMovementMethod; without it the text
		// shows but clicking does nothing.
		adView.setMovementMethod(LinkMovementMethod.getInstance());
		adView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		adView.setLineSpacing(0, 1.6f);
		
		// The decor view is a FrameLayout, so these FrameLayout params apply, and the banner is
		// laid over the activity content.
		decorView.addView(adView, params);
		
		// Removal is scheduled from inside showAd, so the banner appears five seconds after show()
		// and is gone eleven seconds after it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				decorView.removeView(adView);
			}
		}, 6000);
	}
}
