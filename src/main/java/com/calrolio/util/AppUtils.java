/*
 * Static helpers for resources, screen metrics, files, intents, the rebate query and a one-shot
 * ad. The two ad methods share the static adView: prepareAdView must run first, and
 * showInterstitial uses each prepared view once.
 */
package com.calrolio.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calrolio.rebate.FloatViewRebate;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AppUtils {

	private static final String TAG = "AppUtils";
	// 游戏盒子的下载地址，与底部广告条的链接相同
	private static final String DOWNLOAD_APP_URL = "https://download.cdn.gamebox.example/channel/GameBox_100002.apk";

	/**
	 * Set by prepareAdView and cleared by showInterstitial; null means there is nothing to show.
	 */
	private static View adView;

	/**
	 * 按名字查找本应用包里的资源id，找不到时为0
	 */
	public static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getStatusBarHeight(Context context) {
		// The name is looked up among the platform's own resources; if it is absent the id is 0
		// and the height is reported as 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixels from the current display metrics; index 0 is the width and index 1 is the height.
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	public static int dpToPx(Context context, float dp) {
		// Adds 0.5 before truncating to round to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@SuppressWarnings("deprecation")
	public static String getCpuAbi() {
		// Build.CPU_ABI names only the primary ABI and is deprecated, hence the suppression.
		return Build.CPU_ABI;
	}

	public static void copyAssetFile(Context context, String assetName, String destPath) throws IOException {
		InputStream in = context.getAssets().open(assetName);
		OutputStream out = new FileOutputStream(destPath);
		try {
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read reports no more bytes.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// 不留下半截的副本
			new File(destPath).delete();
			// Rethrown after the partial file is deleted so the caller still sees the failure.
			throw e;
		} finally {
			in.close();
			out.close();
		}
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip has a null label and replaces whatever was on the clipboard.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	public static void openDownloadApp(Activity activity) {
		// startActivity throws ActivityNotFoundException when no app can view the URL.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_APP_URL)));
	}

	/**
	 * 从返利服务器取本应用的返利信息，取不到时为null
	 */
	public static FloatViewRebate.RebateInfo fetchRebateInfo(Context context) {
		HttpURLConnection conn = null;
		try {
			// If the resource name is missing the id is 0, getString throws, and the catch below
			// returns null.
			String server = context.getString(getResourceId(context, "kybox_rebate_server", "string"));
			URL url = new URL(server + "?packagename=" + URLEncoder.encode(context.getPackageName(), "utf-8"));
			conn = (HttpURLConnection) url.openConnection();
			// This call blocks, with 5 s limits on connecting and on reading, so it has to run off
			// the main thread.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			return new Gson().fromJson(new InputStreamReader(conn.getInputStream(), "utf-8"), FloatViewRebate.RebateInfo.class);
		} catch (Exception e) {
			// Any failure, whether a missing resource, network or HTTP error, or bad JSON, is
			// logged and reported as null, so callers must handle null.
			Log.w(TAG, "fetchRebateInfo: " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path once a connection exists, including after the return in the
				// try block.
				conn.disconnect();
			}
		}
	}

	/**
	 * Ad network stand-in: no network, a placeholder ad view.
	 */
	public static void prepareAdView(Activity activity) {
		TextView view = new TextView(activity);
		view.setText("广告");
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.parseColor("#1565C0"));
		view.setGravity(Gravity.CENTER);
		view.setMinimumWidth(dpToPx(activity, 240));
		view.setMinimumHeight(dpToPx(activity, 160));
		// Kept until showInterstitial takes it; a second call before then replaces the earlier
		// view.
		adView = view;
	}

	/**
	 * Ad network stand-in: shows the prepared ad view in a dialog on the activity.
	 */
	public static void showInterstitial(Activity activity) {
		if (adView == null) {
			return;
		}
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(adView);
		dialog.show();
		// Cleared so the view is never placed in a second dialog while it still has a parent.
		adView = null;
	}
}
