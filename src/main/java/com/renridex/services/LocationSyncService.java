/*
 * A started service that uploads the driver's current coordinates every 5 seconds, and also
 * whenever a "callApi" local broadcast arrives. onCreate starts a Timer whose task runs
 * Save_LatLng, trims the cache directory and the Volley cache, and posts "ontrip". onStartCommand
 * seeds lat and lng from the session, then registers receivers for "present_locations", which
 * overwrites them, and for "callApi". Save_LatLng posts the coordinates through
 * Services.LatLngUpdatSync. A reply reporting a completed trip opens Home and stops this service
 * and PlayLocation.
 */
package com.renridex.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Cache;
import com.renridex.Home;
import com.renridex.helpers.SessionManager;
import com.renridex.volley.AppController;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationSyncService extends Service {

	private Timer mTimer;
	private TimerTask mTask;
	
	public SessionManager session1;
	/**
	 * Until onStartCommand copies the session values, lat and lng hold empty strings. An empty
	 * string is not "0.0", so an upload in that window carries "latitude":"".
	 */
	private String lat="";
	private String lng="";
	private String old_lat="0.0";
	private String old_lng="0.0";
	private static final String TAG="LocationSyncService";
	LocalBroadcastManager sendBroadcast;
	private BroadcastReceiver location_receiver,api_receiver;
	
	/**
	 * Clears every entry in the app-wide Volley request queue cache, not only old ones.
	 */
	public static void clearStaleCacheEntries() {
		        final Cache cache = AppController.getInstance()
		                .getRequestQueue().getCache();
		        cache.clear();
		       
		}
	
	@Override
	public void onCreate() {
		
		
		super.onCreate();
		sendBroadcast=LocalBroadcastManager.getInstance(getApplicationContext());
		updateLocationTOServer();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void updateLocationTOServer() {

		// The guard keeps repeated calls from stacking a second timer on the first.
		if (mTimer == null || mTask == null) {

			mTimer = new Timer();
			mTask = new TimerTask() {

				@Override
				public void run() {
					new Save_LatLng().execute(getApplicationContext());
					ClearCacheFile(getApplicationContext());
					clearStaleCacheEntries();
					Intent in = new Intent("ontrip");
					sendBroadcast.sendBroadcast(in);
				}
			};
			// The first run starts immediately, then repeats every 5000 ms at a fixed rate, so
			// delayed runs are caught up.
			mTimer.scheduleAtFixedRate(mTask, 0, 5000);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		session1 = new SessionManager(getApplicationContext());
		lat = session1.getLat();
		lng = session1.getLng();
		// a further start command replaces the receivers of the one before
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(location_receiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(api_receiver);
		api_receiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				new Save_LatLng().execute(context);
				ClearCacheFile(getApplicationContext());
				clearStaleCacheEntries();
			}
		};
		location_receiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// The coordinates arrive as string extras "lat" and "lng"; the next upload reads
				// them from these fields.
				lat = intent.getStringExtra("lat");
			 	lng = intent.getStringExtra("lng");
				
			}
		};
		LocalBroadcastManager.getInstance(getApplicationContext())
			.registerReceiver(location_receiver,
					new IntentFilter("present_locations"));
LocalBroadcastManager.getInstance(getApplicationContext())
		.registerReceiver(api_receiver,
				new IntentFilter("callApi"));
		// Uses the default return, which on current targets is START_STICKY, so the system may
		// restart the service after killing it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	LocalBroadcastManager.getInstance(this)
			.unregisterReceiver(location_receiver);
	LocalBroadcastManager.getInstance(this)
	.unregisterReceiver(api_receiver);
		// Cancelling the timer stops future ticks, but an upload task that has already started
		// still runs to completion.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * An inner class, so it reads and writes the service's lat, lng, old_lat, old_lng and session1
	 * fields directly.
	 */
	public class Save_LatLng extends AsyncTask<Context, Void, Void> {
		String location_json;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.v("Async", "Async task start");
		}

		@Override
		protected Void doInBackground(Context... ctx) {
			Context ct = ctx[0];
			session1 = new SessionManager(ct);
			

			JSONArray jsonArray = new JSONArray();
			JSONObject geo_value = new JSONObject();
			JSONObject geo_obj = new JSONObject();

			try {

				// A coordinate equal to "0.0" is left out of the object. For example, lat "12.97"
				// with lng "0.0" sends {"trip":[{"latitude":"12.97"}]}.
				if (!lat.equals("0.0")) {
					geo_obj.put("latitude", lat);
					
					old_lat=lat;

				}
				if (!lng.equals("0.0")) {
					geo_obj.put("longitude", lng);
					old_lng=lng;
				}

				jsonArray.put(geo_obj);
				geo_value.put("trip", jsonArray);

			} catch (Exception e1) {

				e1.printStackTrace();
			}
			// Runs the blocking HTTP call on the background thread with journey_status fixed at
			// "2". The result is null if the request failed.
			location_json = Services.LatLngUpdatSync(
					session1.getdriver_id(), session1.getroute_id(),
					geo_value.toString(), "2", session1
					.getTripId().toString(), session1.getAcadamicid());

			Log.v("tran", "Latlongs service Async task---" + location_json);
			Log.v("tran", "broadCastLocation--->" + geo_value.toString());
			Log.v(TAG, "broadCastLocation:-->" + lat + "-----"
					+ lng);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.v(TAG, "onPostExecute: " + location_json);

			try {
				// A null reply, or a missing "status" or "trip_status" key, throws and is caught
				// below, so a failed upload just waits for the next tick.
				JSONObject jobj = new JSONObject(location_json);
				if (!jobj.getString("status").equals("success")) {
					if (jobj.getString("trip_status").equals("trip_complete")) {

						Intent i = new Intent(getBaseContext(), Home.class);
						i.putExtra("frag_type", "ontrip");
						// NEW_TASK is required to start an activity from a service context;
						// CLEAR_TASK drops the existing task so Home starts alone.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
						Intent stopLocationSync = new Intent(
								getBaseContext(),
								LocationSyncService.class);
						stopService(stopLocationSync);
						Intent stopTrackMapService = new Intent(
								getBaseContext(),
								PlayLocation.class);
						stopService(stopTrackMapService);
						

					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Deletes only regular files over 10000 bytes directly in the cache directory, without
	 * entering subdirectories. A 12 KB file goes; an 8 KB file stays.
	 */
	public void ClearCacheFile(Context activity) {
		File cacheDir = activity.getCacheDir();

		File[] files = cacheDir.listFiles();
		for (File file : files) {
			long size = file.length();
			if (file.isFile() && size > 10000) {
				file.delete();
			}
		}
	}
}
