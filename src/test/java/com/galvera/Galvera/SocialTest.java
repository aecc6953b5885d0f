/*
 * Tests social network messages. Permission checks must fail with an error, and login goes through
 * a second activity that loads the provider page and returns a token, or an error on back.
 */
package com.galvera.Galvera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.galvera.Galvera.view.GalveraSocialActivity;

import org.junit.Test;

public class SocialTest extends Host {
	@Test
	public void ensuresPermissions() throws Exception {
		GalveraSocialActivity activity = start(null);
		send(activity, "social_network_ensure_permissions", "{\"type\":\"facebook\",\"access_token\":\"t\",\"permissions\":[\"email\"]}");
		// The error text is the exception's toString, so it carries the "java.lang.Exception: "
		// prefix.
		assertEquals("java.lang.Exception: Facebook refused the access token", await("social_network_ensure_permissions:facebook").getString("error"));
		send(activity, "social_network_ensure_permissions", "{\"type\":\"Twitter\",\"access_token\":\"t\",\"permissions\":[]}");
		// The type is matched case-insensitively. "Twitter" shows as TWITTER in the error and as
		// twitter in the reply name.
		assertEquals("ensuring permissions not supported for TWITTER", await("social_network_ensure_permissions:twitter").getString("error"));
	}

	@Test
	public void logsInThroughTheOAuthFlow() throws Exception {
		GalveraSocialActivity activity = start(null);
		send(activity, "social_network_login", "{\"type\":\"facebook\"}");
		GalveraSocialActivity flow = next(activity);
		assertEquals("http://localhost:8321/socnet/facebook", shadowOf(web(flow)).getLastLoadedUrl());
		// A page start on the app host carrying access_token ends the flow and hands back "abc".
		shadowOf(web(flow)).getWebViewClient().onPageStarted(web(flow), "http://localhost:8320/?access_token=abc", null);
		back(activity, flow);
		assertEquals("abc", await("social_network_login:facebook").getString("access_token"));
		send(activity, "social_network_login", "{\"type\":\"google\"}");
		flow = next(activity);
		assertEquals("http://localhost:8321/socnet/google", shadowOf(web(flow)).getLastLoadedUrl());
		// Leaving with back must report "user cancelled".
		flow.onBackPressed();
		back(activity, flow);
		assertEquals("user cancelled", await("social_network_login:google").getString("error"));
	}
}
