/*
 * Drives one session's upload as a chain of API calls. A POST to videos creates the record, then
 * each file is read, Base64-encoded and posted one at a time, and the next file starts only after
 * the previous reply. Listeners are static, shared by all uploads and always called through a
 * copy. Success marks the session UPLOADED and writes it; any failure tells the listeners, resets
 * both states and notifies Sessions without writing anything.
 */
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
public class Upload {
	public enum State {
		INTIAL, RESUMED
	}

	private static final ArrayList<UploadListener> listeners = new ArrayList<UploadListener>();
	public State state = State.INTIAL;
	public final com.galvera.Galvera.c.a.Session session;
	/**
	 * Set from the reply to the videos POST, before any file is sent.
	 */
	public Document response;

	public Upload(com.galvera.Galvera.c.a.Session session) {
		this.session = session;
	}

	public static void addListener(UploadListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(UploadListener listener) {
		listeners.remove(listener);
	}

	private static ArrayList<UploadListener> copyOfListeners() {
		return new ArrayList<UploadListener>(listeners);
	}

	public void start() {
		state = State.RESUMED;
		// The UPLOADING state is kept in memory only; session.json is not written here.
		session.state = com.galvera.Galvera.c.a.Session.State.UPLOADING;
		for (UploadListener listener : copyOfListeners()) {
			listener.onUploadStarted(this);
		}
		HashMap<String, Object> video = new HashMap<String, Object>();
		video.put("session", session.id);
		video.put("client_metadata", session.toJson().opt("client_metadata"));
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("video", new JSONObject(video));
		com.galvera.Galvera.communication.b.Api.request("POST", "videos", new JSONObject(body), new ApiCallback() {
			@Override
			public void onReply(Object reply) {
				response = new Document((JSONObject) reply);
				for (UploadListener listener : copyOfListeners()) {
					listener.onUploadSessionReceived(Upload.this);
				}
				ArrayList<com.galvera.Galvera.communication.upload.UploadItem> items = new ArrayList<com.galvera.Galvera.communication.upload.UploadItem>();
				// Items follow FileType order, then each type's list order; with two thumbnails
				// and one screen, indexes 0 and 1 are thumbnails and index 2 is the screen.
				for (com.galvera.Galvera.c.a.FileType type : com.galvera.Galvera.c.a.FileType.values()) {
					for (String path : session.paths(type)) {
						items.add(new com.galvera.Galvera.communication.upload.UploadItem(path, type));
					}
				}
				uploadItems(items, 0);
			}

			@Override
			public void onError(Exception exception) {
				fail(exception);
			}
		});
	}

	/**
	 * Uploads the items from the index on, then completes the upload.
	 */
	private void uploadItems(final ArrayList<com.galvera.Galvera.communication.upload.UploadItem> items, final int index) {
		// Reached after the last item's reply, or at once when the session has no files; with
		// three items it runs for index 3.
		if (index == items.size()) {
			session.state = com.galvera.Galvera.c.a.Session.State.UPLOADED;
			session.write();
			com.galvera.Galvera.c.a.Sessions.notifyUpdate(session);
			for (UploadListener listener : copyOfListeners()) {
				listener.onUploadCompleted(this);
			}
			return;
		}
		final com.galvera.Galvera.communication.upload.UploadItem item = items.get(index);
		for (UploadListener listener : copyOfListeners()) {
			listener.onItemUploadStarted(item);
		}
		ApiCallback callback = new ApiCallback() {
			@Override
			public void onReply(Object reply) {
				for (UploadListener listener : copyOfListeners()) {
					// Each item gets one progress call, right before it completes, with no partial
					// progress.
					listener.onItemUploadProgress(item);
					listener.onItemUploadCompleted(item);
					listener.onUploadProgress(Upload.this);
				}
				uploadItems(items, index + 1);
			}

			@Override
			public void onError(Exception exception) {
				for (UploadListener listener : copyOfListeners()) {
					listener.onItemUploadFailed(item, exception);
				}
				fail(exception);
			}
		};
		String data = com.galvera.Galvera.GalveraUtils.toBase64(com.galvera.Galvera.c.Files.read(item.path));
		if (data == null) {
			// An unreadable file fails the upload synchronously, before any request is sent for
			// it.
			callback.onError(new IOException("Could not read " + item.path));
			return;
		}
		HashMap<String, String> file = new HashMap<String, String>();
		file.put("type", item.type.name());
		file.put("data", data);
		// Files are posted under the local session id, not an id taken from the response.
		com.galvera.Galvera.communication.b.Api.request("POST", "videos/" + session.id + "/files", new JSONObject(file), callback);
	}

	private void fail(Exception exception) {
		for (UploadListener listener : copyOfListeners()) {
			listener.onUploadFailed(this, exception);
		}
		// Both states return to their starting values, so the session shows as not uploaded again.
		session.state = com.galvera.Galvera.c.a.Session.State.RECORDED;
		state = State.INTIAL;
		com.galvera.Galvera.c.a.Sessions.notifyUpdate(session);
	}
}
