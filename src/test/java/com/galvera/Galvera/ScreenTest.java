/*
 * Tests the native side of the web bridge in the social activity, using the test base class. Each
 * test starts its own activity, sends named messages with JSON arguments, then checks either the
 * reply awaited under a name or Android state read through Robolectric shadows. That state
 * includes the loaded URL, the clipboard, dialogs, child views, window flags, logs and started
 * intents. Several steps depend on the one before, such as seeding connectivity, installing a
 * package or registering a resolver before querying again.
 */
package com.galvera.Galvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.galvera.Galvera.view.GalveraSocialActivity;
import com.galvera.Galvera.view.WebAppView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ScreenTest extends Host {
	@Test
	public void startsWithTheBridge() {
		// With no intent, the start page is the default home URL and the "GalveraNative"
		// JavaScript interface must already be registered.
		GalveraSocialActivity activity = start(null);
		assertEquals("http://localhost:8320/home", shadowOf(web(activity)).getLastLoadedUrl());
		assertNotNull(shadowOf(web(activity)).getJavascriptInterface("GalveraNative"));
		// A "url" extra on the launching intent replaces the default start page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalveraSocialActivity.class).putExtra("url", "http://localhost:8320/x");
		assertEquals("http://localhost:8320/x", shadowOf(web(start(intent))).getLastLoadedUrl());
	}

	@Test
	public void answersTheWebApp() throws Exception {
		GalveraSocialActivity activity = start(null);
		send(activity, "copy_to_clipboard", "{\"text\":\"hello\"}");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		send(activity, "pong", null);
		// pong answers with an empty object, so a key count of 0 is the whole check.
		assertEquals(0, await("pong").length());
		send(activity, "responds_to", "{\"selectors\":[\"pong\",\"fly\"]}");
		// The reply maps each asked selector to whether it is handled. Comparing exact strings
		// also expects the keys in request order, pong before fly.
		assertEquals("{\"pong\":true,\"fly\":false}", await("responds_to").toString());
		send(activity, "log", "{\"text\":\"from js\"}");
		// Taking entry 0 expects the forwarded message, prefixed "JSLOG: ", to be the first
		// Galvera log in this test.
		assertEquals("JSLOG: from js", ShadowLog.getLogsForTag("Galvera").get(0).msg);
		send(activity, "get_supported_shares", null);
		assertTrue(await("get_supported_shares").getBoolean("mail"));
	}

	@Test
	public void showsAnActionList() throws Exception {
		GalveraSocialActivity activity = start(null);
		// cancel_index 2 marks "Cancel" as the cancel button; it matters only for the cancel path
		// below.
		String list = "{\"title\":\"Pick\",\"buttons\":[\"One\",\"Two\",\"Cancel\"],\"cancel_index\":2}";
		send(activity, "show_action_list", list);
		// Clicking item 1 should report index 1 under action_list_button_clicked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, await("action_list_button_clicked").getInt("index"));
		send(activity, "show_action_list", list);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pick", shadowOf(dialog).getTitle());
		// Cancelling the dialog instead of clicking should report the cancel_index, 2.
		dialog.cancel();
		assertEquals(2, await("action_list_button_clicked").getInt("index"));
	}

	@Test
	public void drivesTheNativeViews() {
		GalveraSocialActivity activity = start(null);
		// The test relies on a fixed child order in the bridge view: 1 is the top bar, 2 the side
		// menu and 3 the overlay.
		ListView menu = (ListView) view(activity).getChildAt(2);
		send(activity, "sidemenu_data", "[{\"title\":\"Games\",\"path\":\"/games\"},{\"title\":\"No path\"}]");
		// Two entries go in but only one row appears, so an entry without "path" must be dropped.
		assertEquals(1, menu.getAdapter().getCount());
		send(activity, "sidemenu_toggle", "{}");
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.performItemClick(null, 0, 0);
		assertEquals("http://localhost:8320/games", shadowOf(web(activity)).getLastLoadedUrl());
		assertEquals(View.GONE, menu.getVisibility());

		send(activity, "show_native_overlay", "{\"visible\":true}");
		assertEquals(View.VISIBLE, view(activity).getChildAt(3).getVisibility());
		send(activity, "show_native_overlay", "{\"visible\":false}");
		assertEquals(View.GONE, view(activity).getChildAt(3).getVisibility());

		TextView topbar = (TextView) view(activity).getChildAt(1);
		// The title is sent before the bar is shown and must still appear once it becomes visible.
		send(activity, "topbar_data", "{\"title\":\"Top\"}");
		send(activity, "show_native_topbar", "{\"visible\":true}");
		assertEquals("Top", topbar.getText().toString());
		assertEquals(View.VISIBLE, topbar.getVisibility());
		// animation_duration is in seconds. Idling the main looper for 1 s lets a 0.5 s fade
		// finish before the bar is expected to be GONE.
		send(activity, "show_native_topbar", "{\"visible\":false,\"animation_duration\":0.5}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, topbar.getVisibility());
		send(activity, "show_native_topbar", "{\"visible\":true,\"animation_duration\":0.5}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After fading back in, alpha must end at 1 within 0.01.
		assertEquals(1f, topbar.getAlpha(), 0.01);

		// An empty argument must turn full screen on, so "fullscreen" defaults to true. Only the
		// FLAG_FULLSCREEN bit of the window flags is tested.
		send(activity, "set_fullscreen", "{}");
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		send(activity, "set_fullscreen", "{\"fullscreen\":false}");
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		send(activity, "close_webview", "{}");
		assertTrue(activity.isFinishing());
		// close_webview must finish the activity with result code 50100 for its caller.
		assertEquals(50100, shadowOf(activity).getResultCode());

		// The bridge is detached from its parent before more view messages are sent, to test
		// messages that arrive after detachment.
		WebAppView bridge = view(activity);
		((ViewGroup) bridge.getParent()).removeView(bridge);
		bridge.send("show_native_overlay", "{\"visible\":true}");
		bridge.send("show_native_topbar", "{\"visible\":true}");
		step();
		// An empty Galvera log expects those late overlay and top bar messages to pass without
		// logging an error.
		assertTrue(ShadowLog.getLogsForTag("Galvera").isEmpty());
	}

	@Test
	public void reportsConnectionAndApps() throws Exception {
		GalveraSocialActivity activity = start(null);
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This makes the active network a connected Wi-Fi network for the status queries that
		// follow.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		send(activity, "wifi_status", null);
		assertTrue(await("wifi_status").getBoolean("status"));
		send(activity, "connection_status", null);
		assertEquals("wifi", await("connection_status").getString("status"));
		// With no active network at all, connection_status should report "none".
		shadowOf(connectivity).setActiveNetworkInfo(null);
		send(activity, "connection_status", null);
		assertEquals("none", await("connection_status").getString("status"));

		send(activity, "is_bundle_installed", "{\"bundle\":\"com.example.game\"}");
		// The package is not known yet, so the first query must report false.
		assertEquals(false, await("is_bundle_installed").getBoolean("is_installed"));
		ComponentName game = install(activity, "com.example.game");
		send(activity, "is_bundle_installed", "{\"bundle\":\"com.example.game\"}");
		assertEquals(true, await("is_bundle_installed").getBoolean("is_installed"));
		send(activity, "start_bundle", "{\"bundle\":\"com.example.game\"}");
		// start_bundle must launch the component that install returned for that package.
		assertEquals(game, shadowOf(activity).getNextStartedActivity().getComponent());

		// The intent is built only to register a resolver for this exact view intent later, and to
		// compare its data URI.
		Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com"));
		send(activity, "can_open_url", "{\"url\":\"https://example.com\"}");
		// With no activity resolving the URL, can_open is false and open_url starts nothing.
		assertEquals(false, await("can_open_url").getBoolean("can_open"));
		send(activity, "open_url", "{\"url\":\"https://example.com\"}");
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// An empty ResolveInfo for the exact intent is enough to make the URL openable.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, new ResolveInfo());
		send(activity, "can_open_url", "{\"url\":\"https://example.com\"}");
		assertEquals(true, await("can_open_url").getBoolean("can_open"));
		send(activity, "open_url", "{\"url\":\"https://example.com\"}");
		assertEquals(page.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}
}
