/*
 * Marks in the shared app state that an ad was shown and prepares the ad view. Ten seconds later,
 * on the main looper, it shows an interstitial, but only if the activity is not finishing by then.
 */
package com.calrolio.advert;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calrolio.store.AppStateStore;
import com.calrolio.util.AppUtils;

public class AdvertDialog
{
	private Activity activity;

	public AdvertDialog(Activity activity)
	{
		this.activity = activity;
	}

	public void show()
	{
		AppStateStore.getInstance(activity).markAdShown();
		
		AppUtils.prepareAdView(activity);
		
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				if (!activity.isFinishing()) {
					AppUtils.showInterstitial(activity);
				}
			}
		}, 10000);
	}

}
