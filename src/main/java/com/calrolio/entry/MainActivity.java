/*
 * Entry activity that, when created, shows three floating overlays and starts the two delayed ad
 * displays, then removes the overlays when destroyed. The overlays are kept in fields only so that
 * onDestroy can call hide on them, while the ad objects work through posted timers and are not
 * kept.
 */
package com.calrolio.entry;

import android.app.Activity;
import android.os.Bundle;

import com.calrolio.advert.AdvertDialog;
import com.calrolio.advert.AdvertToast;
import com.calrolio.rebate.FloatViewRebate;
import com.calrolio.speed.FloatView;
import com.calrolio.speed.FloatViewXiaoyaoyou;

public class MainActivity extends Activity
{
	private FloatView fv;
	private FloatViewRebate frv;
	private FloatViewXiaoyaoyou fvxyy;

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 显示加速器
		fv = new FloatView(MainActivity.this);
		fv.show();
		
		// 显示返利浮窗
		frv = new FloatViewRebate(MainActivity.this);
		frv.show();
		
		// 显示逍遥游浮窗
		fvxyy = new FloatViewXiaoyaoyou(MainActivity.this);
		fvxyy.show();
		
		// 显示广告
		AdvertToast toast = new AdvertToast(MainActivity.this);
		toast.show(); 
		
		AdvertDialog dialog = new AdvertDialog(MainActivity.this);
		dialog.show();
		
		// The base onCreate runs last, after every overlay window and ad timer is set up.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		// 移除浮窗，以免泄漏窗口或在重建后叠加
		fv.hide();
		frv.hide();
		fvxyy.hide();
		super.onDestroy();
	}
}
