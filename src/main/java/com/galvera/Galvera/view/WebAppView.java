/*
 * Builds the web app's screen as stacked layers: the WebView at the bottom, then a hidden topbar,
 * a hidden left side menu and a hidden dimming overlay with a spinner. The page reaches native
 * code through the GalveraNative interface, whose send calls an EXT_ method on the events object
 * by reflection. Native code answers through trigger, which calls Galvera.trigger in the page. The
 * events object is subscribed to four sources while the view exists and unsubscribed when the view
 * leaves the window.
 */
package com.galvera.Galvera.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvera.Galvera.communication.GalveraWebAppEventImplementation;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The web app's view: a WebView with the GalveraNative bridge, a topbar, a side menu and an overlay.
 */
public class WebAppView extends FrameLayout {
	final WebView webView;
	private final TextView topbar;
	private final ListView sidemenu;
	private final FrameLayout overlay;
	private final GalveraWebAppEventImplementation events;

	public WebAppView(Context context) {
		super(context);
		webView = new WebView(context);
		// JavaScript must be on for both the bridge and trigger's evaluateJavascript.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "GalveraNative");
		addView(webView);
		topbar = new TextView(context);
		topbar.setVisibility(GONE);
		addView(topbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		sidemenu = new ListView(context);
		sidemenu.setBackgroundColor(Color.WHITE);
		sidemenu.setVisibility(GONE);
		addView(sidemenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		overlay = new FrameLayout(context);
		// ARGB black at about half opacity, so the page stays visible under the spinner.
		overlay.setBackgroundColor(0x80000000);
		overlay.addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		overlay.setVisibility(GONE);
		addView(overlay);
		// These four subscriptions must stay paired with the four removals in
		// onDetachedFromWindow.
		events = new GalveraWebAppEventImplementation(this);
		com.galvera.Galvera.a.b.addListener(events);
		com.galvera.Galvera.c.a.Sessions.addListener(events);
		com.galvera.Galvera.communication.a.ABTests.addListener(events);
		com.galvera.Galvera.communication.upload.Upload.addListener(events);
		// The A/B test load comes after the subscriptions, so events is already registered before
		// any result of the load.
		com.galvera.Galvera.communication.a.ABTests.load();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		com.galvera.Galvera.a.b.removeListener(events);
		com.galvera.Galvera.c.a.Sessions.removeListener(events);
		com.galvera.Galvera.communication.a.ABTests.removeListener(events);
		com.galvera.Galvera.communication.upload.Upload.removeListener(events);
		// destroy runs last, after events has been removed from every source.
		events.destroy();
	}

	/**
	 * The web app's command: runs EXT_name with data's JSON value, on the main thread.
	 */
	@JavascriptInterface
	public void send(final String name, final String data) {
		// JavaScript interface calls arrive on a WebView background thread, so the work is posted
		// to the main looper, where the views can be touched.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Object value = null;
				try {
					// data is parsed as one JSON value: an object becomes a JSONObject, an array a
					// JSONArray, and text a String. Example: send("open_galvera",
					// "{\"path\":\"/games\"}") looks up EXT_open_galvera(JSONObject).
					value = data == null ? null : new JSONTokener(data).nextValue();
					Method method;
					try {
						// getMethod needs the exact parameter type. When the lookup fails,
						// including when data is null and value.getClass() throws, the EXT_ method
						// that takes a String is tried instead and called with null.
						method = events.getClass().getMethod("EXT_" + name, value.getClass());
					} catch (Exception e) {
						method = events.getClass().getMethod("EXT_" + name, String.class);
						value = null;
					}
					method.invoke(events, value);
				} catch (NoSuchMethodException e) {
					com.galvera.Galvera.device.b.b("Unknown command: " + name);
				} catch (Exception e) {
					com.galvera.Galvera.device.b.a("Command " + name + " failed: " + e);
				}
			}
		});
	}

	/**
	 * Triggers the event in the web app.
	 */
	public void trigger(final String type, final JSONObject data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// type is quoted as a JavaScript string and data is inserted as its JSON text, so
				// a null data becomes the literal null. Example: trigger("pong", {}) evaluates
				// Galvera.trigger("pong",{}).
				webView.evaluateJavascript("Galvera.trigger(" + JSONObject.quote(type) + "," + data + ")", null);
			}
		});
	}

	public void pong() {
		trigger("pong", new JSONObject());
	}

	public void showActionList(final com.galvera.Galvera.c.ActionList list, final com.galvera.Galvera.view.b.ActionListListener listener) {
		// which is the index of the clicked button in list.buttons. Dismissing the dialog without
		// a choice calls onCancel with the same list.
		new AlertDialog.Builder(getContext()).setTitle(list.title).setItems(list.buttons, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(which);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel(list);
			}
		}).show();
	}

	public void setSidemenu(final ArrayList<com.galvera.Galvera.c.SidemenuItem> items) {
		ArrayList<String> titles = new ArrayList<String>();
		for (com.galvera.Galvera.c.SidemenuItem item : items) {
			titles.add(item.title);
		}
		// Adapter positions match indices in items, which the click handler depends on.
		sidemenu.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, titles));
		sidemenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				// Item paths are relative to the base URL setting, and choosing one also closes
				// the menu.
				load(com.galvera.Galvera.e.Settings.get("kGalveraBaseWebUrlKey") + items.get(position).path);
				sidemenu.setVisibility(GONE);
			}
		});
	}

	/**
	 * Toggles the side menu.
	 */
	public void toggleSidemenu() {
		sidemenu.setVisibility(sidemenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
	}

	public void hideOverlay() {
		overlay.setVisibility(GONE);
	}

	public void showOverlay() {
		overlay.setVisibility(VISIBLE);
	}

	public void setTopbar(com.galvera.Galvera.c.TopbarData topbarData) {
		topbar.setText(topbarData.title);
	}

	public void hideTopbar() {
		topbar.setVisibility(GONE);
	}

	public void showTopbar() {
		// Resets alpha in case an earlier fade left it at 0.
		topbar.setAlpha(1);
		topbar.setVisibility(VISIBLE);
	}

	/**
	 * Hides the topbar, fading it out over the seconds.
	 */
	public void hideTopbar(double seconds) {
		// Example: 0.25 seconds becomes a 250 ms fade. Visibility becomes GONE only when the fade
		// ends.
		topbar.animate().alpha(0).setDuration((long) (seconds * 1000)).withEndAction(new Runnable() {
			@Override
			public void run() {
				hideTopbar();
			}
		});
	}

	/**
	 * Shows the topbar, fading it in over the seconds.
	 */
	public void showTopbar(double seconds) {
		// Starts from alpha 0, so the fade in plays even when the bar was already shown.
		topbar.setAlpha(0);
		topbar.setVisibility(VISIBLE);
		topbar.animate().alpha(1).setDuration((long) (seconds * 1000));
	}

	public void setFullscreen(boolean fullscreen) {
		// The cast needs the view's context to be an Activity and throws otherwise.
		if (fullscreen) {
			((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void load(String url) {
		webView.loadUrl(url);
	}
}
