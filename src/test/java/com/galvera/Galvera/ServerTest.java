/*
 * Tests the messages that depend on the HTTP API: A/B tests, prefetch, analytics events, the user
 * account and social connections. Every test awaits replies by name. Server state is checked or
 * seeded directly with call and poll, so a test can confirm what the app wrote and supply what the
 * app should read. The account tests build on shared preferences and the server user record
 * together.
 */
package com.galvera.Galvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ServerTest extends Host {
	@Test
	public void runsTheABTests() throws Exception {
		Activity activity = start(null);
		// Waiting for ab_tests_loaded first means the status reply is expected with loading false.
		await("ab_tests_loaded");
		send(activity, "ab_status", "{}");
		JSONObject status = await("ab_status");
		assertFalse(status.getBoolean("loading"));
		// "tests" arrives as a JSON string inside the reply, so it is parsed a second time. The
		// selection is random, which is why red and blue are both accepted.
		String selection = new JSONObject(status.getString("tests")).getString("color");
		assertTrue(selection.equals("red") || selection.equals("blue"));
		send(activity, "ab_test", "{\"test\":\"color\"}");
		assertEquals(selection, await("ab_test_color").getString("selection"));
		send(activity, "ab_test", "{\"test\":\"size\"}");
		// For a test that does not exist, the reply has no "selection" key at all.
		assertFalse(await("ab_test_size").has("selection"));
		send(activity, "ab_convert", "{\"test\":\"color\"}");
		String conversion = "{\"events\":[{\"test\":\"color\",\"selection\":\"" + selection + "\"}]}";
		// The converted event must carry the test name and the selection drawn above, so the
		// expected text is built from that selection.
		assertTrue(poll("ab_conversions", conversion).contains(conversion));
	}

	@Test
	public void sendsEventsAndPrefetches() throws Exception {
		Activity activity = start(null);
		send(activity, "prefetch", null);
		// Before anything is stored, prefetch must answer with an empty "items" array.
		assertEquals(0, await("prefetch").getJSONArray("items").length());
		// Seeding the server document gives the next prefetch one item, whose id is 1.
		call("PUT", "prefetch", "[{\"id\":1}]");
		send(activity, "prefetch", null);
		assertEquals(1, await("prefetch").getJSONArray("items").getJSONObject(0).getInt("id"));
		send(activity, "send_analytics_event", "{\"path\":\"stats\",\"events\":[{\"name\":\"play\"}]}");
		// "path" picks the server list the event goes to, and only the "events" part is posted.
		// The list then reads back as a one-element array.
		assertEquals("[{\"events\":[{\"name\":\"play\"}]}]", poll("stats", "play"));
	}

	@Test
	public void authorizesTheUser() throws Exception {
		Activity activity = start(null);
		send(activity, "authorized_user", null);
		// With no arguments and no account, the reply is an empty object.
		assertEquals(0, await("authorized_user").length());
		send(activity, "authorized_user", "{\"fetch\":true}");
		// fetch alone still must not create a user. Only fetch plus create does, below.
		assertEquals(0, await("authorized_user").length());
		send(activity, "authorized_user", "{\"fetch\":true,\"create\":true}");
		// The created identifier is read from the "galvera" preferences and must match both the
		// change event and the reply.
		String id = activity.getSharedPreferences("galvera", Context.MODE_PRIVATE).getString("identifier", null);
		assertEquals(id, await("account_store_did_change").getString("id"));
		assertEquals(id, await("authorized_user").getString("id"));
		// Once created, a plain query returns the same user and fires account_store_did_change
		// again.
		send(activity, "authorized_user", null);
		assertEquals(id, await("authorized_user").getString("id"));
		assertEquals(id, await("account_store_did_change").getString("id"));

		send(activity, "update_user_info", "{\"id\":\"" + id + "\",\"name\":\"Ann\"}");
		// The name must reach the server record at users/<id>.
		assertEquals("Ann", new JSONObject(poll("users/" + id, "Ann")).getString("name"));
		send(activity, "deauthorize_user", null);
		assertEquals("not authorized", await("account_store_did_change").getString("error"));
		send(activity, "authorize_user", null);
		// Authorizing again must bring back the name saved on the server, not a blank user.
		assertEquals("Ann", await("user_authorized").getString("name"));
		assertEquals("Ann", await("account_store_did_change").getString("name"));
		send(activity, "reset_identifier", null);
		assertEquals("not authorized", await("account_store_did_change").getString("error"));
		// reset_identifier must log the user out and store a new identifier.
		assertNotEquals(id, activity.getSharedPreferences("galvera", Context.MODE_PRIVATE).getString("identifier", null));
	}

	@Test
	public void addsAndListsConnections() throws Exception {
		Activity activity = start(null);
		send(activity, "add_connection", "{\"service\":\"twitter\"}");
		// Both connection messages must refuse with "not logged in" before authorize_user.
		assertEquals("not logged in", await("add_connection").getString("error"));
		send(activity, "list_connections", null);
		assertEquals("not logged in", await("connection_list").getString("error"));
		send(activity, "authorize_user", null);
		await("user_authorized");
		send(activity, "list_connections", null);
		assertEquals(0, await("connection_list").getJSONArray("connections").length());
		send(activity, "add_connection", "{\"service\":\"twitter\"}");
		assertTrue(await("add_connection").getBoolean("success"));
		send(activity, "list_connections", "{\"reload\":false}");
		// With reload false, the list cached at the earlier query comes back, so the new
		// connection is not seen yet. Leaving reload out fetches again and shows it.
		assertEquals(0, await("connection_list").getJSONArray("connections").length());
		send(activity, "list_connections", null);
		JSONArray connections = await("connection_list").getJSONArray("connections");
		assertEquals("twitter", connections.getJSONObject(0).getString("service"));
	}
}
