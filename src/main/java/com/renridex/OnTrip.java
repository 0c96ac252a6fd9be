/*
 * Runs the on-trip screen of the driver app: it shows the trip's start point as a green marker and
 * the latest position as a red marker on a map, and tells a backend when a trip starts and ends.
 * onCreate either posts a start request or, when the session says a trip is already running,
 * rebuilds the start marker from saved coordinates; a successful start reply saves the trip id and
 * the start point in SessionManager. Position updates arrive as local "ontrip" broadcasts,
 * received between onStart and onStop, and move the red marker. Ending a trip, from the back key
 * or the end buttons, stops both location services, opens Home and posts an end request carrying
 * the saved trip id. The map loads asynchronously, so start-marker work asked for before it is
 * ready is deferred through source_pending.
 */
package com.renridex;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renridex.volley.AppController;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renridex.driver.R;
import com.renridex.helpers.AppMethods;
import com.renridex.helpers.ConnectionDetector;
import com.renridex.helpers.SessionManager;
import com.renridex.services.LocationSyncService;
import com.renridex.services.PlayLocation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the map, the two markers and the session for one trip screen; the map callback, Volley
 * replies and local broadcasts it handles all run on the main thread, so its fields are read and
 * written without locking.
 */
public class OnTrip extends FragmentActivity implements OnMapReadyCallback {
    private static final String TAG = "OnTrip";
    /**
     * Null until the map fragment's async callback in initilizeMap delivers the map; marker and
     * camera code checks it, or reaches it only once a marker exists.
     */
    GoogleMap googleMap;
    BroadcastReceiver brec;
    SessionManager session;
    /**
     * Red marker for the latest reported position; created by the receiver on the first update
     * after the map is ready and moved on later updates.
     */
    Marker marker;
    /**
     * Green marker for the trip's start point, drawn from the start reply or by add_source_marker.
     */
    Marker source_marker;
    protected LocationManager locationManager;
    LinearLayout settings_back_mng;
    ConnectionDetector cd;
    /**
     * Position the receiver last drew; it is also written to the session as the end point, so a
     * later update with no fix can fall back to it.
     */
    LatLng cab_dest;
    /**
     * Position read from PlayLocation when the screen is created; Starting_cab_api sends these
     * values, not the live ones, as the trip's first point.
     */
    double latitude, longitude;
    String trip_state;
    /**
     * Kept so setupMap, which runs on every resume, can tell whether the GPS prompt is already up.
     */
    AlertDialog gps_alert;
    // set while the start marker waits for the map; the map's ready callback then adds it
    boolean source_pending;

