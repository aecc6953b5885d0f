/*
 * Sends each request on a new thread to the URL built from the kGalveraApiURLKey setting joined
 * with the path. The parsed reply or the error is posted to the main thread. A 404 counts as
 * success with a null reply, and any other status outside 2xx becomes an error.
 */
package com.galvera.Galvera.communication.b;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONTokener;

/**
 * Requests to the API.
 */
public class Api {
	private static long lastRequestId;

	/**
	 * Joins the base and the path with one slash.
	 */
	public static String join(String base, String path) {
		// For example, base "api//" and path "/users" give "api/users".
		return base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
	}

	/**
	 * Sends the request off the main thread, and its reply to the callback on the main thread.
	 */
	public static void request(final String method, final String path, final Object body, final ApiCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		// onStart runs on the caller's thread before the request thread starts, and the ids rise
		// by one with each call.
		callback.onStart(++lastRequestId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object reply = null;
				Exception error = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(join(com.galvera.Galvera.e.Settings.get("kGalveraApiURLKey"), path)).openConnection();
					connection.setRequestMethod(method);
					if (body != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/json");
						OutputStream out = connection.getOutputStream();
						out.write(body.toString().getBytes("UTF-8"));
						out.close();
					}
					int status = connection.getResponseCode();
					// Only 2xx and 404 get past this check; a 500, for example, throws and reaches
					// onError.
					if (status != HttpURLConnection.HTTP_NOT_FOUND && status / 100 != 2) {
						throw new IOException(method + " " + path + ": HTTP " + status);
					}
					if (status != HttpURLConnection.HTTP_NOT_FOUND) {
						// The \A delimiter makes next read the whole body; an empty body throws
						// and ends in onError.
						reply = new JSONTokener(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()).nextValue();
					}
				} catch (Exception e) {
					error = e;
				}
				final Object result = reply;
				final Exception failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure != null) {
							callback.onError(failure);
						} else {
							callback.onReply(result);
						}
					}
				});
			}
		}).start();
	}
}
