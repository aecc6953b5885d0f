/*
 * Imitates a Facebook login where no session ever opens and grant always throws.
 */
package facebook;

import java.util.List;

/**
 * Stand-in for the Facebook SDK, which can't be had here. No Facebook app or server is reachable,
 * so there is never an open session and every token is refused.
 */
public class FacebookLogin {
	public String token;
	public long expires;
	public String scopes;

	/**
	 * The open session: none.
	 */
	public static FacebookLogin openSession() {
		return null;
	}

	/**
	 * Grants the permissions for the token: refuses every token.
	 */
	public static List<String> grant(String token, String[] permissions) throws Exception {
		throw new Exception("Facebook refused the access token");
	}
}
