/*
 * Shows a web page in a dialog: the constructor builds a JavaScript-enabled WebView that fills the
 * dialog and starts loading the URL.
 */
package com.calrolio.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 以对话框显示url所指的页面
 */
public class InfoDialog extends Dialog {

	public InfoDialog(Activity activity, String url) {
		super(activity);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a plain WebViewClient, links followed in the page load in this WebView rather than
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
