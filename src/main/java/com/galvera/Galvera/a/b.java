/*
 * Keeps the install's identifier in private preferences, the logged-in user in a static field, and
 * a list of listeners. Lookups GET users/<identifier>; when nothing is found and creation is asked
 * for, the same handler PUTs a new record and treats its reply like a found user. Listeners hear
 * of every login and logout through a copy of the list, so they can unregister while they are
 * being called. The preferences come from CurrentActivity's application context, so
 * CurrentActivity.set must run first.
 */
package com.galvera.Galvera.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvera.Galvera.c.Document;
import com.galvera.Galvera.communication.b.ApiCallback;
import com.galvera.Galvera.communication.CurrentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The account store: this install's identifier, its user and the listeners.
 */
public class b {
	/**
	 * Null while logged out; only a successful lookup sets it, and d clears it.
	 */
	private static a current;
	private static final ArrayList<d> listeners = new ArrayList<d>();

	private static SharedPreferences preferences() {
		return CurrentActivity.context().getSharedPreferences("galvera", Context.MODE_PRIVATE);
	}

	/**
	 * The identifier, made when there is none.
	 */
	public static String identifier() {
		String identifier = preferences().getString("identifier", null);
		if (identifier == null) {
			identifier = UUID.randomUUID().toString();
			// The identifier is stored at once, so every later call, including after a restart,
			// returns the same value until e removes it.
			preferences().edit().putString("identifier", identifier).commit();
		}
		return identifier;
	}

	public static void addListener(d listener) {
		listeners.add(listener);
	}

	public static void removeListener(d listener) {
		listeners.remove(listener);
	}

	/**
	 * Fetches the user, making it when none is stored and create is set.
	 */
	public static void a(final boolean create, final c callback) {
		final String path = "users/" + identifier();
		final ApiCallback found = new ApiCallback() {
			@Override
			public void onReply(Object reply) {
				// A 404 reply reaches this method as null, so a non-null reply is the user record.
				if (reply != null) {
					current = new a(new Document((JSONObject) reply));
					for (d listener : new ArrayList<d>(listeners)) {
						listener.onLogin(current);
					}
					callback.onLogin(current);
				} else if (create) {
					// Passing this as the handler means the PUT's reply comes back to this same
					// method, which then logs the new user in.
					com.galvera.Galvera.communication.b.Api.request("PUT", path, new JSONObject(Collections.singletonMap("id", identifier())), this);
				} else {
					callback.onLogin(null);
				}
			}

			@Override
			public void onError(Exception exception) {
				callback.onError(exception);
			}
		};
		com.galvera.Galvera.communication.b.Api.request("GET", path, null, found);
	}

	/**
	 * Authorizes: fetches or makes the user.
	 */
	public static void c(c callback) {
		a(true, callback);
	}

	public static a b() {
		return current;
	}

	public static boolean c() {
		return current != null;
	}

	/**
	 * Logs out.
	 */
	public static void d() {
		// The user is kept before the field is cleared so listeners learn who logged out; that
		// user is null when no one was logged in.
		a user = current;
		current = null;
		for (d listener : new ArrayList<d>(listeners)) {
			listener.onLogout(user);
		}
	}

	/**
	 * Logs out and makes a new identifier.
	 */
	public static void e() {
		d();
		preferences().edit().remove("identifier").commit();
		// The replacement identifier is made and stored at once, so later lookups use it.
		identifier();
	}

	/**
	 * Fetches the user again for the listeners.
	 */
	public static void f() {
		// create is false, so a missing user is not made; listeners still hear of a found user,
		// and this callback only logs errors.
		a(false, new c() {
			@Override
			public boolean onLogin(a user) {
				return true;
			}

			@Override
			public boolean onError(Exception exception) {
				com.galvera.Galvera.device.b.b("Could not fetch the user: " + exception);
				return true;
			}
		});
	}

	/**
	 * Stores the user's document.
	 */
	public static void g() {
		// Needs a logged-in user, because it sends current's document; the reply is ignored and
		// failures are only logged.
		com.galvera.Galvera.communication.b.Api.request("PUT", "users/" + identifier(), current.a(), new ApiCallback() {
			@Override
			public void onReply(Object reply) {
			}

			@Override
			public void onError(Exception exception) {
				com.galvera.Galvera.device.b.b("Could not store the user: " + exception);
			}
		});
	}

	/**
	 * Adds a connection to the service for the user.
	 */
	public static void a(String service, final ConnectListener callback) {
		if (current == null) {
			callback.onError(new Exception("not logged in"));
			return;
		}
		com.galvera.Galvera.communication.b.Api.request("POST", "users/" + identifier() + "/connections",
				new JSONObject(Collections.singletonMap("service", service)), new ApiCallback() {
			@Override
			public void onReply(Object reply) {
				callback.onConnected();
			}

			@Override
			public void onError(Exception exception) {
				callback.onError(exception);
			}
		});
	}
}
