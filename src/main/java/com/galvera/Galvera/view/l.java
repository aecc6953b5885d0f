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
public class l extends FrameLayout {
	final WebView g;
	private final TextView h;
	private final ListView i;
	private final FrameLayout j;
	private final GalveraWebAppEventImplementation k;

	public l(Context context) {
		super(context);
		g = new WebView(context);
		g.getSettings().setJavaScriptEnabled(true);
		g.addJavascriptInterface(this, "GalveraNative");
		addView(g);
		h = new TextView(context);
		h.setVisibility(GONE);
		addView(h, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		i = new ListView(context);
		i.setBackgroundColor(Color.WHITE);
		i.setVisibility(GONE);
		addView(i, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		j = new FrameLayout(context);
		j.setBackgroundColor(0x80000000);
		j.addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		j.setVisibility(GONE);
		addView(j);
		k = new GalveraWebAppEventImplementation(this);
		com.galvera.Galvera.a.b.i(k);
		com.galvera.Galvera.c.a.Sessions.addListener(k);
		com.galvera.Galvera.communication.a.ABTests.addListener(k);
		com.galvera.Galvera.communication.upload.b.f(k);
		com.galvera.Galvera.communication.a.ABTests.load();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		com.galvera.Galvera.a.b.j(k);
		com.galvera.Galvera.c.a.Sessions.removeListener(k);
		com.galvera.Galvera.communication.a.ABTests.removeListener(k);
		com.galvera.Galvera.communication.upload.b.g(k);
		k.destroy();
	}

	/**
	 * The web app's command: runs EXT_name with data's JSON value, on the main thread.
	 */
	@JavascriptInterface
	public void send(final String name, final String data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Object value = null;
				try {
					value = data == null ? null : new JSONTokener(data).nextValue();
					Method method;
					try {
						method = k.getClass().getMethod("EXT_" + name, value.getClass());
					} catch (Exception e) {
						method = k.getClass().getMethod("EXT_" + name, String.class);
						value = null;
					}
					method.invoke(k, value);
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
	public void a(final String type, final JSONObject data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				g.evaluateJavascript("Galvera.trigger(" + JSONObject.quote(type) + "," + data + ")", null);
			}
		});
	}

	public void a() {
		a("pong", new JSONObject());
	}

	public void a(final com.galvera.Galvera.c.a_2 list, final com.galvera.Galvera.view.b.a listener) {
		new AlertDialog.Builder(getContext()).setTitle(list.a).setItems(list.d, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.a(which);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.a(list);
			}
		}).show();
	}

	public void a(final ArrayList<com.galvera.Galvera.c.k> items) {
		ArrayList<String> titles = new ArrayList<String>();
		for (com.galvera.Galvera.c.k item : items) {
			titles.add(item.a);
		}
		i.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, titles));
		i.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				d(com.galvera.Galvera.e.Settings.get("kGalveraBaseWebUrlKey") + items.get(position).c);
				i.setVisibility(GONE);
			}
		});
	}

	/**
	 * Toggles the side menu.
	 */
	public void b() {
		i.setVisibility(i.getVisibility() == VISIBLE ? GONE : VISIBLE);
	}

	public void c() {
		j.setVisibility(GONE);
	}

	public void d() {
		j.setVisibility(VISIBLE);
	}

	public void a(com.galvera.Galvera.c.n topbar) {
		h.setText(topbar.a);
	}

	public void e() {
		h.setVisibility(GONE);
	}

	public void f() {
		h.setAlpha(1);
		h.setVisibility(VISIBLE);
	}

	/**
	 * Hides the topbar, fading it out over the seconds.
	 */
	public void a(double seconds) {
		h.animate().alpha(0).setDuration((long) (seconds * 1000)).withEndAction(new Runnable() {
			@Override
			public void run() {
				e();
			}
		});
	}

	/**
	 * Shows the topbar, fading it in over the seconds.
	 */
	public void b(double seconds) {
		h.setAlpha(0);
		h.setVisibility(VISIBLE);
		h.animate().alpha(1).setDuration((long) (seconds * 1000));
	}

	public void setFullscreen(boolean fullscreen) {
		if (fullscreen) {
			((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void d(String url) {
		g.loadUrl(url);
	}
}
