/*
 * Tests the session messages against session folders written straight into the app files dir, so
 * no recording is needed. Sessions are listed, looked up, thumbnailed, updated and uploaded.
 * Replies carry the session id in their names, such as "session:<id>". The upload test points the
 * API at an address that is not expected to answer, to check the error path.
 */
package com.galvera.Galvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SessionTest extends Host {
	/**
	 * Writes a session folder with one PNG screen.
	 */
	private File session(Activity activity, String id) throws Exception {
		// Sessions live under galvera/sessions/<id> inside getFilesDir(), and the tests rely on
		// the app looking there.
		File folder = new File(activity.getFilesDir(), "galvera/sessions/" + id);
		folder.mkdirs();
		File screen = new File(folder, "screen.png");
		FileOutputStream out = new FileOutputStream(screen);
		Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out = new FileOutputStream(new File(folder, "session.json"));
		// SCREEN lists the PNG by its full path, taken from File.toString(). The state starts as
		// RECORDED.
		out.write(("{\"id\":\"" + id + "\",\"state\":\"RECORDED\",\"SCREEN\":[\"" + screen + "\"]}").getBytes());
		out.close();
		return folder;
	}

	@Test
	public void listsAndLooksUpSessions() throws Exception {
		Activity activity = start(null);
		session(activity, "list1");
		session(activity, "list2");
		send(activity, "list_sessions", null);
		JSONArray sessions = await("session_list").getJSONArray("sessions");
		// list2 must come second, and a length of 2 expects no other session folders to exist in
		// this test.
		assertEquals("list2", sessions.getJSONObject(1).getString("id"));
		assertEquals(2, sessions.length());
		send(activity, "lookup_session", "{\"id\":\"list1\"}");
		assertEquals("RECORDED", await("session:list1").getString("state"));
		send(activity, "lookup_session", "{\"id\":\"none\"}");
		// An unknown id still answers under its own "session:<id>" name, with an error.
		assertEquals("not found", await("session:none").getString("error"));
	}

	@Test
	public void makesThumbnails() throws Exception {
		Activity activity = start(null);
		File folder = session(activity, "thumb1");
		send(activity, "session_thumbnail_url", "{\"id\":\"thumb1\"}");
		String url = await("session_thumbnail:thumb1").getString("thumbnail_url");
		// The screen is 64 px wide and the thumbnail is expected to be 16, a quarter of that.
		assertEquals(16, width(url));
		send(activity, "session_thumbnail_url", "{\"id\":\"thumb1\"}");
		assertEquals(url, await("session_thumbnail:thumb1").getString("thumbnail_url"));
		// The same URL and only three files (screen, session.json, thumbnail) show that the second
		// request reuses the thumbnail rather than making another.
		assertEquals(3, folder.list().length);
		send(activity, "session_thumbnail_url", "{\"id\":\"none\"}");
		// Failures use a separate reply name, session_thumbnail_error:<id>.
		assertEquals("not found", await("session_thumbnail_error:none").getString("error"));
	}

	@Test
	public void updatesSessions() throws Exception {
		Activity activity = start(null);
		File folder = session(activity, "update1");
		// The keys under "data" must be merged into session.json at the top level, next to
		// "persist", not nested under "data".
		send(activity, "update_session", "{\"id\":\"update1\",\"persist\":true,\"data\":{\"client_metadata\":{\"title\":\"Run\"}}}");
		assertTrue(await("session:update1").getBoolean("persist"));
		JSONObject written = new JSONObject(new String(com.galvera.Galvera.c.Files.read(new File(folder, "session.json").getPath())));
		assertTrue(written.getBoolean("persist"));
		assertEquals("Run", written.getJSONObject("client_metadata").getString("title"));
	}

	@Test
	public void uploadsSessions() throws Exception {
		Activity activity = start(null);
		session(activity, "upload1");
		send(activity, "upload_session", "{\"id\":\"upload1\"}");
		// Uploading twice is deliberate: the video list must still hold upload1 only once.
		send(activity, "upload_session", "{\"id\":\"upload1\"}");
		assertEquals("upload1", await("session_video_info:upload1").getString("session"));
		assertEquals("UPLOADED", await("session:upload1").getString("state"));
		assertEquals("SCREEN", new JSONArray(call("GET", "videos/upload1/files", null)).getJSONObject(0).getString("type"));
		// Splitting on the quoted id gives one more piece than there are matches. For example, one
		// match gives 2 pieces, and 2 − 1 = 1.
		assertEquals(1, call("GET", "videos", null).split("\"upload1\"").length - 1);

		session(activity, "upload2");
		// The API base comes from this system property. It now points to an address where no
		// server is expected, so the upload must fail.
		System.setProperty("kGalveraApiURLKey", "http://127.0.0.1:1");
		send(activity, "upload_session", "{\"id\":\"upload2\"}");
		await("session_upload_error:upload2");
		send(activity, "lookup_session", "{\"id\":\"upload2\"}");
		// A failed upload must leave the state at RECORDED.
		assertEquals("RECORDED", await("session:upload2").getString("state"));
	}
}
