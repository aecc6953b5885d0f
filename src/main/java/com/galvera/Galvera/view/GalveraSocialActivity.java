/*
 * Hosts one WebAppView and turns each way the screen can end into a result for its caller.
 * onCreate registers the screen as current, sets up the action bar from the extras, watches each
 * page start for the end prefix, and only then loads the requested URL or the default one. The
 * close menu item, the up button, back and the end prefix all finish through the private close,
 * which always returns end_url.
 */
package com.galvera.Galvera.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvera.Galvera.communication.CurrentActivity;

import java.util.HashMap;

/**
 * The Galvera screen: shows the web app in a WebAppView. Extras: url, close_label, show_toolbar, modal,
 * end_prefix and data. Finishes with 50001 (home), 50005 (close or back), 50006 (end prefix
 * reached) or 50100 (hidden); the result carries end_url and data.
 */
public class GalveraSocialActivity extends Activity {
	WebAppView webAppView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the WebAppView is built, so any call through CurrentActivity made
		// while the view is being built reaches this screen.
		CurrentActivity.set(this);
		final String endPrefix = getIntent().getStringExtra("end_prefix");
		webAppView = new WebAppView(this);
		setContentView(webAppView);
		ActionBar bar = getActionBar();
		// show_toolbar defaults to true. When it is false the bar is hidden and modal is ignored;
		// otherwise the up arrow shows unless modal is true.
		if (bar != null && !getIntent().getBooleanExtra("show_toolbar", true)) {
			bar.hide();
		} else if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(!getIntent().getBooleanExtra("modal", false));
		}
		webAppView.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (endPrefix != null && url.startsWith(endPrefix)) {
					Uri uri = Uri.parse(url);
					HashMap<String, String> query = new HashMap<String, String>();
					for (String name : uri.getQueryParameterNames()) {
						query.put(name, uri.getQueryParameter(name));
					}
					close(50006, url, com.galvera.Galvera.GalveraUtils.toJson(query));
				}
			}
		});
		String url = getIntent().getStringExtra("url");
		// Without a url extra, the default page is the base URL setting followed directly by the
		// default path setting.
		webAppView.load(url != null ? url : com.galvera.Galvera.e.Settings.get("kGalveraBaseWebUrlKey") + com.galvera.Galvera.e.Settings.get("kGalveraDefaultPathKey"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String closeLabel = getIntent().getStringExtra("close_label");
		// The item gets a default id, so clicking it reaches onOptionsItemSelected as something
		// other than home and closes with 50005.
		if (closeLabel != null) {
			menu.add(closeLabel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		close(item.getItemId() == android.R.id.home ? 50001 : 50005);
		return true;
	}

	@Override
	public void onBackPressed() {
		close(50005);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Registers itself as current again, because the screen that just finished had registered
		// itself in its own onCreate. The result is then routed to the listener that Screens
		// stored for its request code.
		CurrentActivity.set(this);
		Screens.onResult(requestCode, resultCode, data);
	}

	/**
	 * Finishes with the result code, the URL shown and the data given.
	 */
	public void close(int resultCode) {
		close(resultCode, webAppView.webView.getUrl(), getIntent().getStringExtra("data"));
	}

	private void close(int resultCode, String url, String data) {
		Intent result = new Intent().putExtra("end_url", url);
		// end_url is always put, even when it is null; data is put only when it is present.
		if (data != null) {
			result.putExtra("data", data);
		}
		setResult(resultCode, result);
		finish();
	}
}
