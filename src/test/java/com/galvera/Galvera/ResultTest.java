package com.galvera.Galvera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.galvera.Galvera.view.GalveraSocialActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ResultTest extends Host {
	@Test
	public void opensTheBrowser() throws Exception {
		// A null intent carries no url extra, so the screen loads the default page.
		GalveraSocialActivity activity = start(null);
		String browser = "{\"url\":\"http://localhost:8320/help\",\"id\":7,\"end_prefix\":\"http://localhost:8320/done\"}";
		send(activity, "open_browser", browser);
		GalveraSocialActivity opened = next(activity);
		assertEquals("http://localhost:8320/help", shadowOf(web(opened)).getLastLoadedUrl());
		// Any menu id except home closes with 50005 and the URL on screen.
		shadowOf(opened).clickMenuItem(0);
		back(activity, opened);
		// The page gets back its own id together with end_url, the URL shown at close. JSON
		// escapes the slashes.
		assertEquals("{\"id\":7,\"end_url\":\"http:\\/\\/localhost:8320\\/help\"}", await("browser_closed").toString());
		send(activity, "open_browser", browser);
		opened = next(activity);
		// A page start under end_prefix closes with 50006, and the query arrives as data, so
		// code=42 becomes data.code "42".
		shadowOf(web(opened)).getWebViewClient().onPageStarted(web(opened), "http://localhost:8320/done?code=42", null);
		back(activity, opened);
		assertEquals("42", await("browser_closed").getJSONObject("data").getString("code"));
	}

	@Test
	public void playsVideos() throws Exception {
		// With a url extra the screen starts on that page instead of the default one.
		GalveraSocialActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), GalveraSocialActivity.class).putExtra("url", "http://localhost:8320/x"));
		send(activity, "play_video", "{\"url\":\"http://localhost:8320/v/1\",\"title\":\"Run\"}");
		GalveraSocialActivity player = next(activity);
		assertEquals("http://localhost:8320/v/1", shadowOf(web(player)).getLastLoadedUrl());
		// The up button closes with 50001.
		shadowOf(player).clickMenuItem(android.R.id.home);
		back(activity, player);
		// The video JSON went out as the data extra and comes back in the result, so its title
		// reaches the page again.
		assertEquals("Run", await("video_updated").getString("title"));
		// After the player's result, the first screen is expected to show the home path.
		assertEquals("http://localhost:8320/home", shadowOf(web(activity)).getLastLoadedUrl());
	}

	@Test
	public void opensGalveraAndTheEditor() throws Exception {
		GalveraSocialActivity activity = start(null);
		// The current activity is this Galvera screen, so the path loads in its own WebView and no
		// activity is started.
		send(activity, "open_galvera", "{\"path\":\"/games\"}");
		assertEquals("http://localhost:8320/games", shadowOf(web(activity)).getLastLoadedUrl());
		send(activity, "open_editor_with_session", "{\"id\":\"s1\"}");
		// The editor starts a new screen for a result instead; its url is the base URL, the editor
		// path and s1.
		assertEquals("http://localhost:8320/editor/s1", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("url"));

		// Once this plain activity exists, open_galvera is expected to start a new screen from it,
		// which next(host) picks up.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		send(activity, "open_galvera", "{\"path\":\"/news\"}");
		GalveraSocialActivity opened = next(host);
		assertEquals("http://localhost:8320/news", shadowOf(web(opened)).getLastLoadedUrl());
		// close_webview finishes the opened screen. Handing its result to the first screen
		// finishes that one too, with 50100.
		send(opened, "close_webview", "{}");
		shadowOf(activity).callOnActivityResult(shadowOf(host).getNextStartedActivityForResult().requestCode,
				shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
		assertTrue(opened.isFinishing() && activity.isFinishing());
		assertEquals(50100, shadowOf(activity).getResultCode());
	}

	@Test
	public void opensTheStore() {
		GalveraSocialActivity activity = start(null);
		// The JSON is left unclosed so each send can append fields.
		String game = "{\"id\":1,\"profile_id\":2,\"user_id\":3,\"content_rating\":4,\"video_count\":5,\"bundle\":\"com.example.game\",\"profile\":{\"id\":1}";
		send(activity, "open_store", game + "}");
		// Without an owner, nothing is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		send(activity, "open_store", game + ",\"owner\":{\"id\":2}}");
		// With an owner but no installed app, the store page is opened.
		assertEquals(Uri.parse("market://details?id=com.example.game"), shadowOf(activity).getNextStartedActivity().getData());
		ComponentName installed = install(activity, "com.example.game");
		send(activity, "open_store", game + ",\"owner\":{\"id\":2}}");
		// Once the app is installed, its launcher component is started.
		assertEquals(installed, shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void selectsAndTakesImages() throws Exception {
		GalveraSocialActivity activity = start(null);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// 64 by 32 pixels; the widths checked below come after scaling.
		Bitmap image = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://images/1");
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// A scale of 0.5 is expected to halve the width from 64 to 32.
		send(activity, "select_image", "{\"scale\":0.5}");
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
		// The picked image comes back as the content URI that has the registered stream.
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(32, width(await("image_selected").getString("data")));
		send(activity, "take_photo", "{}");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
		// The camera returns the bitmap itself in the data extra; for the 64-pixel image the
		// expected width is 16.
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, new Intent().putExtra("data", image));
		assertEquals(16, width(await("image_selected").getString("data")));
		send(activity, "take_photo", "{}");
		// A cancelled result with null data still yields an event, with status cancelled.
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
		assertEquals("cancelled", await("image_selected").getString("status"));
	}

	@Test
	public void sendsMail() throws Exception {
		GalveraSocialActivity activity = start(null);
		// With null data, the bridge falls back to the String variant of the command and passes
		// null.
		send(activity, "can_send_mail", null);
		assertFalse(await("can_send_mail").getBoolean("can_send_mail"));
		// Registering a handler for mailto: turns the check true.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), new ResolveInfo());
		send(activity, "can_send_mail", null);
		assertTrue(await("can_send_mail").getBoolean("can_send_mail"));
		// recipients is one comma-separated string, which is expected to arrive split and trimmed
		// in EXTRA_EMAIL.
		send(activity, "send_mail", "{\"recipients\":\"a@example.com, b@example.com\",\"subject\":\"Hi\"}");
		// The mail intent is wrapped in a chooser and found under EXTRA_INTENT.
		Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"a@example.com", "b@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// RESULT_OK with no data is reported as sent.
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, null);
		assertEquals("sent", await("send_mail").getString("result"));
	}
}
