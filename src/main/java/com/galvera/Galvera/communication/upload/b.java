package com.galvera.Galvera.communication.upload;

import com.galvera.Galvera.c.Document;
import com.galvera.Galvera.communication.b.ApiCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The upload of a session: the video to videos, then each file to videos/<session id>/files.
 */
public class b {
	public enum a {
		INTIAL, RESUMED
	}

	private static final ArrayList<d> h = new ArrayList<d>();
	public a c = a.INTIAL;
	public final com.galvera.Galvera.c.a.Session b_3;
	public Document e;

	public b(com.galvera.Galvera.c.a.Session session) {
		b_3 = session;
	}

	public static void f(d listener) {
		h.add(listener);
	}

	public static void g(d listener) {
		h.remove(listener);
	}

	private static ArrayList<d> i() {
		return new ArrayList<d>(h);
	}

	public void e() {
		c = a.RESUMED;
		b_3.state = com.galvera.Galvera.c.a.Session.State.UPLOADING;
		for (d listener : i()) {
			listener.onUploadStarted(this);
		}
		HashMap<String, Object> video = new HashMap<String, Object>();
		video.put("session", b_3.id);
		video.put("client_metadata", b_3.toJson().opt("client_metadata"));
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("video", new JSONObject(video));
		com.galvera.Galvera.communication.b.Api.request("POST", "videos", new JSONObject(body), new ApiCallback() {
			@Override
			public void onReply(Object reply) {
				e = new Document((JSONObject) reply);
				for (d listener : i()) {
					listener.onUploadSessionReceived(b.this);
				}
				ArrayList<com.galvera.Galvera.communication.upload.a> items = new ArrayList<com.galvera.Galvera.communication.upload.a>();
				for (com.galvera.Galvera.c.a.FileType type : com.galvera.Galvera.c.a.FileType.values()) {
					for (String path : b_3.paths(type)) {
						items.add(new com.galvera.Galvera.communication.upload.a(path, type));
					}
				}
				j(items, 0);
			}

			@Override
			public void onError(Exception exception) {
				k(exception);
			}
		});
	}

	/**
	 * Uploads the items from the index on, then completes the upload.
	 */
	private void j(final ArrayList<com.galvera.Galvera.communication.upload.a> items, final int index) {
		if (index == items.size()) {
			b_3.state = com.galvera.Galvera.c.a.Session.State.UPLOADED;
			b_3.write();
			com.galvera.Galvera.c.a.Sessions.notifyUpdate(b_3);
			for (d listener : i()) {
				listener.onUploadCompleted(this);
			}
			return;
		}
		final com.galvera.Galvera.communication.upload.a item = items.get(index);
		for (d listener : i()) {
			listener.onItemUploadStarted(item);
		}
		ApiCallback callback = new ApiCallback() {
			@Override
			public void onReply(Object reply) {
				for (d listener : i()) {
					listener.onItemUploadProgress(item);
					listener.onItemUploadCompleted(item);
					listener.onUploadProgress(b.this);
				}
				j(items, index + 1);
			}

			@Override
			public void onError(Exception exception) {
				for (d listener : i()) {
					listener.onItemUploadFailed(item, exception);
				}
				k(exception);
			}
		};
		String data = com.galvera.Galvera.GalveraUtils.toBase64(com.galvera.Galvera.c.Files.read(item.a));
		if (data == null) {
			callback.onError(new IOException("Could not read " + item.a));
			return;
		}
		HashMap<String, String> file = new HashMap<String, String>();
		file.put("type", item.b.name());
		file.put("data", data);
		com.galvera.Galvera.communication.b.Api.request("POST", "videos/" + b_3.id + "/files", new JSONObject(file), callback);
	}

	private void k(Exception exception) {
		for (d listener : i()) {
			listener.onUploadFailed(this, exception);
		}
		b_3.state = com.galvera.Galvera.c.a.Session.State.RECORDED;
		c = a.INTIAL;
		com.galvera.Galvera.c.a.Sessions.notifyUpdate(b_3);
	}
}
