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

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 显示加速器
		FloatView fv = new FloatView(MainActivity.this);
		fv.show();
		
		// 显示返利浮窗
		FloatViewRebate frv = new FloatViewRebate(MainActivity.this);
		frv.show();
		
		// 显示逍遥游浮窗
		FloatViewXiaoyaoyou fvxyy = new FloatViewXiaoyaoyou(MainActivity.this);
		fvxyy.show();
		
		// 显示广告
		AdvertToast toast = new AdvertToast(MainActivity.this);
		toast.show(); 
		
		AdvertDialog dialog = new AdvertDialog(MainActivity.this);
		dialog.show();
		
		super.onCreate(savedInstanceState);
	}
}
