/*
 * Launch screen that gates entry to the app on network and location. onCreate initialises crash
 * reporting, logs the Firebase token and marks the alarm state as started; when online, it also
 * starts the PlayLocation service unless one is already running. Each onResume then either asks
 * for fine-location permission, prompts to turn on GPS, or, when both are in place, starts a
 * three-second timer that opens Home or Login depending on the session. onPause clears the shared
 * thread field t, so a timer still sleeping does nothing when it wakes. Returning from the
 * permission, settings or resolution screens resumes the activity and re-runs the same checks.
 */
package com.renridex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.iid.FirebaseInstanceId;
import com.renridex.driver.R;
import com.renridex.helpers.AppLog;
import com.renridex.helpers.AppMethods;
import com.renridex.helpers.ConnectionDetector;
import com.renridex.helpers.MarshPermissions;
import com.renridex.helpers.SessionManager;
import com.renridex.services.PlayLocation;

import io.fabric.sdk.android.Fabric;

public class Splash extends Activity {
	/**
	 * Request code passed to startResolutionForResult; onActivityResult matches it to recognise
	 * the reply from the location-settings dialog.
	 */
	protected static final int REQUEST_CHECK_SETTINGS = 0x1;

	/**
	 * Most recently started timer thread. It is volatile so the worker thread sees the null that
	 * onPause writes, which the identity check after the sleep relies on.
	 */
	volatile Thread t;
	SessionManager session;
	protected ConnectionDetector cd;
	private static final String TAG = "Splash";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		cd = new ConnectionDetector(getApplicationContext());
		session = new SessionManager(getApplicationContext());
		
		final String regId = FirebaseInstanceId.getInstance().getToken();
		AppLog.LOGE( "Regiid--->"+ regId);
		AppLog.LOGV( "Regiid--->"+  regId);

		// Stored before the connectivity check, so it is set even when the device is offline.
		session.setAlarmst("start");
		// Offline: only a dialog is shown and no service is started; onResume still runs its own
		// permission and GPS checks independently.
		if (!cd.isConnectingToInternet()) {
			AppMethods.AlertDialogOk(Splash.this, getResources().getString(R.string.plz_connect_net));
		} else {

			// The service is started only when isServiceRunningPlayloc finds no running instance,
			// so repeated launches don't issue duplicate start calls.
			boolean flag = isServiceRunningPlayloc();
			if(flag==false){
				Log.e("splash", "service running Playlocation");
				Intent ii=new Intent(Splash.this, PlayLocation.class);
				startService(ii);
			}else{
				Log.e("splash", "service not running Playlocation");
			}
		}
	}

	/**
	 * Each call creates a new thread and overwrites t, so when onResume runs more than once only
	 * the last thread passes the identity check. Earlier threads return silently after their
	 * sleep.
	 */
	public void timer() {
		t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If the sleep is interrupted, the exception is printed and the finally block
					// still runs the navigation check.
					Thread.sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// only the latest timer, and only while the splash is still in front, moves on
					if (t != Thread.currentThread()) return;
					// Finishing before starting the next screen keeps the splash out of the back
					// stack.
					finish();
					// Logged-in sessions go to Home with frag_type "home"; everyone else goes to
					// Login with frag_type "login".
					if(session.isUserLoggedIn()){
					Intent intent = new Intent(Splash.this, Home.class);
					intent.putExtra("frag_type", "home");
					startActivity(intent);
				}else{
					Intent i = new Intent(Splash.this,Login.class);
					i.putExtra("frag_type", "login");
					startActivity(i);
				}
				}
			}
		});
		t.start();
	}

	@Override
	protected void onResume() {
		super.onResume();


		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// locationPermissonCheck returns true when fine location is not granted, so this branch
		// requests the permission. The system dialog pauses and then resumes the activity, and
		// this method runs again.
		if(MarshPermissions.locationPermissonCheck(this)){
			MarshPermissions.locationPermisson(this);
		}else if(!isGpsEnable){
			locationOnfromDevice();
		}else{
			timer();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing t makes a sleeping timer fail its identity check, so leaving the splash cancels
		// navigation; the next onResume starts a fresh timer.
		t = null;
	}

	public void locationOnfromDevice(){

		// API 21 and above use the Play services settings dialog; older versions fall back to a
		// plain dialog that opens the system location settings.
		if (AppMethods.phoneVersion()>= 21 ) {
			displayLocationSettingsRequest(Splash.this);
		} else {
			locdia();
		}
	}

	public void locdia() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Location Service is not Connected");
		alertbox.setMessage("Please Switch on the Location Service");
		alertbox.setPositiveButton("Connect",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});

		alertbox.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Cancel closes the splash itself, ending the launch without opening
						// another screen.
						Splash.this.finish();
						arg0.cancel();
					}
				});

		alertbox.show();
		alertbox.setCancelable(true);
	}


	private boolean isServiceRunningPlayloc() {
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Scans the running services and matches by fully qualified class name; Integer.MAX_VALUE
		// asks for the whole list.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (PlayLocation.class.getName().equals(service.service.getClassName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	private void displayLocationSettingsRequest(Context context) {

		GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API).build();
		// connect() is asynchronous; the settings check is queued on the client and answered in
		// the callback below.
		googleApiClient.connect();

		LocationRequest locationRequest = LocationRequest.create();
		// High-accuracy request at a 10 s interval and a 5 s fastest interval; the check reports
		// whether the device settings can satisfy it.
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(10000);
		locationRequest.setFastestInterval(5000);

		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(locationRequest);
		builder.setAlwaysShow(true);

		PendingResult<LocationSettingsResult> result =
				LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
		result.setResultCallback
				(new ResultCallback<LocationSettingsResult>() {
					@Override
					public void onResult(LocationSettingsResult result) {
						// The client is needed only for this single check, so it is disconnected
						// as soon as the result arrives.
						googleApiClient.disconnect();
						final Status status = result.getStatus();
						switch (status.getStatusCode()) {
							// Only logs; no timer starts here, and navigation waits for the next
							// onResume to see GPS enabled.
							case LocationSettingsStatusCodes.SUCCESS:
								Log.i(TAG, "All location settings are satisfied.");
								break;
							case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
								Log.i(TAG, "Location settings are not satisfied. Show the user " +
										"a dialog to upgrade location settings ");

								try {
									// Show the dialog by calling startResolutionForResult(), and check the result
									// in onActivityResult().
									status.startResolutionForResult(Splash.this, REQUEST_CHECK_SETTINGS);
								} catch (IntentSender.SendIntentException e) {
									Log.i(TAG, "PendingIntent unable to execute request.");
								}
								break;
							case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
								Log.i(TAG, "Location settings are inadequate, and cannot be " +
										"fixed here. Dialog not created.");
								break;
						}
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both outcomes only show a toast; whether the splash moves on is decided by onResume when
		// the activity returns to the front.
		switch (requestCode) {
			// Check for the integer request code originally supplied to startResolutionForResult().
			case REQUEST_CHECK_SETTINGS:
				switch (resultCode) {
					case Activity.RESULT_OK:
						Log.i(TAG, "User agreed to make required location settings changes.");
						Toast.makeText(Splash.this,"You agreed to make required location settings changes.",Toast.LENGTH_SHORT).show();
						break;
					case Activity.RESULT_CANCELED:
						Log.i(TAG, "User chose not to make required location settings changes.");
						Toast.makeText(Splash.this,"You not agreed to make required location settings changes.",Toast.LENGTH_SHORT).show();
						break;
				}
				break;
		}
	}




}