    /**
     * Asks the map fragment for its map; the callback stores it and, if a start marker was asked
     * for earlier, draws it now. add_source_marker skips a second drawing once source_marker is
     * set, and each later call with GPS on just stores the map again.
     */
    private void initilizeMap() {

        MapFragment mapFragment =
                (MapFragment) getFragmentManager().findFragmentById(R.id.mymap);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                OnTrip.this.googleMap = googleMap;
                if (source_pending) add_source_marker();
            }
        });


    }

    /**
     * Without internet only a connection alert is shown: no receiver, map, trip request or alarm
     * is set up. With a connection it wires the end buttons, builds the position receiver, loads
     * the map, then starts or continues the trip depending on the session's run state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frag_on_trip);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        session = new SessionManager(getApplicationContext());


        cd = new ConnectionDetector(getApplicationContext());
        // Keeps the display on while this window is shown during the trip.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (!cd.isConnectingToInternet()) {
            AppMethods.AlertDialogOk(OnTrip.this, getResources().getString(R.string.plz_connect_net));
        } else {
            // Snapshot of PlayLocation's static fields; the receiver below treats exactly 0.0, 0.0
            // as no fix.
            latitude = PlayLocation.playlat;
            longitude = PlayLocation.playlog;
            AppMethods.AcadYearCheck(OnTrip.this);
            settings_back_mng = (LinearLayout) findViewById(R.id.settings_back);
            settings_back_mng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    end_trip_in_back_button();
                }
            });

            latitude = PlayLocation.playlat;
            longitude = PlayLocation.playlog;

            TextView end_trip = (TextView) findViewById(R.id.end_trip_route);
            end_trip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    end_trip_in_back_button();
                }
            });
            // Marks the alarm state as started; both end-trip dialogs set it back to "stop".
            session.setAlarmst("start");

            // Handles each position broadcast. It takes the live PlayLocation fix and saves it as
            // the session end point or, when both coordinates are exactly 0.0, reuses the last
            // saved end point, whose strings must parse as doubles or parseDouble throws. For
            // example, a fix of 0.0, 0.0 after an earlier 12.9, 77.6 redraws the marker at 12.9,
            // 77.6.
            brec = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (PlayLocation.playlat == 0.0 && PlayLocation.playlog == 0.0) {
                        double e_lat = Double.parseDouble(session.getEndLat());
                        double e_lng = Double.parseDouble(session.getEndtLng());
                        cab_dest = new LatLng(e_lat, e_lng);
                    } else {
                        cab_dest = new LatLng(PlayLocation.playlat, PlayLocation.playlog);
                        session.setEndLat(String.valueOf(PlayLocation.playlat));
                        session.setEndtLng(String.valueOf(PlayLocation.playlog));
                    }

                    // A marker exists only after the map was ready, so googleMap is set here. With
                    // no map and no marker neither branch runs: the point is saved but nothing is
                    // drawn until a later broadcast.
                    if (marker != null) {
                        marker.setPosition(cab_dest);
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cab_dest, 16));
                    } else if (googleMap != null) {
                        MarkerOptions marker_dest = new MarkerOptions().position(cab_dest).icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.location_red));
                        marker = googleMap.addMarker(marker_dest);
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cab_dest, 16));

                    }
                    System.gc();

                }
            };

            // Loads the map, or shows the GPS prompt when GPS is off; onResume repeats this.
            setupMap();

            // With "run" the trip is treated as continuing: no start request is sent, the green
            // marker is rebuilt from the saved start point and the sync service is started only if
            // it is not found running. Both branches then store "stop" as the run state.
            if (session.getRunTripState().equals("run")) {
                Log.e("ontrip", "Trip Continues");
                session.setRunTripState("stop");
                add_source_marker();

                if (!isServiceRunningLatlng())
                    startLocationSyncService();
            } else {
                session.setRunTripState("stop");
                Log.e("ontrip", "Trip Started");
                // In this branch the sync service is started by the start reply, and only on
                // success; the check below just logs.
                Starting_cab_api();

                if (!isServiceRunningLatlng())
                    Log.e("ontrip--", "service running Playlocation");
            }


            if (isServiceRunning()) {
                Log.e("ontrip--", "service running Playlocation");
            }
            if (isServiceRunningLatlng()) {
                Log.e("ontrip--", "service running Latlongs update");
            }
            // The alarm is scheduled only when the alarm service is not found among running
            // services, so reopening this screen while it runs schedules nothing.
            if (isServiceRunningAlarm()) {
                Log.e("ontrip--", "ServiceRunningAlarm Running");
            } else {
                Log.e("ontrip--", "ServiceRunningAlarm Not Running");
                AppMethods.scheduleAlarm(OnTrip.this);
            }

        }

    }

    /**
     * Starting a service that is already running delivers another start command to it instead of
     * creating a second instance.
     */
    public void startLocationSyncService() {
        Intent ii = new Intent(this, LocationSyncService.class);
        startService(ii);
    }

    /**
     * Each of the three checks scans every running service and compares its class name with a
     * fixed string, so the string must match the service's class name exactly or the check returns
     * false.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.renridex.services.PlayLocation".equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan for LocationSyncService, the service this screen starts and End_Trips_Api stops.
     */
    private boolean isServiceRunningLatlng() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.renridex.services.LocationSyncService".equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan for the alarm service whose absence makes onCreate schedule the alarm.
     */
    private boolean isServiceRunningAlarm() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.renridex.services.AlaramService".equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Restores the green marker from coordinates saved by Starting_cab_api. Double.valueOf throws
     * on null or non-numeric strings. An existing marker is left where it is. Before the map is
     * ready the marker is only marked pending.
     */
    public void add_source_marker() {
        double lat = Double.valueOf(session.getSourceMarkerLat());
        double lon = Double.valueOf(session.getSourceMarkerLon());

        Log.e(TAG, "add_source_marker: " + lat + lon);

        if (googleMap == null) {
            source_pending = true;
        } else if (source_marker == null) {
            MarkerOptions marker = new MarkerOptions().position(new LatLng(lat, lon)).icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.location_green));
            source_marker = googleMap.addMarker(marker);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
    }

    /**
     * Called on create and on each resume, so returning from location settings with GPS now on
     * loads the map without recreating the screen. Exceptions from the provider check or map
     * loading are printed and swallowed, leaving googleMap unset.
     */
    public void setupMap() {

        try {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                try {
                    initilizeMap();

                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else if (gps_alert == null || !gps_alert.isShowing()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        this);
                // Setting Dialog Message
                alertDialogBuilder.setMessage("Please enable Gps in your mobile")
                        .setCancelable(false)
                        .setPositiveButton("Settings",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // Closes the prompt before opening the system location
                                        // settings; when the user comes back, onResume runs
                                        // setupMap again.
                                        dialog.cancel();
                                        Intent intent = new Intent(
                                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(intent);
                                    }
                                })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                gps_alert = alertDialogBuilder.create();
                gps_alert.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the driver to confirm ending the trip; Yes ends it through End_Trips_Api and sets the
     * alarm state to "stop", No only closes the dialog.
     */
    public void end_trip_in_back_button() {
        final Dialog dialog = new Dialog(OnTrip.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialogue_yes_no);
        TextView title = (TextView) dialog.findViewById(R.id.title_logout);
        title.setText("End Trip");
        TextView neg = (TextView) dialog.findViewById(R.id.alert3_no);
        TextView ok = (TextView) dialog.findViewById(R.id.alert3_yes);
        TextView msg1 = (TextView) dialog.findViewById(R.id.text_logout);
        msg1.setText(getString(R.string.do_want_end_trip));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                End_Trips_Api();
                session.setAlarmst("stop");
                dialog.cancel();
            }
        });
        neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Posts the trip start with journey_status 1 and trip_id 0. Volley calls getHeaders and
     * getParams when it sends the request and delivers the reply on the main thread, so the reply
     * handler touches the map and fields directly. Errors are only logged; without a success reply
     * no trip id or start point is saved and the sync service is not started.
     */
    public void Starting_cab_api() {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/mobapp_ver1api/driverv1/savedriver_route_details", new Response.Listener<String>() {
            @Override
            public void onResponse(String track_json) {
                Log.e("track_json", "track_json---" + track_json);

                try {
                    JSONObject jobj = new JSONObject(track_json);
                    // Any other status leaves the session and map untouched. On success the steps
                    // run in order, and a non-JSON reply or a missing key throws into the catch
                    // and skips every step after it; trip_id is stored only if routes_info and its
                    // result key are present.
                    if (jobj.getString("status").equalsIgnoreCase("success")) {
                        MarkerOptions marker = new MarkerOptions().position(new LatLng(PlayLocation.playlat, PlayLocation.playlog)).icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.location_green));
                        session.setLng(String.valueOf(PlayLocation.playlog));
                        session.setLat(String.valueOf(PlayLocation.playlat));
                        // When the map is not ready the flag defers drawing; the coordinates the
                        // map callback reads are saved just below, before that callback can run,
                        // since both run on the main thread.
                        if (googleMap == null) source_pending = true; else source_marker = googleMap.addMarker(marker);
                        startLocationSyncService();
                        // Saved so add_source_marker can rebuild the green marker when a new
                        // instance of this screen continues the trip.
                        session.setSourceMarkerLat(String.valueOf(PlayLocation.playlat));
                        session.setSourceMarkerLon(String.valueOf(PlayLocation.playlog));
                        LatLng latlng = new LatLng(PlayLocation.playlat, PlayLocation.playlog);
                        if (googleMap != null) googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
                        JSONObject jo2 = jobj.getJSONObject("routes_info");
                        jo2.getString("result");
                        String trip_id = jo2.getString("trip_id");
                        // End_Trips_Api sends this id back with the end request.
                        session.setTripId(trip_id);
                        jo2.getJSONArray("journey_info");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError er) {
                Log.e("error", "error" + er.toString());
            }
        }) {
            // The start and end requests send the same Authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "YOUR_API_KEY");
                return params;
            }

            // Wraps the single start point as a JSON string and sends it as the geovalues form
            // field beside ids read from the session. For latitude 12.5 and longitude 77.25,
            // Double.toString gives "12.5" and "77.25", so geovalues is
            // {"trip":[{"latitude":"12.5","longitude":"77.25"}]}, with the coordinates as JSON
            // strings.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                String lat = Double.toString(latitude);
                String lon = Double.toString(longitude);
                JSONArray jsonArray = new JSONArray();
                JSONObject geo_value = new JSONObject();
                JSONObject geo_obj = new JSONObject();
                try {
                    geo_obj.put("latitude", lat);
                    geo_obj.put("longitude", lon);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(geo_obj);
                try {
                    geo_value.put("trip", jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("driver_id", session.getdriver_id());
                params.put("route_id", session.getroute_id());
                params.put("geovalues", geo_value.toString());
                params.put("journey_status", "1");
                params.put("trip_id", "0");
                // Only the start request carries the selected student ids and the date.
                params.put("studentids", session.getNotfSelecedstu());
                params.put("academic_year_id", session.getAcadamicid());
                params.put("date", AppMethods.getCurrentDateDDMMYY());
                trip_state = "1";

                Log.e("driver", "params--" + params.toString());

                return params;
            }


        };
        // Turns off Volley's response caching for this request.
        sr.setShouldCache(false);
        queue.add(sr);
    }


    /**
     * Ends the trip locally first: it stops PlayLocation and LocationSyncService, opens Home with
     * frag_type "ontrip" and finishes this screen, then queues the end request on the app-wide
     * queue from AppController, which is not tied to this activity. The reply is only logged, so
     * nothing on screen shows whether the end request succeeded.
     */
    public void End_Trips_Api() {
        Intent stopTrackMapService = new Intent(this, PlayLocation.class);
        stopService(stopTrackMapService);
        Intent stopLocationSync = new Intent(this, LocationSyncService.class);
        stopService(stopLocationSync);
        Intent in = new Intent(OnTrip.this, Home.class);
        in.putExtra("frag_type", "ontrip");
        startActivity(in);
        finish();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/mobapp_ver1api/driverv1/savedriver_route_details", new Response.Listener<String>() {
            @Override
            public void onResponse(String track_json) {
                Log.e("tran", "End_Trips_Api Json" + track_json);
                JSONObject jobj;
                try {
                    jobj = new JSONObject(track_json);
                    if (jobj.getString("status").equalsIgnoreCase("success")) {
                        Log.e("Ontri", "Ontrip Tripe Ended Successfully");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError er) {
                Log.e("error", "error" + er.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "YOUR_API_KEY");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the request body, so the end point is the latest
                // PlayLocation value, not the snapshot taken at onCreate that the start request
                // uses.
                String lat = Double.toString(PlayLocation.playlat);
                String lon = Double.toString(PlayLocation.playlog);

                JSONArray jsonArray = new JSONArray();
                JSONObject geo_value = new JSONObject();
                JSONObject geo_obj = new JSONObject();
                try {
                    geo_obj.put("latitude", lat);
                    geo_obj.put("longitude", lon);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonArray.put(geo_obj);
                try {
                    geo_value.put("trip", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                params.put("geovalues", geo_value.toString());
                params.put("driver_id", session.getdriver_id());
                params.put("route_id", session.getroute_id());
                // journey_status 3 marks the end; the start request posts 1 to the same endpoint.
                params.put("journey_status", "3");
                params.put("trip_id", session.getTripId().toString());
                params.put("academic_year_id", session.getAcadamicid());
                trip_state = "2";

                Log.e("tran", "params_end state 3----" + params.toString());
                return params;
            }

        };
        sr.setShouldCache(false);
        queue.add(sr);
    }


    /**
     * Registers the receiver for local "ontrip" broadcasts while the activity is visible; onStop
     * removes it, so updates sent while stopped are not drawn and the map catches up on the next
     * broadcast after restart.
     */
    @Override
    protected void onStart() {
        LocalBroadcastManager.getInstance(this).registerReceiver(brec, new IntentFilter("ontrip"));
        super.onStart();
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(brec);
        super.onStop();
    }

    /**
     * Back-key twin of end_trip_in_back_button: same layout and actions, with the title taken from
     * resources, and it logs the alarm state before setting it to "stop".
     */
    public void end_trip_pop_up() {
        final Dialog dialog = new Dialog(OnTrip.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialogue_yes_no);
        TextView title = (TextView) dialog.findViewById(R.id.title_logout);
        title.setText(getResources().getString(R.string.end_trip));
        TextView neg = (TextView) dialog.findViewById(R.id.alert3_no);
        TextView ok = (TextView) dialog.findViewById(R.id.alert3_yes);
        TextView txt_log = (TextView) dialog.findViewById(R.id.text_logout);
        txt_log.setText(R.string.do_want_end_trip);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                End_Trips_Api();
                Log.e("session_hello--:):):)", "session_hello--:):):)" + session.getAlarmst());
                session.setAlarmst("stop");
                dialog.cancel();
            }
        });
        neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Returns true for every key, so no key event reaches the default handling; the back key only
     * opens the end-trip dialog instead of closing the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            end_trip_pop_up();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupMap();
    }

    /**
     * Requests a garbage collection after the framework's own low-memory handling.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }


}
