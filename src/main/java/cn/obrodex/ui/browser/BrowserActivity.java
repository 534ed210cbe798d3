/*
 * Activity with a single WebView that loads the URL from its launching Intent, plus an optional
 * bottom bar whose three buttons drive the WebView's history and reload. onCreate wires the views
 * and starts the load, and onClick dispatches on the clicked view's id.
 */
package cn.obrodex.ui.browser;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.obrodex.R;

/**
 * 内置浏览器：打开 extra "url"，extra "showBottom" 决定是否显示底栏（后退、前进、刷新）
 */
public class BrowserActivity extends Activity implements OnClickListener {
	private static final String TAG = "BrowserActivity";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		webView = (WebView) findViewById(R.id.browser_webview);
		// 页面中的链接在本浏览器内打开
		webView.setWebViewClient(new WebViewClient());

		// When the extra is absent it defaults to false, so the bar stays hidden unless the caller
		// asks for it. GONE also frees the bar's space for the WebView.
		boolean showBottom = getIntent().getBooleanExtra("showBottom", false);
		findViewById(R.id.browser_bottom).setVisibility(showBottom ? View.VISIBLE : View.GONE);
		// Listeners are attached even when the bar is hidden; the buttons just can't be reached
		// then.
		findViewById(R.id.browser_back).setOnClickListener(this);
		findViewById(R.id.browser_forward).setOnClickListener(this);
		findViewById(R.id.browser_refresh).setOnClickListener(this);

		String url = getIntent().getStringExtra("url");
		Log.i(TAG, "load " + url);
		webView.loadUrl(url);
	}

	public void onClick(View v) {
		// Ids other than the three buttons fall through with no effect.
		switch (v.getId()) {
		case R.id.browser_back:
			webView.goBack();
			break;
		case R.id.browser_forward:
			webView.goForward();
			break;
		case R.id.browser_refresh:
			webView.reload();
			break;
		}
	}
}
