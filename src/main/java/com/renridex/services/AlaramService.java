/*
 * Runs on each firing of a repeating alarm. It first posts "ontrip" and "callApi" local
 * broadcasts; LocationSyncService's receiver turns "callApi" into an upload. It then reads the
 * last fix from PlayLocation's static fields and the session. The alarm is cancelled when the user
 * is logged out or the stored alarm state is not "start". Otherwise, with no fix yet, it starts
 * the PlayLocation service.
 */
package com.renridex.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renridex.helpers.ConnectionDetector;
import com.renridex.helpers.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AlaramService extends BroadcastReceiver {
	SessionManager session;
	double latitude, longitude;
	String TAG = "Alaram Service";
	protected ConnectionDetector cd;
	HashMap<String, String> user;
	ArrayList<HashMap<String, Object>> latlog_array;
	Context ctx;
	static LocalBroadcastManager locbroadcast,api_locbroadcast;
	double token;
	String cur_date, lat, lon;

	@Override
	public void onReceive(Context context, Intent intent) {
		ctx = context;
		Log.e("AlaramService", "AlaramService");
		latlog_array = new ArrayList<HashMap<String, Object>>();
		locbroadcast = LocalBroadcastManager
				.getInstance(ctx);
		// LocalBroadcastManager.getInstance hands back one shared instance per application, so
		// both fields point at the same manager.
		api_locbroadcast = LocalBroadcastManager.getInstance(ctx);
		Intent in = new Intent("ontrip");
		locbroadcast.sendBroadcast(in);
		Intent api_intent = new Intent("callApi");
		api_locbroadcast
		.sendBroadcast(api_intent);

		cd = new ConnectionDetector(ctx);
		session = new SessionManager(ctx);
		latitude = PlayLocation.playlat;
		longitude = PlayLocation.playlog;
		// AlarmManager.cancel removes alarms whose PendingIntent matches this one by action, data
		// and component, so cancelling depends on the incoming intent matching the one the alarm
		// was set with.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// A zero in either coordinate counts as no fix. For example, lat 12.9 with lon 0.0 falls
		// through to the branches below.
		if (latitude != 0.0 && longitude != 0.0) {
			latitude = PlayLocation.playlat;
			longitude = PlayLocation.playlog;
			// Stop the repeating alarm once the user is logged out or tracking is no longer started
			if (!session.isUserLoggedIn() || !session.getAlarmst().equalsIgnoreCase("start")) {
				am.cancel(sender);
			}
		} else if (!session.isUserLoggedIn() || !session.getAlarmst().equalsIgnoreCase("start")) {
			am.cancel(sender);
		} else {
			// No location fix yet, start the location service
			Intent intent1 = new Intent(ctx, PlayLocation.class);
			ctx.startService(intent1);
			Log.i("Please wait while  ", "Please wait while getting location");
		}
	}

}
