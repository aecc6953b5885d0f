/*
 * Login callbacks tagged with the network they came from.
 */
package com.galvera.Galvera.communication.socialnetworks;

/**
 * Receives a social network's login, or its error.
 */
public interface b {
	enum a {
		FACEBOOK, TWITTER, GOOGLE, UNKNOWN;

		/**
		 * The network of the type, in any case; UNKNOWN for null or others.
		 */
		public static a a(String type) {
			for (a network : values()) {
				// Case is ignored, so "twitter" gives TWITTER; null matches nothing and gives
				// UNKNOWN.
				if (network.name().equalsIgnoreCase(type)) {
					return network;
				}
			}
			return UNKNOWN;
		}
	}

	void a(a network, String token, long expires, String scopes);

	void a(a network, Exception error);
}
