/*
 * Bridges a web app's JavaScript API to native Android features. Each public EXT_<name> method
 * handles one request called <name> with a JSON or String argument, does the native work and
 * answers through sendEvent, which hands an event name and a JSON payload to the WebAppView's
 * trigger. Many answers arrive later through listener callbacks (screen results, logins, uploads,
 * A/B tests, sessions). Replies about one item append its id to the event name, such as session:
 * followed by a session id. UI changes are posted to the main looper, and the posted runnables
 * read the stored side menu, top bar and action list fields when they run. After destroy() clears
 * the view, events are no longer delivered and pending UI work is skipped.
 */
package com.galvera.Galvera.communication;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galvera.Galvera.Galvera;
import com.galvera.Galvera.R;
import com.galvera.Galvera.a.c;
import com.galvera.Galvera.a.d;
import com.galvera.Galvera.c.Document;
import com.galvera.Galvera.communication.a.ABTestsListener;
import com.galvera.Galvera.communication.socialnetworks.GalveraFacebook;
import com.galvera.Galvera.device.GalveraDevice;
import com.galvera.Galvera.view.GalveraSocialActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides handling requests, its session, A/B test and upload listener callbacks turn
 * notifications into web app events through the same sendEvent path that direct replies use.
 */
public class GalveraWebAppEventImplementation implements c, d, com.galvera.Galvera.c.a.SessionListener, ABTestsListener,
		com.galvera.Galvera.communication.upload.UploadListener {
	
	/**
	 * Latest side menu entries from EXT_sidemenu_data. The posted runnable reads this field when
	 * it runs, so a newer call made before then replaces what gets shown.
	 */
	private ArrayList<com.galvera.Galvera.c.SidemenuItem> sidemenuItems;
	/**
	 * Top bar data from the most recent EXT_topbar_data call, read later on the main thread by the
	 * posted runnable.
	 */
	private com.galvera.Galvera.c.TopbarData topbarData;
	/**
	 * Action list from the most recent EXT_show_action_list call; the cancel callback receives a
	 * list reference of its own, while the click path reports only an index.
	 */
	private com.galvera.Galvera.c.ActionList actionList;

	/**
	 * Receiver of every event; it is null after destroy, and every sender checks it before use.
	 */
	private com.galvera.Galvera.view.WebAppView view;
	
	/**
	 * All stored UI state starts empty; nothing is shown until the web app sends side menu, top
	 * bar or action list data.
	 */
	public GalveraWebAppEventImplementation(com.galvera.Galvera.view.WebAppView view) {
		this.view = view;
		sidemenuItems = null;
		topbarData = null;
		actionList = null;
	}

	/**
	 * Drops the view and the stored UI data, so later replies are not delivered and runnables
	 * already posted to the main looper find a null view and do nothing.
	 */
	public void destroy() {
		view = null;
		actionList = null;
		sidemenuItems = null;
		if (topbarData != null) {
			synchronized (topbarData) {
				topbarData = null;
			}
		}
	}
	
	/**
	 * Every EXT_ handler and listener callback goes through here, so once the view is null the
	 * event is discarded instead of throwing.
	 */
	final void sendEvent(String eventType, JSONObject data) {
		if (view != null) {
			view.trigger(eventType, data);
		} else {
			new StringBuilder("FAILED to send eventType: ").append(eventType).append(" with data: ").append(data);
		}
	}
	
	/**
	 * Copies data.text to the system clipboard; a missing or empty text leaves the clipboard
	 * unchanged, and nothing happens without a view and a context.
	 */
	public void EXT_copy_to_clipboard(JSONObject data) {
		if (view != null && view.getContext() != null) {
			ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Activity.CLIPBOARD_SERVICE);
			String text = "";
			try {
				text = data.getString("text");
			} catch (JSONException e) {
				
			}
			if (text.length() == 0) {
				return;
			}
			// Before HONEYCOMB only the plain setText call is used; later versions set a ClipData
			// labelled text as the primary clip.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){ 
				clipboard.setText(text); 
			} else { 
				ClipData clip = ClipData.newPlainText("text", text); 
				clipboard.setPrimaryClip(clip); 
			}
		}
	}
	
	/////////////// GALVERA JAVASCRIPT API //////////////////
	
	
	/// ping
	
	/**
	 * Forwards the ping to the view.
	 */
	public void EXT_pong(final JSONObject paramsList) {
		// Delegates so that a call with a JSON argument and a call with a String argument both
		// reach the same pong.
		EXT_pong((String)null);
	}
	
	/**
	 * Forwards the ping to the view.
	 */
	public void EXT_pong(String none) {
		if (view != null) {
			view.pong();
		}
	}
	
	/// ab tests
	
	/**
	 * Sends the A/B test loading state and the serialized tests.
	 */
	public void EXT_ab_status(final JSONObject data) {
		try {
			JSONObject response = new JSONObject();
			// The reply carries the loading flag and the variants serialized to a JSON string, so
			// the tests value is a string the web side must parse again, not a nested object.
			response.put("loading",com.galvera.Galvera.communication.a.ABTests.isLoading());
			String testsSerialized = com.galvera.Galvera.GalveraUtils.toJson(com.galvera.Galvera.communication.a.ABTests.variants());
			
			response.put("tests",testsSerialized);
			sendEvent("ab_status", response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the selection associated with data->test (String)
	 * @param data
	 */
	public void EXT_ab_test(final JSONObject data) {
		try {
			String testName = data.getString("test");
			String selection = com.galvera.Galvera.communication.a.ABTests.variant(testName);
			JSONObject testSelection = new JSONObject();
			testSelection.put("selection",selection);
			testSelection.put("test",testName);
			// The event name embeds the test name, so test color yields ab_test_color and the web
			// app can wait for one specific test; a missing test key throws, is printed and sends
			// nothing.
			sendEvent("ab_test_" + testName, testSelection);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Conversion for test data->test (String)
	 * @param data
	 */
	public void EXT_ab_convert(final JSONObject data) {
		try {
			String testName = data.getString("test");
			// Records a conversion for the named test; no event is sent back.
			com.galvera.Galvera.communication.a.ABTests.convert(testName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onTestsLoaded() {
		// Fired when the A/B tests finish loading, with an empty payload.
		sendEvent("ab_tests_loaded", new JSONObject());
	}
	
	/// video management
	
	/**
	 * Fires an event with the list of sessions.
	 */
  public void EXT_list_sessions(String none) {
	  // Each session's toJson form goes into a sessions array sent as session_list; an empty store
	  // gives an empty array.
	  ArrayList<com.galvera.Galvera.c.a.Session> sessions = com.galvera.Galvera.c.a.Sessions.all();
	  JSONArray sessionKeys = new JSONArray();
	  for (com.galvera.Galvera.c.a.Session instance : sessions) {
		  sessionKeys.put(instance.toJson());
	  }
	  JSONObject data = new JSONObject();
	  try {
		data.put("sessions", sessionKeys);
	  } catch (JSONException e) {
		
	  }
	  sendEvent("session_list", data);
  }

  /**
   * @param params {id : String}
   */
  public void EXT_lookup_session(final JSONObject params) {
	  try {
		 // Requests without an id get no reply at all. Unknown ids get an error payload on the
		 // same session:<id> event a found session would use, so the web side listens on one name.
		 if (params != null && params.has("id")) {
			 String sessionId = params.getString("id");
			 com.galvera.Galvera.c.a.Session instance = com.galvera.Galvera.c.a.Sessions.get(sessionId);
			 if (instance == null) {
				 JSONObject evtData = new JSONObject();
				 evtData.put("id", sessionId);
				 evtData.put("error", "not found");
				 sendEvent("session:" + sessionId, evtData);
				 return;
			 }
		 
		 
		 	sendEvent("session:" + sessionId, instance.toJson());
		 }
	  } catch (JSONException e) {
		
	  }
  }

  /**
   * Callback for session updated
   * @param instance
   */
  @Override
  public void onUpdate(com.galvera.Galvera.c.a.Session instance) {
	  // Pushes every session change on session:<id>, the event EXT_lookup_session also uses, so
	  // lookups and live updates share one handler; the clean, close and open callbacks below send
	  // nothing.
	  sendEvent("session:" + instance.id, instance.toJson());
  }

  /**
   * Callback for session clean
   * @param instance
   */
  @Override
  public void onClean(com.galvera.Galvera.c.a.Session instance) {
	  
  }

  /**
   * Callback for session close
   * @param instance
   */
  @Override
  public void onClose(com.galvera.Galvera.c.a.Session instance) {
	  
  }

  /**
   * Callback for session open
   * @param instance
   */
  @Override
  public void onOpen(com.galvera.Galvera.c.a.Session instance) {
	  
  }

  /**
   * Fire an event with thumbnail data as callback 
   * @param params
   */
  public void EXT_session_thumbnail_url(final JSONObject params) {
	  // Tries sources in order: the first stored thumbnail path if its file exists, then a
	  // thumbnail written from the first screenshot. If neither works no event is sent; only an
	  // unknown id produces the session_thumbnail_error reply.
	  try {
		/// data : String created from local thumnail url of session id
		  if (params == null || !params.has("id")) {
			  return;
		  }
		  final String sessionId = params.getString("id");

		  final com.galvera.Galvera.c.a.Session instance = com.galvera.Galvera.c.a.Sessions.get(sessionId);
		  if (instance == null) {
			  JSONObject evtData = new JSONObject();
			  evtData.put("id", sessionId);
			  evtData.put("error", "not found");
			  sendEvent("session_thumbnail_error:" + sessionId, evtData);
			  return;
		  }
		  // try thumbnail from instance
		  String thumnailLocalPath = null;
		  if (instance.paths(com.galvera.Galvera.c.a.FileType.THUMBNAIL).size() > 0) {
			  String tempUrl = instance.paths(com.galvera.Galvera.c.a.FileType.THUMBNAIL).get(0);
			  if (tempUrl != null && com.galvera.Galvera.c.Files.exists(tempUrl)) {
				  thumnailLocalPath = tempUrl;
			  }
		  }
		  
		  // if not valid thumbnail, check from screen first path
		  if (thumnailLocalPath == null) {
			  if (instance.paths(com.galvera.Galvera.c.a.FileType.SCREEN).size() > 0) {
				  String tempUrl = instance.paths(com.galvera.Galvera.c.a.FileType.SCREEN).get(0);
				  // use first screenshot to see if thumnail can be made
				  if (tempUrl != null && com.galvera.Galvera.c.Files.exists(tempUrl)) {
					  // The target path comes from the session before the write; if writing fails
					  // or leaves no file, the first entry of the session's thumbnail path list is
					  // removed and the method ends without a reply.
					  String newThumbnailPath = instance.newPath(com.galvera.Galvera.c.a.FileType.THUMBNAIL);
					  if (newThumbnailPath != null) {
						  if (com.galvera.Galvera.GalveraUtils.writeThumbnail(tempUrl, newThumbnailPath) && com.galvera.Galvera.c.Files.exists(newThumbnailPath)) {
							  thumnailLocalPath = newThumbnailPath;
						  } else {
							  instance.paths(com.galvera.Galvera.c.a.FileType.THUMBNAIL).remove(0);
						  }
					  }
				  }
			  }
		  }
		  
		  if (thumnailLocalPath == null) {
			  return;
		  }
		  // The file is inlined as a base64 data URL so the web view needs no file access; the
		  // prefix data:image/jpg;base64, is followed by a space before the data.
		  final String encodedData = com.galvera.Galvera.GalveraUtils.toBase64(com.galvera.Galvera.c.Files.read(thumnailLocalPath));
		  JSONObject data = new JSONObject();
		  data.put("id", sessionId);
		  data.put("thumbnail_url", "data:image/jpg;base64, " + encodedData);
		  sendEvent("session_thumbnail:" + sessionId, data);

		  
	  } catch (JSONException e) {
		
	  }
  }

  /**
   * update session
   * @param params
   */
  public void EXT_update_session(final JSONObject params) {
	  // The keys id, persist, data and data.client_metadata are all required; if any of the last
	  // three is missing, the JSONException is swallowed and no reply is sent, even for a known
	  // session.
	  try {
		final JSONObject paramData = params;  
		if (paramData != null && paramData.has("id")) {
			  final String sessionId = paramData.getString("id");
			  final boolean persist = paramData.getBoolean("persist");
			  final JSONObject data = paramData.getJSONObject("data");
			  final JSONObject metaData = data.getJSONObject("client_metadata");
			  final com.galvera.Galvera.c.a.Session instance = com.galvera.Galvera.c.a.Sessions.get(sessionId);
			  if (instance != null) {
				  // The persist flag is set and written before the client metadata is applied,
				  // then the updated session is echoed on session:<id>.
				  instance.persist = persist; /// permanent instance
				  instance.write();
				  instance.setClientMetadata(metaData);
				  sendEvent("session:" + sessionId, instance.toJson());
			  } else {
				  JSONObject evtData = new JSONObject();
				  evtData.put("id", sessionId);
				  evtData.put("error", "not found");
				  sendEvent("session:" + sessionId, evtData);
			  }
		 	
		 }
	  } catch (JSONException e) {
		
	  }
  }

  /**
   * start session upload
   * @param params
   */
  public void EXT_upload_session(final JSONObject params) {
	  // Starts an upload only for a known session that is not already UPLOADING and whose upload
	  // job is still in the INTIAL state. Every other case returns without a reply, and progress
	  // is reported only through the upload listener callbacks.
	  try {
		  new StringBuilder("upload_session: ").append(params);
		  if (params != null && params.has("id")) {
			  final String sessionId = params.getString("id");
			  com.galvera.Galvera.c.a.Session instance = com.galvera.Galvera.c.a.Sessions.get(sessionId);
			  if (instance==null || instance.state == com.galvera.Galvera.c.a.Session.State.UPLOADING) {
				  return;
			  }
			  com.galvera.Galvera.communication.upload.Upload job = instance.upload;
			  if (job.state == com.galvera.Galvera.communication.upload.Upload.State.INTIAL) {
				  job.start();
			  } else {
				  com.galvera.Galvera.communication.upload.Upload.State state = com.galvera.Galvera.communication.upload.Upload.State.RESUMED;
			  }
			  
		 	
		 }
	  } catch (JSONException e) {
		
	  }
  }

  /// native feature querying

  /**
   * Reports for each selector name whether a matching EXT_ method exists.
   * @param data
   */
  public void EXT_responds_to(final JSONObject data) {
	  // Answers which EXT_ handlers exist by checking public method names through reflection;
	  // requests with no selectors or an empty list get no reply.
	  if (data == null || !data.has("selectors")) {
		  return;
	  }
	  JSONObject evtData = new JSONObject();
	  JSONArray nameList = null;
	  
	  try {
		nameList = data.getJSONArray("selectors");
	  } catch (Exception e) {
		com.galvera.Galvera.device.b.b("Could not find required property in JSON");
	  }
	  if (nameList == null || nameList.length() <= 0) {
		  return;
	  }
	  // getMethods covers every public method, so any overload counts: selectors [pong, missing]
	  // give {pong: true, missing: false}. Entries that cannot be read are logged and get no key.
	  for (int i = 0; i<nameList.length();i++) {
		  String objectName = null;
		  try {
			objectName = nameList.getString(i);
		  } catch (Exception e) {
			  com.galvera.Galvera.device.b.b("Could not fetch selector name from array");
		}
		  if (objectName == null) {
			  continue;
		  }
		  /// go through methods of this object and check if selector implemented
		  Method[] methods = this.getClass().getMethods();
		  boolean foundExtSelector = false;
		  for (Method method : methods) {
			if (method.getName().equals("EXT_" + objectName)) {
				foundExtSelector = true;
				break;
			}
		}
		  try {
			evtData.put(objectName, foundExtSelector);
		  } catch (Exception e) {
			com.galvera.Galvera.device.b.b("Problems adding selector to response");
		}
	  }
	  evtData.toString();
	  sendEvent("responds_to", evtData);
  }
  
  /**
   * Shows a native action list and reports the clicked button index.
   * @param data
   */
  public void EXT_show_action_list(final JSONObject data) {
	  // Builds the action list and shows it only when it has a non-negative cancelIndex, buttons
	  // and a title; otherwise the request is ignored without a reply.
	  if (data != null) {
		  data.toString();
		  actionList = new com.galvera.Galvera.c.ActionList(data);
		  
		  if (actionList.cancelIndex >= 0 && actionList.buttons != null && actionList.title != null) {
			  // UI must be changed on the main thread, so showing is posted to the main looper;
			  // the runnable reads the actionList field at the time it runs.
			  Handler mainHandler = new Handler(Looper.getMainLooper());
			  Runnable myRunnable = new Runnable() {
			     @Override
				public void run() {
					if (view != null) {
						view.showActionList(actionList, new com.galvera.Galvera.view.b.ActionListListener() {
							
							@Override
							public void onClick(int index) {
								// Negative indexes are not reported; a non-negative one is sent as
								// action_list_button_clicked with that index.
								if (index >= 0) {
									JSONObject evtData = new JSONObject();
									try {
										evtData.put("index",index);
									} catch (Exception e) {
									}
									sendEvent("action_list_button_clicked", evtData);
								}
								
							}

							@Override
							public void onCancel(com.galvera.Galvera.c.ActionList actionList) {
								// A cancel reports the list's cancelIndex under the same event as
								// a click, so the web app sees it as a click on that index:
								// cancelIndex 2 sends {index: 2}.
								int index = actionList.cancelIndex; 
								JSONObject evtData = new JSONObject();
								try {
									evtData.put("index",index);
								} catch (Exception e) {
								}
								sendEvent("action_list_button_clicked", evtData);
							}
						});
					}
				};
			};
			mainHandler.post(myRunnable);
		  }
	  }
  }
  
  
  /**
   * Show sidebar menu
   * @param array
   */
  public void EXT_sidemenu_data(final JSONArray array) {
	  // Replaces the stored menu with the usable entries. Entries that are not objects are logged
	  // and skipped, and entries lacking a title or a path are dropped; an empty array installs an
	  // empty menu.
	  if (array != null) {  
		  array.toString();
		  sidemenuItems = new ArrayList<com.galvera.Galvera.c.SidemenuItem>();
		  for (int index = 0; index<array.length(); index++) {
			JSONObject currentEntry = null;
			com.galvera.Galvera.c.SidemenuItem newSideItem;
			try {
				currentEntry =(JSONObject)array.get(index);
			} catch (Exception e) {
				com.galvera.Galvera.device.b.b("Something went wrong while getting next index: " + e.getMessage());
			}
			if (currentEntry != null) {
				 newSideItem = new com.galvera.Galvera.c.SidemenuItem(currentEntry);
				if (newSideItem.title != null && newSideItem.path != null) {
					sidemenuItems.add(newSideItem);
				}
			}
		  }
		  
		  // The menu update is posted to the main thread and passes the field as it stands when
		  // the runnable runs.
		  Handler mainHandler = new Handler(Looper.getMainLooper());
		  Runnable myRunnable = new Runnable() {
		       @Override
				public void run() {
					if (view != null) {
						view.setSidemenu(sidemenuItems);
					}
				};
		  };
		  mainHandler.post(myRunnable);
	  }
  }

  /**
   * Toggles the side menu.
   * @param data
   */
  public void EXT_sidemenu_toggle(final JSONObject data) {
	  // Toggles on the calling thread, unlike the posted menu and top bar updates.
	  if (view != null) {
		  view.toggleSidemenu();
	  }
  }

  /**
   * Hides Galvera
   * @param data
   */
  public void EXT_close_webview(final JSONObject data) {
	  // Hides Galvera whatever the data holds.
	  Galvera.hideGalvera();
  }

  /**
   * Shows or hides the native overlay.
   * @param data
   */
  public void EXT_show_native_overlay(final JSONObject data) {
	  // A missing view, data or visible key returns silently; a visible value that is not a
	  // boolean is logged and ignored.
	  if (view == null || data == null || !data.has("visible")) {
		  return;
	  }
	  boolean overlayVisible = false;
	  try {
		overlayVisible = data.getBoolean("visible");
	  } catch (Exception e) {
		  com.galvera.Galvera.device.b.c("Native overlay data is broken");
		  return;
	  }
	  if (!overlayVisible) {
		  view.hideOverlay();
	  } else {
		  view.showOverlay();
	  }
  }
  
  /**
   * update topbar data
   * @param data
   */
  public void EXT_topbar_data(final JSONObject data) {
	  // Parses the top bar and applies it on the main thread, in the same posted pattern as the
	  // side menu.
	  if (data != null) {  
		  data.toString();
		  topbarData = new com.galvera.Galvera.c.TopbarData(data);
		  if (topbarData  == null) {
			  return;
		  }
		  Handler mainHandler = new Handler(Looper.getMainLooper());
		  Runnable myRunnable = new Runnable() {
		       @Override
				public void run() {
					if (view != null) {
						view.setTopbar(topbarData);
					}
				};
		  };
		  mainHandler.post(myRunnable);
	  }
  }
  
  /**
   * Shows or hides the native topbar, animated if a duration is given.
   * @param data
   */
  public void EXT_show_native_topbar(final JSONObject data) {
	  // visible is required and an unreadable value returns silently; animation_duration is
	  // optional and starts at 0.
	  if (view == null || data == null || !data.has("visible")) {
		  return;
	  }
	  boolean visible = false;
	  double animation_duration = 0.0;
	  try {
		visible = data.getBoolean("visible");
	  } catch (Exception e) {
		  return;
		  
	  }
	  // A missing or non-numeric animation_duration leaves 0. Durations above zero pick the
	  // animated variant, so 0.3 with visible false calls hideTopbar(0.3); zero or negative values
	  // switch at once.
	  try {
		/// sometimes missing field in data object
		animation_duration = data.getDouble("animation_duration");
	  } catch (Exception e) {
		 
	}
      // animate close or open if duration is set
	  if (animation_duration > 0) {
		  if (visible == false) {
			  view.hideTopbar(animation_duration);
		  } else {
			  view.showTopbar(animation_duration);
		  }
	  } else {
		  if (visible==false) {
			  view.hideTopbar();
		  } else {
			  view.showTopbar();
		  }
	  }
  }

  /// connection querying

  /**
   * Sends the wifi status.
   * @param data
   */
  public void EXT_wifi_status(final String data) {
	  // Replies on wifi_status with the boolean from GalveraDevice.isWifi; the String argument is
	  // ignored.
	  boolean connected = GalveraDevice.isWifi();
	  JSONObject result = null;
	  try {
		result = new JSONObject();
		result.put("status",connected);
	  } catch (Exception e) {
		 com.galvera.Galvera.device.b.b("Error while creating response: " + e.getMessage());
	  }
	  if (result != null) {
		  sendEvent("wifi_status", result);
	  }
  }
  
  /**
   * Sends the connection status.
   * @param data
   */
  public void EXT_connection_status(final String data) {
	  // Same contract as wifi_status, but the status is the network type string from
	  // GalveraDevice.networkType.
	  String connected = GalveraDevice.networkType();
	  JSONObject result = null;
	  try {
		result = new JSONObject();
		result.put("status",connected);
	  } catch (Exception e) {
		 com.galvera.Galvera.device.b.b("Error while creating response: " + e.getMessage());
	  }
	  if (result != null) {
		  sendEvent("connection_status", result);
	  }
	  
  }

  public void EXT_list_sessions(final Object data) {
	  if (data != null) {  
		  data.toString();
	  }
  }

  /**
   * Sends the analytics events found under "events" to "path".
   * @param data
   */
  public void EXT_send_analytics_event(final JSONObject data) {
	  // Requires a path and a non-empty events array. Each object entry becomes an Event, and any
	  // other entry is logged and skipped. Analytics.send runs only if at least one Event was
	  // built, and no reply event is sent.
	  if (data != null) {  
		  data.toString();
		  if (data == null || !data.has("path") || !data.has("events")) {
			  return;
		  }
		  String path = null;
		  JSONArray events = null;
		  try {
			 path = data.getString("path"); 
			 events = data.getJSONArray("events");
		  } catch (Exception e) {
			com.galvera.Galvera.device.b.b("Error fetching basic data for event: " + e.getMessage());
			return;
		  }
		  if (path == null || events == null || events.length() <= 0) {
			  return;
		  }
		  ArrayList<com.galvera.Galvera.c.Event> evtList = new ArrayList<com.galvera.Galvera.c.Event>();
		  for (int count = 0; count<events.length(); count++) {
			JSONObject eventData = null;
			try {
				eventData = events.getJSONObject(count);
			} catch (Exception e) {
				com.galvera.Galvera.device.b.b("Error while getting event data: " + e.getMessage());
			}

			if (eventData != null) {
				new StringBuilder("Creating event from data: ").append(eventData.toString());
				com.galvera.Galvera.c.Event newEvent = new com.galvera.Galvera.c.Event(eventData);
				evtList.add(newEvent);
			} else {
				com.galvera.Galvera.device.b.b("Event data is NULL");
			}
		  }
		  if (path != null && evtList.size() > 0) {
			new StringBuilder("Sending ").append(evtList.size()).append(" event(s) to path: ").append(path);
			Analytics.send(path, evtList);
		  }
	  }
	  
  }
	
  /**
   * Open URL in browser
   * @param data
   */
  public void EXT_open_browser(final JSONObject data) {
	  // Defaults: not modal, toolbar shown, close label from the galvera_cancel_text resource;
	  // data can override each. A null data or missing url makes the getters throw, which is
	  // caught, so nothing opens.
	  String url = null;
	  boolean isModal = false;
	  boolean showToolbar = true;
	  String closeLabel = "Cancel";
	  if (view != null && view.getContext() != null && view.getContext().getResources() != null) {
		  closeLabel = view.getContext().getResources().getString(R.string.galvera_cancel_text);
	  }
	  String endPrefix = null;
	  try {
			url = data.getString("url");
	  } catch (Exception e) {
			com.galvera.Galvera.device.b.a("Url missing from data, not opening browser!");
	  }
	  try {
		if (data.has("modal")) {
			if (data.getBoolean("modal") == true) {
				isModal = true;
			}
		}
		if (data.has("show_toolbar")) {
			if (data.getBoolean("show_toolbar") == false) {
				showToolbar = false;
			}
		}
		/// default is "Cancel"
		if (data.has("close_label")) {
			closeLabel = data.getString("close_label"); 
		}
		if (data.has("end_prefix")) {
			endPrefix = data.getString("end_prefix");
		}
	  } catch (Exception e) {
		  com.galvera.Galvera.device.b.b("Problems reading data: " + e.getMessage());
	  }
	  if (url != null) {
		  	// use galvera class to open new webview
			int id = -1;
			// id starts at -1 when absent and is echoed in browser_closed so the web app can match
			// the reply to its request.
			try {
				id = data.getInt("id");
			} catch (JSONException e) {
				
			}
			

			final JSONObject sendData = new JSONObject();
			try {
				sendData.put("id", id);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			if (data.has("ensure_login")) {
				try {
					data.getBoolean("ensure_login");
				} catch (Exception e) {
					com.galvera.Galvera.device.b.a("Should have fetched ensure_login -value, but couldn't");
				}
			}
			// The browser opens in a new activity, and its result is reported once through the
			// listener below.
			com.galvera.Galvera.view.Screens.openBrowser(url, id, closeLabel, com.galvera.Galvera.view.Screens.Mode.NEW_ACTIVITY, showToolbar, isModal, endPrefix, new ResultListener() {
				
				@Override
				public void onResult(int resultCode, Intent requestedModeData, Bundle resultData) {
					try {
					// Result 50005 adds the end_url string. Result 50006 parses the data string
					// into an object, with an empty or missing string giving {}. Other codes send
					// just the id. An unparsable data string throws, and no browser_closed event
					// goes out.
					if (resultCode == 50005) {
						sendData.put("end_url", resultData.getString("end_url"));
					} else if (resultCode == 50006) {
						String dataString = resultData.getString("data");
						JSONObject endData = null;
						if (dataString != null && dataString.length() > 0) {
							endData = new JSONObject(dataString);
						} else {
							endData = new JSONObject();
						}
						
						sendData.put("data", endData);
					}
					sendEvent("browser_closed", sendData);
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				}
				
			});
		  
	  }
  }

  /**
   * Try to set a webview fullscreen
   * @param data
   */
  public void EXT_set_fullscreen(final JSONObject data) {
	  /// fullscreen : Bool optional. If not set, defaults to true
	  boolean fullscreen = true;
	  // fullscreen stays true when absent or unreadable, and it is applied only while the current
	  // activity is a GalveraSocialActivity; anywhere else the call does nothing.
	  if (data != null && data.has("fullscreen")) {
		  try {
			fullscreen = data.getBoolean("fullscreen");
		} catch (Exception e) {
			com.galvera.Galvera.device.b.b("Could not fetch fullscreen property from data");
		}
	  }
	  Activity currentActivity = CurrentActivity.get();
	  if (currentActivity != null && currentActivity instanceof GalveraSocialActivity) {
		  if (view != null) {
			  view.setFullscreen(fullscreen);
		  }
	  }
  }


  /**
   * Trigger open store
   * @param data
   */
  public void EXT_open_store(final JSONObject data) {
	  // Checks every required game field and logs each failure on its own, so all problems show up
	  // at once; the launch happens only if none failed.
	  if (data != null) {  
		  data.toString();
		  final com.galvera.Galvera.c.Game game = new com.galvera.Galvera.c.Game(data);
		  if (game.id < 0) {
			  com.galvera.Galvera.device.b.b("id IS MISSING FROM GAMEDATA, data won't evaluate as valid GameData!");
		  }
		  if (game.profileId < 0) {
			  com.galvera.Galvera.device.b.b("profile_id IS MISSING FROM GAMEDATA, data won't evaluate as valid GameData!");
		  }
		  if (game.userId < 0) {
			  com.galvera.Galvera.device.b.b("user_id IS MISSING FROM GAMEDATA, data won't evaluate as valid GameData!");
		  }
		  if (game.contentRating < 0) {
			  com.galvera.Galvera.device.b.b("content_rating IS MISSING FROM GAMEDATA, data won't evaluate as valid GameData!");
		  }
		  if (game.videoCount < 0) {
			  com.galvera.Galvera.device.b.b("video_count IS MISSING FROM GAMEDATA, data won't evaluate as valid GameData!");
		  }
		  if (game.profile == null || game.profile.isValid() == false) {
			  com.galvera.Galvera.device.b.b("profile IS NULL or IS NOT VALID, data won't evaluate as valid GameData!");
		  }
		  if (game.owner == null || game.owner.isValid() == false) {
			  com.galvera.Galvera.device.b.b("owner IS NULL or IS NOT VALID, data won't evaluate as valid GameData!");
		  }
		  // Repeats the logged checks as one flag, where true means some field is missing or
		  // invalid; a negative videoCount alone blocks the launch.
		  boolean boolCheck = (game.id < 0 || game.profileId < 0 || game.userId < 0 || game.contentRating < 0 || game.videoCount < 0 || game.profile == null || game.profile.isValid() == false || game.owner == null || game.owner.isValid() == false);
		  
		  if (!boolCheck) {
			  com.galvera.Galvera.view.GameLauncher sidebarStore = new com.galvera.Galvera.view.GameLauncher(game);
			  Handler mainHandler = new Handler(Looper.getMainLooper());
			  // GameLauncher is posted as a runnable so it runs on the main thread.
			  mainHandler.post(sidebarStore);
		  } 
	  }
  }

  /**
   * UI commands for opening native dialogs
   * @param data
   */
  public void EXT_select_image(final JSONObject data) {
	  // data must be non-null. scale starts at 0.25 and quality at 100; here quality is read as an
	  // integer and used as is, unlike EXT_take_photo, which takes a fraction.
	  double scale = 0.25;
	  double quality = 100;
	  
	  if (data.has("scale")) {
		  try {
			scale = data.getDouble("scale");
		} catch (JSONException e) {
			
		}
	  }
	  if (data.has("quality")) {
		  
		  int tempQuality = 100;
		  try {
			tempQuality = data.getInt("quality");
		} catch (JSONException e) {
			
		}
		quality = tempQuality;
	  }
	  com.galvera.Galvera.c.ImageAttributes attributes = new com.galvera.Galvera.c.ImageAttributes(scale,(int)quality);
	  // Both outcomes answer on image_selected: a picked image as a base64 jpg data URL with
	  // status ok, a cancel with status cancelled. If the base64 conversion returns null, no event
	  // is sent.
	  m listener = new m() {
		
		@Override
		public void a(byte[] imageData) {
			String resultDataString = com.galvera.Galvera.GalveraUtils.toBase64(imageData);
			if (resultDataString != null) {
				JSONObject replyData = new JSONObject();
				try {
					replyData.put("status", "ok");
					replyData.put("data", "data:image/jpg;base64, " + resultDataString);
					sendEvent("image_selected", replyData);
				} catch (Exception e) {
					com.galvera.Galvera.device.b.a("Could not send image to webapp!");
				}
				
			}
			
			
		}

		@Override
		public void a() {
			JSONObject replyData = new JSONObject();
			try {
				replyData.put("status", "cancelled");
				sendEvent("image_selected", replyData);
			} catch (Exception e) {
				com.galvera.Galvera.device.b.a("Could not send image to webapp!");
			}
		}
	};
	ImagePicker.pickImage(attributes,listener);
  }

  public void EXT_take_photo(final JSONObject data) {
	  // data must be non-null. scale starts at 0.25 and quality at 0.5. quality is a fraction
	  // turned into a percentage, so 0.8 becomes (int)(80.0) = 80 and the default becomes 50.
	  double scale = 0.25;
	  double quality = 0.5;
	  if (data.has("scale")) {
		  try {
			scale = data.getDouble("scale");
		} catch (JSONException e) {
			
		}
	  }
	  if (data.has("quality")) {
		  try {
			quality = data.getDouble("quality");
		} catch (JSONException e) {
			
		}
	  }
	  com.galvera.Galvera.c.ImageAttributes attributes = new com.galvera.Galvera.c.ImageAttributes(scale,(int)(quality*100));
	  m listener = new m() {
		
		@Override
		public void a(byte[] imageData) {
			String resultDataString = com.galvera.Galvera.GalveraUtils.toBase64(imageData);
			if (resultDataString != null) {
				JSONObject replyData = new JSONObject();
				try {
					replyData.put("status", "ok");
					replyData.put("data", "data:image/jpg;base64, " + resultDataString);
					sendEvent("image_selected", replyData);
				} catch (Exception e) {
					com.galvera.Galvera.device.b.a("Could not send image to webapp!");
				}
				
			}
			
			
		}

		@Override
		public void a() {
			JSONObject replyData = new JSONObject();
			try {
				replyData.put("status", "cancelled");
				sendEvent("image_selected", replyData);
			} catch (Exception e) {
				com.galvera.Galvera.device.b.a("Could not send image to webapp!");
			}
		}
	};
	  
	// Same reply contract as EXT_select_image, including the shared image_selected event name.
	ImagePicker.takePhoto(attributes,listener);
  }

  /**
   * bundle : String
   * @param data
   */
  public void EXT_is_bundle_installed(final JSONObject data) {
	  // Without a bundle key, url stays null and isInstalled false, and a reply is still sent; a
	  // bundle value that cannot be read returns with no reply.
	  String url = null;
	  boolean isInstalled = false;
	  if (data != null && data.has("bundle")) {
		  try {
			url = data.getString("bundle");
		} catch (Exception e) {
			com.galvera.Galvera.device.b.b("Could not get bundle from data");
			return;
		}
	  }
	  if (url != null) {
		  isInstalled = GalveraDevice.isInstalled(url);
	  }
	  JSONObject replyData = new JSONObject();
	  try {
		replyData.put("url", url);
		replyData.put("is_installed", isInstalled);
	  } catch (Exception e) {
		com.galvera.Galvera.device.b.b("Could not create response data");
		return;
	  }
	  sendEvent("is_bundle_installed", replyData);
  }

  /**
   * url:String
   * @param data
   */
  public void EXT_can_open_url(final JSONObject data) {
	  // can_open is true when at least one activity resolves an ACTION_VIEW intent for the url; a
	  // request without a url gets no reply.
	  String url = null;
	  boolean canOpen = false;
	  if (data != null && data.has("url")) {
		  try {
			url = data.getString("url");
		} catch (Exception e) {
			com.galvera.Galvera.device.b.b("Could not fetch url");
		}
	  }
	  if (url != null) {
		  Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		  List<ResolveInfo> activities = com.galvera.Galvera.view.Activities.resolve(openIntent);
		  if (activities != null && activities.size() > 0) {
			  canOpen = true;
		  }
		  JSONObject replyData = new JSONObject();
		  try {
			  replyData.put("url", url);
			  replyData.put("can_open", canOpen);
		  } catch (Exception e) {
			  com.galvera.Galvera.device.b.b("Could not create response data");
			  return;
		  }
		  sendEvent("can_open_url", replyData);
	  }
  }

  /**
   * bundle : String
   * @param data
   */
  public void EXT_start_bundle(final JSONObject data) {
	  // Launches the bundle only when GalveraDevice reports it installed; no reply is sent either
	  // way.
	  String url = null;
	  boolean isInstalled = false;
	  if (data != null && data.has("bundle")) {
		  try {
			url = data.getString("bundle");
		} catch (Exception e) {
			com.galvera.Galvera.device.b.b("Could not get bundle from data");
			return;
		}
	  }
	  if (url != null) {
		  isInstalled = GalveraDevice.isInstalled(url);
	  }
	  if (isInstalled) {
		  com.galvera.Galvera.view.Activities.launch(url);
	  }
  }
  
  /**
   * Open a URI String in mobile client
   * 
   * Expected JSON object named url
   * 
   * @param data
   */
  public void EXT_open_url(final JSONObject data) {
		// The view intent starts only when some activity resolves it, so a url nothing handles is
		// ignored without a reply.
		String url = null;
		if (data != null && data.has("url")) {
			 try {
				url = data.getString("url");
			} catch (Exception e) {
				com.galvera.Galvera.device.b.b("Could not get url from data");
				return;
			}
		  }
		if (url != null) {
			Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			List<ResolveInfo> activities = com.galvera.Galvera.view.Activities.resolve(openIntent);
			if (activities != null && activities.size() > 0) {
				com.galvera.Galvera.view.Activities.start(openIntent);
			}
		}
	  }

  /**
   * Reports whether an e-mail intent can be resolved.
   */
  public void EXT_can_send_mail() {
	  // Builds a mail with fixed fields only to create an intent to resolve. Support needs a
	  // current activity and at least one activity that resolves that intent.
	  com.galvera.Galvera.c.Mail mailData = new com.galvera.Galvera.c.Mail("foo@foo.com","none","none");
	  
	  Activity activity = CurrentActivity.get();
	  Intent mailIntent = com.galvera.Galvera.communication.d.MailIntents.create(mailData);
	  PackageManager packageManager = null;
	  boolean mailSupported = false;
	  if (activity != null) {
		  packageManager = activity.getPackageManager();
	  }
	  
	  if (packageManager != null) {
		  List<ResolveInfo> activities = com.galvera.Galvera.view.Activities.resolve(mailIntent);
		  if (activities != null && activities.size() > 0) {
			  mailSupported = true;
		  }
	  }
	  
	  JSONObject data = null;
	  try {
		data = new JSONObject();
		data.put("can_send_mail",mailSupported);		  
	  } catch (Exception e) {
		com.galvera.Galvera.device.b.b("Could not create response data");
	  }
	  if (data != null) {
		  sendEvent("can_send_mail", data);
	  }
  }
  
  /**
   * recipients : String, subject : String, body : String, cc_recipients : String, bcc_recipients : String
   * @param data
   */
  public void EXT_send_mail(final JSONObject data) {
	  
	  try {
		// Each missing field is passed as null and the mail intent is wrapped in a chooser; any
		// exception along the way is logged and no reply is sent.
		com.galvera.Galvera.c.Mail mailData = new com.galvera.Galvera.c.Mail(data.has("recipients") ? data.getString("recipients") : null,
				data.has("subject") ? data.getString("subject") : null,
				data.has("body") ?data.getString("body") : null,
				data.has("cc_recipients") ?data.getString("cc_recipients") : null,
				data.has("bcc_recipients") ?data.getString("bcc_recipients") : null);
		
		// onReturn always reports result sent, whatever the user did in the mail client.
		com.galvera.Galvera.communication.d.MailListener mailCallback = new com.galvera.Galvera.communication.d.MailListener() {
			
			@Override
			public void onReturn() {
				JSONObject data = new JSONObject();
				try {
					data.put("result", "sent");
				} catch (Exception e) {
					
				}
				sendEvent("send_mail", data);
			}
		};
		
		Intent sendIntent = com.galvera.Galvera.communication.d.MailIntents.create(mailData);
		String title = "Choose an Email client :";
		Intent chooser = Intent.createChooser(sendIntent, title);
		
	    com.galvera.Galvera.communication.d.MailIntents.start(chooser, mailCallback);
	  } catch (Exception ex) {
		com.galvera.Galvera.device.b.b("Could not send email!");
	  }	
  }
  
  /**
   * Log message string
   * @param data
   */
  public void EXT_log(final JSONObject data) {
	  // A missing text key is logged as an invalid log event instead of being forwarded.
	  try {
		String message = data.getString("text");
		com.galvera.Galvera.device.b.c("JSLOG: " + message);
	  } catch (JSONException e) {
		com.galvera.Galvera.device.b.b("Invalid log event received!");

	  }
  }
  
  
  /**
   * Calls the account store add connection function and reports the result.
   * @param data
   */
  public void EXT_add_connection(final JSONObject data) {
	  // A missing service is printed and passed on as null. One sendData object, already holding
	  // service, is filled in by whichever callback runs and sent as add_connection.
	  String service = null;
	  try {
			service = data.getString("service");
	  } catch (JSONException e) {
		e.printStackTrace();
	  }
	  final JSONObject sendData = new JSONObject();
      try {
    	  sendData.put("service", service);
	  } catch (JSONException e) {
		e.printStackTrace();
	  }
	  com.galvera.Galvera.a.b.a(service, new com.galvera.Galvera.a.ConnectListener() {
	      @Override
	      public boolean onConnected() {
	    	  try {
	        	  	sendData.put("success", true);
        	  	} catch (JSONException e) {
        		     e.printStackTrace();
        	  	}
    	  	sendEvent("add_connection", sendData);
	        return true;
	      }
	
	      @Override
	      public boolean onError(Exception ex) {
	    	  	/// report failure
	    	  	try {
	    	  		sendData.put("error", ex.getMessage());
	    	  		// A failure carries the exception message and success false, so the web app
	    	  		// tells outcomes apart by the success flag.
	    	  		sendData.put("success", false);
	    	  	} catch (JSONException e) {
	    	  		e.printStackTrace();
	    	  	}
	    	  	sendEvent("add_connection", sendData);
	    	  	return true;
	      }
	 });
  }
	  
	  /**
	   * The String and JSONObject overloads of these handlers route to one implementation, so
	   * either argument type reaches it; EXT_responds_to matches names only, so each counts once.
	   */
	  public void EXT_reset_identifier(String data) {
		  EXT_reset_identifier((JSONObject)null);
	  }
	  
	  /**
	   * Calls com.galvera.Galvera.a.b.e() and sends no reply.
	   */
	  public void EXT_reset_identifier(JSONObject data) {
		  com.galvera.Galvera.a.b.e();
	
	  }
	  
	  public void EXT_update_user_info(final JSONObject data) {
		// Only when com.galvera.Galvera.a.b.c() returns true are the data wrapped in a Document,
		// stored on the user returned by b(), and g() called; otherwise nothing happens and no
		// reply is sent.
		if (com.galvera.Galvera.a.b.c()) {
			 com.galvera.Galvera.a.a user = com.galvera.Galvera.a.b.b();
			 user.a = new Document(data);
			 com.galvera.Galvera.a.b.g();
		}
	  }
	  
	  public void EXT_can_send_mail(String data) {
		  EXT_can_send_mail();
	  }
	
	  public void EXT_can_send_mail(JSONObject data) {
		  EXT_can_send_mail();
	  }
	  
	  public void EXT_get_supported_shares(String data) {
		  EXT_get_supported_shares((JSONObject)null);
	  }
	
	  /**
	   * Fixed reply: mail and sms are both reported as supported.
	   */
	  public void EXT_get_supported_shares(JSONObject data) {
		  /// true == yes
		  JSONObject repData = new JSONObject();
		  try {
			repData.put("mail", true);
			repData.put("sms", true);
		  } catch (Exception ex) {
		  }
		  sendEvent("get_supported_shares", repData);
	  }
	  
	  public void EXT_deauthorize_user(String data) {
		  EXT_deauthorize_user((JSONObject) null);
	  }
	  
	  /**
	   * Calls com.galvera.Galvera.a.b.d() and sends no reply.
	   */
	  public void EXT_deauthorize_user(JSONObject data) {
		  com.galvera.Galvera.a.b.d();
	  }
	  
	  public void EXT_authorized_user(String data) {
		  EXT_authorized_user((JSONObject) null);
	  }
	  
	  /**
	   * create and fetch start false and become true only when present and true; unreadable values
	   * leave both false.
	   */
	  public void EXT_authorized_user(JSONObject data) {
		  /// optional data = { create : Bool, fetch : Bool }
		  boolean create = false;
		  boolean fetch = false;
		  if (data != null) {
			  try {
				create = (data.has("create") && data.getBoolean("create") == true);
				fetch = (data.has("fetch") && data.getBoolean("fetch") == true);
			  } catch (Exception ex) {
			  }
		  }
		  
		  // When a.b.c() returns true, the a() form of the user from b() is sent at once and f()
		  // is called. Otherwise, without fetch, an empty object is sent; with fetch, the reply
		  // waits for the callback.
		  if (com.galvera.Galvera.a.b.c()) {
			  sendEvent("authorized_user", com.galvera.Galvera.a.b.b().a());
			  com.galvera.Galvera.a.b.f();
		  } else {
			  if (fetch) {
				  com.galvera.Galvera.a.b.a(create, new c() {
					
					@Override
					public boolean onLogin(com.galvera.Galvera.a.a user) {
						// A null user sends an empty object, the same shape as the reply without
						// fetch; errors carry the message under both err and error.
						if (user == null) {
							/// loggin unsuccessful
							sendEvent("authorized_user", new JSONObject());
							return true;
						} 
						sendEvent("authorized_user", com.galvera.Galvera.a.b.b().a());
						return true;
					}
					
					@Override
					public boolean onError(Exception ex) {
						JSONObject replyData = new JSONObject();
						try {
							replyData.put("err", ex.getMessage());
							replyData.put("error", ex.getMessage());
						} catch (Exception ex_1) {
							
						}
						sendEvent("authorized_user", replyData);
						return true;
						
					}
				});
			  } else {
				  sendEvent("authorized_user", new JSONObject());
			  }
		  }
		  
	  }
	  
	  /**
	   * data must be non-null, and reload starts true; the String overload passes an empty object,
	   * so it always reloads.
	   */
	  public void EXT_list_connections(JSONObject data) {
	      boolean reload = true;

	      if (data.has("reload")) {
	        try {
	          reload = data.getBoolean( "reload" );
	        } catch (JSONException e) {
	        	
	        }
	      }
	      // Without a user the reply is an error on connection_list, and no request is made.
	      final com.galvera.Galvera.a.a user = com.galvera.Galvera.a.b.b();

	      if (user == null) {
	    	  JSONObject reply = new JSONObject();
				try {
					reply.put("error", "not logged in");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendEvent( "connection_list", reply );

	        return;
	      }
	      
	      // One callback serves both the fresh request and the cached list, so both paths give the
	      // same connection_list reply: a connections array or an error.
	      com.galvera.Galvera.communication.b.ApiCallback cb = new com.galvera.Galvera.communication.b.ApiCallback() {
			
			@Override
			public void onStart(long crazyId) {}
			
			@Override
			public void onReply(Object response) {
				final JSONArray data = (JSONArray) response;
				JSONObject reply = new JSONObject();
				try {
					reply.put("connections", data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendEvent( "connection_list", reply );

				
			}
			
			@Override
			public void onError(Exception exception) {
				JSONObject reply = new JSONObject();
				try {
					reply.put("error", exception.getMessage());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendEvent( "connection_list", reply );

			}
		};
	      
      // use the cached connection list unless a reload is requested
      if (reload || user.c == null) { 
        user.a(cb);
        return;
      }
      // The cached list is handed to onReply on the calling thread, where it is cast to JSONArray.
      cb.onReply( user.c );
	  }
	  
	  public void EXT_list_connections(String data)
	  {
		  EXT_list_connections(new JSONObject());
		  return;
	  }
	  
	  public void EXT_authorize_user(String data) {
		  // The reply goes out as user_authorized, not the authorized_user event of the query
		  // above; errors carry the message under both err and error.
		  com.galvera.Galvera.a.b.c(new c() {
			  
			  @Override
			  public boolean onLogin(com.galvera.Galvera.a.a user) {
				  sendEvent("user_authorized", user.a());
				  return true;
			  }
			  
			  @Override
			  public boolean onError(Exception ex) {
				  JSONObject data = new JSONObject();
				  try {
					  data.put("err", ex.getMessage());
					  data.put("error", ex.getMessage());
				  } catch (Exception e) {
					 com.galvera.Galvera.device.b.b("Could not create authorized user response!");
				  }
				  sendEvent("user_authorized", data);
				  return true;
			  }
		});
	  }
  
  /// native actions
  
  /**
   * Plays a video and forwards updated video data to the web app.
   * @param data
   */
  public void EXT_play_video(final JSONObject data) {
	  // Any data extra in the result is parsed and forwarded as video_updated before the result
	  // code is handled.
	  com.galvera.Galvera.view.Screens.openVideo(data, com.galvera.Galvera.view.Screens.Mode.NEW_ACTIVITY, new ResultListener() {
		
		@Override
		public void onResult(int resultCode, Intent requestedModeData, Bundle resultData) {
			  if (resultData != null) {
				  /// has data send it
				  if (resultData.containsKey("data")) {
					  try {
						JSONObject payload = new JSONObject(resultData.getString("data"));
						sendEvent("video_updated", payload);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				  }
				  
			  }
			  switch (resultCode) {
			  case 50001: // home pressed
			  	{
				  // Result 50001 reloads the view at the base web url setting followed directly by
				  // the path, taken from the result or the default path setting; no separator is
				  // added between the two.
				  final String path = resultData.getString("path", com.galvera.Galvera.e.Settings.get("kGalveraDefaultPathKey"));
				  if (view != null) {
					  view.load(com.galvera.Galvera.e.Settings.get("kGalveraBaseWebUrlKey") + path);	  
				  }
				  break;
			  	}
			  default:
				  com.galvera.Galvera.device.b.a("Unhandled result code: " + resultCode);
				break;
			  } 
		}
	});
  }

  /**
   * path : String
   * @param data
   */
  public void EXT_open_galvera(final JSONObject data) {
	  // path starts from the default path setting; the mode reuses the current activity when
	  // Galvera is already shown and is otherwise OLD_OR_NEW_ACTIVITY.
	  String path = com.galvera.Galvera.e.Settings.get("kGalveraDefaultPathKey");
	  if (data != null && data.has("path")) {
		  try {
			path = data.getString("path");
		} catch (Exception e) {
			com.galvera.Galvera.device.b.b("Path not found in open data");
		}
	  }
	  com.galvera.Galvera.view.Screens.Mode mode = com.galvera.Galvera.view.Screens.Mode.OLD_OR_NEW_ACTIVITY;
	  if (com.galvera.Galvera.view.Activities.isGalveraShown()) {
		  mode = com.galvera.Galvera.view.Screens.Mode.CURRENT_ACTIVITY;
	  }
	  
	  // The same listener, as this, is passed to every follow-up screen it opens, so the results
	  // of those screens come back through this switch too.
	  com.galvera.Galvera.view.Screens.openPath(path, mode, new ResultListener() {
		
		@Override
		public void onResult(int resultCode, Intent requestedModeData, Bundle resultData) {
			switch (resultCode) {
			case 50100:
				/// hide galvera
				Galvera.hideGalvera();
				break;
			case 50001: // home pressed
				final String path = resultData.getString("path", com.galvera.Galvera.e.Settings.get("kGalveraDefaultPathKey"));
	            com.galvera.Galvera.view.Screens.openPath(path, com.galvera.Galvera.view.Screens.Mode.CURRENT_ACTIVITY, this);
				break;
			case 50002:
				com.galvera.Galvera.view.Screens.openSessionEditor(com.galvera.Galvera.view.Screens.Mode.NEW_ACTIVITY, this, 0);
				break;
			case 50003: // editor pressed
				 // The session data come from the videoData extra, defaulting to {}; if parsing
				 // fails, the error is logged and null is passed to openVideo.
				 JSONObject editorSessionData = null;
				 try {
					 editorSessionData = new JSONObject(resultData.getString("videoData", "{}"));
				} catch (Exception e) {
					com.galvera.Galvera.device.b.b("Could not form JSONData");
				}
				 com.galvera.Galvera.view.Screens.openVideo(editorSessionData, com.galvera.Galvera.view.Screens.Mode.NEW_ACTIVITY,this);
				break;
			default:
				com.galvera.Galvera.device.b.a("Unhandled resultCode: " + resultCode);
				break;
			}
		}
	});
  }


  /**
   * Opens the editor for the session with the given id.
   * @param data
   */
  public void EXT_open_editor_with_session(final JSONObject data) {
	  // id : String
	  
	  if (data != null && data.has("id")) {
		  // Requires data.id; an unreadable id is logged and nothing opens.
		  String experienceId = null;
		  try {
				experienceId = data.getString("id");
			} catch (Exception e) {
				com.galvera.Galvera.device.b.b("Could not fetch sessionId from data");
			}
		 
			if (experienceId != null) {
				com.galvera.Galvera.view.Screens.openEditor(experienceId, com.galvera.Galvera.view.Screens.Mode.NEW_ACTIVITY, new ResultListener() {
				
				@Override
				public void onResult(int resultCode, Intent requestedModeData, Bundle resultData) {
					switch (resultCode) {
					// Result 50001 opens the returned or default path, again passing this listener
					// along.
					case 50001: // home pressed
						final String path = resultData.getString("path", com.galvera.Galvera.e.Settings.get("kGalveraDefaultPathKey"));
						com.galvera.Galvera.view.Screens.openPath(path, com.galvera.Galvera.view.Screens.Mode.OLD_OR_NEW_ACTIVITY, this);
						break;
					default:
						com.galvera.Galvera.device.b.a("Unhandled resultCode: " + resultCode);
						break;
					}
				}
				});
			}
		}
  }

  /**
   * Sends the prefetched items, or the error, to the web app.
   * @param none
   */
  public void EXT_prefetch(String none) {
	  // Answers prefetch with the items array or an error message; if building the payload fails,
	  // nothing is sent.
	  com.galvera.Galvera.communication.c.Prefetch.fetch(new com.galvera.Galvera.communication.c.PrefetchListener() {
		
		@Override
		public void onItems(JSONArray items) {
			JSONObject data = new JSONObject();
			try {
				data.put("items", items);
			} catch (Exception e) {
				return;
			}
			sendEvent("prefetch", data);
		}
		
		@Override
		public void onError(Exception exception) {
			// An exception without a message whose cause says timeout gives error timeout; a null
			// exception leaves errorMessage null.
			JSONObject data = new JSONObject();
			String errorMessage = null;
			// fall back to the cause's message when the exception has none
			if (exception != null && (errorMessage = exception.getMessage()) == null && exception.getCause() != null) {
				errorMessage = exception.getCause().getMessage();
			}
			try {
				data.put("error", errorMessage);
			} catch (Exception e) {
				return;
			}
			sendEvent("prefetch", data);
		}
	});
  }


  /// social network functions
  /**
   * type : String
   * @param data
   */
  public void EXT_social_network_ensure_permissions(final JSONObject data) {
	  /// type : String, access_token : String, permissions : Array<String>
	  String type = null;
	  // Parsing failures are printed and leave whatever was read so far; the type is then mapped
	  // to a network constant.
	  String accessToken = null;
	  String[] permissions = null;
	  try {
		type = data.getString("type");
		accessToken = data.getString("access_token");
		JSONArray array = data.getJSONArray("permissions");
		permissions = new String[array.length()];
		for (int i = 0; i<array.length(); i++) {
			String item = array.getString(i);
			permissions[i] = item;
		}
	  } catch (JSONException e) {
		e.printStackTrace();
	  }
	  final com.galvera.Galvera.communication.socialnetworks.b.a network = com.galvera.Galvera.communication.socialnetworks.b.a.a(type);
	  // Only FACEBOOK goes further. Other networks get an error on
	  // social_network_ensure_permissions:<name>, with the enum name in lower case, so FACEBOOK
	  // becomes facebook.
	  if (network != com.galvera.Galvera.communication.socialnetworks.b.a.FACEBOOK) {
		  /// only FB supported
		  JSONObject replyData = new JSONObject();
		  try {
			replyData.put("error", "ensuring permissions not supported for " + network.toString());
		} catch (JSONException e) {
			
		}
		  sendEvent("social_network_ensure_permissions:" + network.name().toLowerCase(), replyData);
		  return;
	  }
	  
	  // for facebook make sure sdk installed and permissions ensured
	  if (GalveraFacebook.a() == false) {
		  // Reached when GalveraFacebook.a() returns false; the reply carries sdk false and an
		  // error text.
		  JSONObject sdkReply = new JSONObject();
		  try {
			sdkReply.put("sdk", false);
			sdkReply.put("error", "Facebook sdk not installed");
		} catch (JSONException e) {
			
		}
		  sendEvent("social_network_ensure_permissions:" + network.name().toLowerCase(), sdkReply);
		  return;
	  }
	  
	  // On success the request object itself is sent back with its permissions key replaced by the
	  // returned list; on failure a new object carries the exception text.
	  GalveraFacebook.a callback = new GalveraFacebook.a() {
		@Override
		public void a(List<String> permissions) {
			JSONArray permArray = new JSONArray();
			Iterator<String> iter = permissions.iterator();
			while (iter.hasNext()) {
				permArray.put(iter.next());
			}
			try {
				data.put("permissions", permArray);
			} catch (JSONException e) {
				
			} 
			sendEvent("social_network_ensure_permissions:" + network.name().toLowerCase(), data);

		}
		
		@Override
		public void a(Exception e) {
			JSONObject fbReply = new JSONObject();
			  try {
				fbReply.put("error", e.toString());
			} catch (JSONException e1) {
				
			} 
			  sendEvent("social_network_ensure_permissions:" + network.name().toLowerCase(), fbReply);
		}
	 };
	 GalveraFacebook.a(accessToken, permissions, callback);
	  
  }
  
  /**
   * @param data
   */
  public void EXT_social_network_login(final JSONObject data) {
	  /// type : String (name of service)
	  String type = null;
	  // type is required; a missing type returns without a reply.
	  try {
		type = data.getString("type");
	  } catch (JSONException e) {
		
	  }
	  if (type == null) {
		  return;
	  }
	  
	  final com.galvera.Galvera.communication.socialnetworks.b.a network = com.galvera.Galvera.communication.socialnetworks.b.a.a(type);
	  // responseData starts with the type. The callback then adds access_token, scopes and
	  // expires_at, or error, and sends it on social_network_login:<name>.
	  final JSONObject responseData = new JSONObject();
	  try {
		responseData.put("type", type);
		
		
		final com.galvera.Galvera.communication.socialnetworks.b callback = new com.galvera.Galvera.communication.socialnetworks.b() {
			@Override
			public void a(com.galvera.Galvera.communication.socialnetworks.b.a network, String token, long expires, String scopes) {
				try {
			    		responseData.put("access_token", token);
			    		responseData.put("scopes", scopes);
			    		responseData.put("expires_at", expires);
			    	} catch (JSONException e) {
			    	  
			    	}
			    	
			    	sendEvent("social_network_login:" + network.name().toLowerCase(), responseData);


			}

			@Override
			public void a( com.galvera.Galvera.communication.socialnetworks.b.a network, Exception error ) {
			    	try {
			    		responseData.put("error", error.toString());
				} catch (JSONException e) {
				    	  
				}
			    	sendEvent("social_network_login:" + network.name().toLowerCase(), responseData);
				
			}
		};
		
		
			
			// For FACEBOOK when GalveraFacebook.a() returns true, it first waits for the session
			// state: a loaded session goes through GalveraFacebook.a(callback), and an unloaded
			// one goes through openOauthFlow, as every other network does.
			if (network == com.galvera.Galvera.communication.socialnetworks.b.a.FACEBOOK && GalveraFacebook.a()) {
				GalveraFacebook.a(new com.galvera.Galvera.communication.socialnetworks.SessionStateListener() {
					
					@Override
					public void onSessionState(boolean loaded) {
						if (loaded) {
							GalveraFacebook.a(callback);	
						} else {
							openOauthFlow(network);	
						}
						
					}
				});
				
			} else {
				openOauthFlow(network);
			}
		
	} catch (JSONException e) {
		  e.printStackTrace();
	}
  }
	  
  /**
   * Opens a social login page in a new activity, at the socnet URL setting joined by Api.join with
   * the lower-case network name.
   */
  public void openOauthFlow(final com.galvera.Galvera.communication.socialnetworks.b.a network) {
	  String socialUrl = com.galvera.Galvera.communication.b.Api.join(com.galvera.Galvera.e.Settings.get("kGalveraSocnetURLKey"), network.name().toLowerCase());
	  
	com.galvera.Galvera.view.Screens.openSocialLogin(socialUrl, com.galvera.Galvera.view.Screens.Mode.NEW_ACTIVITY,false, true, new ResultListener() {
		
		@Override
		public void onResult(int resultCode, Intent requestedModeData,Bundle resultData) {
			switch (resultCode) {
			// Result 50006 sends the parsed data string, or {} when it is empty, and an unparsable
			// string sends nothing. Result 50005 sends error user cancelled, and other codes send
			// nothing. Both use social_network_login:<name>, the event the native path also uses.
			case 50006:
				JSONObject data = null;
				String dataString = resultData.getString("data");
				try {
					if (dataString != null && dataString.length()>0) {
						data = new JSONObject(dataString);
					} else {
						data = new JSONObject();
					}
					sendEvent("social_network_login:" + network.name().toLowerCase(), data);
				} catch (JSONException e) {
					
				}
				
				break;
				
			case 50005:
				data = new JSONObject();
				try {
					data.put("error", "user cancelled");
				} catch (JSONException e) {
					
				}
				sendEvent("social_network_login:" + network.name().toLowerCase(), data);
				break;
			}
		}
	});

}

	@Override
	public boolean onLogin(com.galvera.Galvera.a.a user) {
		// Reports the user's a() form as account_store_did_change.
		sendEvent("account_store_did_change", user.a());
		return false;
	}

	@Override
	public boolean onLogout(com.galvera.Galvera.a.a user) {
		// A logout goes out on the same event with error not authorized, so the web app tells the
		// two cases apart by the error key.
		JSONObject reply = new JSONObject();
		try {
			reply.put("error", "not authorized");
		} catch (JSONException e) {
			
		}
		sendEvent("account_store_did_change", reply);
		return false;
	}

	@Override
	public boolean onError(Exception exception) {
		
		return false;
	}

	@Override
	public void onUploadSessionReceived(com.galvera.Galvera.communication.upload.Upload u) {
		try {
			// Sends the video object from the upload response on session_video_info:<id>; any
			// failure, such as a missing video key, is swallowed and nothing is sent.
			sendEvent("session_video_info:" + u.session.id, u.response.json().getJSONObject("video"));
		} catch (Exception e) {	
		}
	}

	@Override
	public void onUploadStarted(com.galvera.Galvera.communication.upload.Upload u) {
		
	}

	@Override
	public void onUploadCompleted(com.galvera.Galvera.communication.upload.Upload u) {
	}

	@Override
	public void onUploadFailed(com.galvera.Galvera.communication.upload.Upload u, Exception e) {
		// Reports the failure message on session_upload_error:<id>; the other upload and recording
		// callbacks send nothing.
		JSONObject data = new JSONObject();
		try {
			data.put("error", e.getMessage());
		} catch (JSONException ex) {
			
		}
		sendEvent("session_upload_error:" + u.session.id, data);
	}

	@Override
	public void onUploadProgress(com.galvera.Galvera.communication.upload.Upload u) {
	}

	@Override
	public void onItemUploadProgress(com.galvera.Galvera.communication.upload.UploadItem u) {
	}

	@Override
	public void onItemUploadCompleted(com.galvera.Galvera.communication.upload.UploadItem u) {
	}

	public void onItemUploadStarted(com.galvera.Galvera.communication.upload.UploadItem u) {
	}

	@Override
	public void onItemUploadFailed(com.galvera.Galvera.communication.upload.UploadItem u, Exception e) {
	}

	@Override
	public void onRecordingStarted(com.galvera.Galvera.c.a.Session instance) {
	}

	@Override
	public void onRecordingStopped(com.galvera.Galvera.c.a.Session instance) {
	}
  
}
