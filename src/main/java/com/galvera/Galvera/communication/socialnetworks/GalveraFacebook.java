/*
 * Wraps the SDK's FacebookLogin class: it checks that the class is present, reports whether a
 * session is open, turns an open session into a login and requests extra permissions. Every method
 * except the presence check uses FacebookLogin directly, so callers should check presence first.
 */
package com.galvera.Galvera.communication.socialnetworks;

import facebook.FacebookLogin;

import java.util.List;

/**
 * Login and permissions through the Facebook SDK.
 */
public class GalveraFacebook {
	/**
	 * Receives the granted permissions, or the error.
	 */
	public interface a {
		void a(List<String> permissions);

		void a(Exception e);
	}

	/**
	 * Whether the Facebook SDK is there.
	 */
	public static boolean a() {
		try {
			Class.forName("facebook.FacebookLogin");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Tells whether a Facebook session is open.
	 */
	public static void a(com.galvera.Galvera.communication.socialnetworks.SessionStateListener callback) {
		callback.onSessionState(FacebookLogin.openSession() != null);
	}

	/**
	 * Logs in with the open session.
	 */
	public static void a(b callback) {
		FacebookLogin session = FacebookLogin.openSession();
		if (session == null) {
			// A missing session is reported as an error rather than as a null token.
			callback.a(b.a.FACEBOOK, new Exception("No open Facebook session"));
		} else {
			callback.a(b.a.FACEBOOK, session.token, session.expires, session.scopes);
		}
	}

	/**
	 * Asks for the permissions and passes on those granted.
	 */
	public static void a(String token, String[] permissions, a callback) {
		try {
			// grant runs inside this call, and any exception it throws goes to the error callback.
			callback.a(FacebookLogin.grant(token, permissions));
		} catch (Exception e) {
			callback.a(e);
		}
	}
}
