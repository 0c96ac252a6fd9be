/*
 * Hosts the signed-in driver's main screen, swapping fragments into R.id.frame and driving
 * navigation from each fragment's tag. On create it reads the "frag_type" extra: "ontrip" shows
 * the trip-management fragment directly, and any other value asks the server for the driver's
 * journey status, which decides between opening OnTrip and showing trip management. The history,
 * password and settings screens also re-post the stored phone number and password, which refreshes
 * the academic dates or logs the driver out. Back presses move up the fragment chain or exit, and
 * a session that is not logged in is sent to Login on create and on resume.
 */
package com.renridex;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renridex.volley.AppController;
import com.renridex.driver.R;
import com.renridex.helpers.AppMethods;
import com.renridex.helpers.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Home extends Activity {
    SessionManager session;
    private static final String TAG = "Home";
    /**
     * Launching intent kept so onCreate can read its "frag_type" extra.
     */
    Intent in_type;
    /**
     * "ontrip" when arriving from a trip screen; the login flow passes "login", which takes the
     * journey-status path.
     */
    String intent_type;
    /**
     * Set by the first back press on a top-level fragment and cleared by a Handler 2000 ms later;
     * a second press while it is true exits.
     */
    private boolean doubleBackToExitPressedOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home);
        in_type = getIntent();
        session = new SessionManager(getApplicationContext());
        try {
            // If the extra is absent this is null, equals throws, and the catch below swallows it,
            // so neither branch runs and no fragment is placed.
            intent_type = in_type.getStringExtra("frag_type");

            Log.e("intent_type", "intent_type-----" + intent_type);

            if (intent_type.equals("ontrip")) {
                Log.e("From ON trip", "From ON trip");

                ManageTrip();
            } else {
                Log.e("From Login", "From Login");
                driverTripStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both service checks only log their results; nothing in this class starts or stops those
        // services.
        boolean isServiceRunning = isServiceRunning();
        if (isServiceRunning) {
            Log.e("ontrip--", "service running Playlocation");
        }
        boolean isServiceRunningLatlng = isServiceRunningLatlng();
        if (isServiceRunningLatlng) {
            Log.e("ontrip--", "service running Latlongs update");
        }

        // Runs after the branch above has already started its fragment or request, so a logged-out
        // session can still fire driverTripStatus before Login opens.
        if (session.isUserLoggedIn() == false) {
            Intent i = new Intent(this, Login.class);
            i.putExtra("frag_type", "login");
            startActivity(i);
        }

        Log.e(TAG, "onCreate: "+session.getPhoneNumber());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the onCreate check so returning to this activity after a logout also lands on
        // Login.
        if (session.isUserLoggedIn() == false) {
            Intent i = new Intent(this, Login.class);
            i.putExtra("frag_type", "login");
            startActivity(i);
        }
    }


    /**
     * The "Frag_ManageTrip" tag is what backPressed matches on, so changing it breaks back
     * navigation from this screen.
     */
    public void ManageTrip() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ftran = fm.beginTransaction();
        Frag_ManageTrip hf = new Frag_ManageTrip();
        ftran.replace(R.id.frame, hf, "Frag_ManageTrip");
        ftran.commit();

        //acadamic year check
        AppMethods.AcadYearCheck(this);
    }

    /**
     * After swapping in the history fragment, login() re-checks the stored credentials with the
     * server in the background.
     */
    public void trip_history() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ftran = fm.beginTransaction();
        Frag_Trip_history trip = new Frag_Trip_history();
        ftran.replace(R.id.frame, trip, "Frag_Trip_history");
        ftran.commit();
        login();
    }

    public void Change_pass() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ftran = fm.beginTransaction();
        Frag_Change_password_new chng = new Frag_Change_password_new();
        ftran.replace(R.id.frame, chng, "Frag_Change_password_new");
        ftran.commit();
        login();
    }

    /**
     * Also the back target of the change-password screen, so each such back press re-runs login()
     * too.
     */
    public void Settings() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ftran = fm.beginTransaction();
        Frag_Settings setting = new Frag_Settings();
        ftran.replace(R.id.frame, setting, "Frag_Settings");
        ftran.commit();
        login();
    }

    /**
     * Builds a tel: URI from the given number and starts the call only when CALL_PHONE is already
     * granted; otherwise it returns without calling or asking for permission.
     */
    public void call_driver(String mobno_parent) {
        Log.e("ssss", "driver" + mobno_parent);
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + mobno_parent));
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(callIntent);
            }


        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Re-authenticates with the phone number and password saved by Login. On success it refreshes
     * the academic start and end dates in the session; any other status opens Login, logs the
     * session out and finishes this activity.
     */
    public void login() {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.driverapp.example/mobapp_ver1api/driverv1/driver_login", new Response.Listener<String>() {
            @Override
            public void onResponse(String login_json) {
                try {
                    Log.e("login1", "login_json" + login_json);
                    JSONObject jobj = new JSONObject(login_json);
                    if (jobj.getString("status").equals("success")) {
                        JSONObject jobj2 = jobj.getJSONObject("driver_info");
                        String academic_startdate = jobj2.getString("academic_startdate");
                        String academic_enddate = jobj2.getString("academic_enddate");

                        session.setAcaStartDate(academic_startdate);
                        session.setAcaEndDate(academic_enddate);
                    }
                    else {
                        Intent in = new Intent(Home.this, Login.class);
                        startActivity(in);
                        session.logoutUser();
                        finish();
                    }

                } catch (Exception e) {
                    // A malformed body or missing key only prints a trace, so the session and
                    // screen stay as they were.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError er) {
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
                Log.e(TAG, "getParams: "+session.getPhoneNumber());
                // The "email" field carries the stored phone number, matching what Login sends
                // under the same key.
                params.put("email", session.getPhoneNumber());
                params.put("password", session.getPwd());
                return params;
            }
        };
        sr.setShouldCache(false);
        queue.add(sr);
    }

    /**
     * Shows a blocking dialog while asking the server for this driver's current journey. The
     * reply's route, trip, end point and start marker are stored in the session before deciding
     * which screen to show.
     */
    public void driverTripStatus() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.driverapp.example/mobapp_ver1api/driverv1/driver_journey_status", new Response.Listener<String>() {
            @Override
            public void onResponse(String trip_state_json) {
                try {
                    Log.e("login1", "login_json" + trip_state_json);
                    JSONObject jobj = new JSONObject(trip_state_json);
                    // A non-success status takes the same path as an idle journey: trip management
                    // with the run state cleared.
                    if (jobj.getString("status").equals("success")) {
                        JSONObject details = jobj.getJSONObject("details");
                        String journey_status = details.getString("journey_status");
                        String route_id = details.getString("route_id");
                        String trip_id = details.getString("trip_id");
                        String latitude = details.getString("latitude");
                        String longitude = details.getString("longitude");
                        String s_mar_lat = details.getString("start_lat");
                        String s_mar_lon = details.getString("start_lon");

                        session.setTripId(trip_id);
                        session.setroute_id(route_id);
                        // "latitude"/"longitude" become the trip end point, while
                        // "start_lat"/"start_lon" become the source marker.
                        session.setEndLat(latitude);
                        session.setEndtLng(longitude);
                        session.setSourceMarkerLat(s_mar_lat);
                        session.setSourceMarkerLon(s_mar_lon);

                        Log.e("home", "Trip id route id" + journey_status + "--" + route_id + "--" + trip_id);

                        // Statuses "1" and "2" count as a running trip; e.g. "2" sets run state
                        // "run", opens OnTrip and finishes Home, while "0" or "3" shows trip
                        // management.
                        if (journey_status.equals("1") || journey_status.equals("2")) {
                            session.setRunTripState("run");
                            Intent in = new Intent(Home.this, OnTrip.class);
                            startActivity(in);
                            finish();
                        } else {
                            ManageTrip();
                            session.setRunTripState("");
                        }
                    } else {
                        ManageTrip();
                        session.setRunTripState("");
                    }
                } catch (Exception e) {
                    // On a parse error no fragment is placed, but the dismiss below still runs
                    // because it sits outside the try.
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError er) {
                // A network error shows trip management but leaves the stored run state untouched.
                pDialog.dismiss();
                Log.e("error", "error-----------" + er);
                ManageTrip();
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
                // Needs the driver id that Login stored on a successful sign-in.
                params.put("driver_id", session.getdriver_id());
                Log.e("home", "params--" + params.toString());
                return params;
            }
        };
        sr.setShouldCache(false);
        queue.add(sr);
    }

    /**
     * Scans every running service (Integer.MAX_VALUE removes the cap) for an exact class-name
     * match.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.renridex.services.PlayLocation".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private boolean isServiceRunningLatlng() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.renridex.services.LocationSyncService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * Two presses within 2000 ms are needed to exit; e.g. a press at 0 ms sets the flag and shows
     * the toast, and a second at 1500 ms exits, while one at 2500 ms only shows the toast again.
     */
    public void backPressExit() {

        if (doubleBackToExitPressedOnce) {
            // On exit it finishes through the normal back handling, brings up the home screen,
            // then ends the process with System.exit(0).
            super.onBackPressed();
            Intent j = new Intent(Intent.ACTION_MAIN);
            j.addCategory(Intent.CATEGORY_HOME);
            j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(j);
            System.exit(0);
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.click_back_to_exit, Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }

    /**
     * Back from trip management or history goes to the exit logic, from settings to trip
     * management, and from change password to settings. Any other tag, including "" when the frame
     * is empty, does nothing.
     */
    public void backPressed() {
        if (getCurrentfragname().equals("Frag_ManageTrip") || getCurrentfragname().equals("Frag_Trip_history")) {
            backPressExit();
        } else if (getCurrentfragname().equals("Frag_Settings")) {
            ManageTrip();
        } else if (getCurrentfragname().equals("Frag_Change_password_new")) {
            Settings();
        }
    }

    /**
     * With no fragment in the frame, findFragmentById returns null and getTag throws; the catch
     * turns that into the empty-string result.
     */
    public String getCurrentfragname() {
        String tag = "";
        try {
            Fragment cc = getFragmentManager().findFragmentById(R.id.frame);
            tag = cc.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
