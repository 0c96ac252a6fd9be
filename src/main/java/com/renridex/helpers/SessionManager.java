/*
 * Persists a driver's login flag, identifiers, trip state and map coordinates as strings, ints and
 * booleans in one private SharedPreferences file named by PREFER_NAME, through a single editor
 * created in the constructor. Each setter puts one value and commits it at once. Each getter reads
 * straight from preferences with a fallback default, so values survive process restarts and are
 * visible to any other SessionManager opened on the same file. logoutUser wipes the whole file,
 * and checkLogin launches the Login screen. Several getter and setter pairs share one stored key,
 * so writing through one changes what the others return.
 */
package com.renridex.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.renridex.Login;

import java.util.HashMap;

/**
 * Session manager class to save all session data.
 */

public class SessionManager
{

    // Shared preferences file name
    private static final String PREFER_NAME = "CimplifyED";
    private static final String TAG = "SessionManager";
    /**
     * The public key names also serve as the map keys of getUserDetails, where KEY_USERID and
     * KEY_API appear.
     */
    public static final String KEY_USERID = "user_id";
    public static final String KEY_emailid = "key_email";
    public static final String KEY_Schoolid = "school_id";
    public static final String KEY_driver_name = "driver_name";
    public static final String KEY_driver_id = "driver_id";
    public static final String KEY_log_obj = "log_obj";
    public static final String KEY_route = "key_route";
    public static final String KEY_acdamic = "acadamic";
    public static final String KEY_API = "api_key";
    public static final String KEY_ROUTEID = "route_id";
    private static final String KEY_MOBNO_PRI = "mobno";
    private static final String KEY_PWD = "pwd";
    private static final String KEY_PHONE_NO = "key_driver_mobile";
    private static final String KEY_DEVICE_ID = "aca_end";
    private static final String KEY_TRIP_ID = "trip_id";
    private static final String KEY_RUNNING_TRIP_STATE = "running_trip_state";
    private static final String KEY_NOTIF_SELECTED_STU = "notif_selected_students";
    private static final String KEY_ACAD_START_DATE = "aca_start";
    private static final String KEY_ACAD_END_DATE = "aca_end";
    private static final String KEY_ALARMST = "alaram_start_stop";
    private static final String KEY_Lat = "latit";
    private static final String KEY_Long = "long";
    public static final String KEY_driver_pic = "driver_pic";
    SharedPreferences preferences;
    Context _context;
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";
    private static final String IS_USER_ALARM = "IsUserLalarmstart";
    /**
     * Shared Preferences mode
     */
    int PRIVATE_MODE = 0;
    /**
     * One editor is shared by all setters. Each put is followed by commit, so a value is written
     * before the setter returns and no put is left pending for a later call.
     */
    SharedPreferences.Editor editor;
    private static final String KEY_SOURCE_MARKER_LAT = "key_source_lat";
    private static final String KEY_SOURCE_MARKER_LON = "key_source_lon";
    private static final String KEY_MANAGE_TRIP_SPIN_POS = "managetrip_spin_pos";

    /**
     * Stores latitude as text under "latit", separate from the "lat" entry used by setLat,
     * setStartLat and setEndLat.
     */
    public void setKeyLat(String lat)
    {

        editor.putString(KEY_Lat, lat);
        editor.commit();
    }

    public String getKeyLat()
    {

        // Falls back to "0.0" rather than "" when nothing is stored, so a caller parsing it with
        // Double.parseDouble gets 0.0 instead of a NumberFormatException on first run.
        return preferences.getString(KEY_Lat, "0.0");

    }

    public void setKeyLong(String longi)
    {
        editor.putString(KEY_Long, longi);

        editor.commit();
    }

    public String getKeyLong()
    {

        // Uses the same "0.0" fallback as getKeyLat, read from the "long" entry.
        return preferences.getString(KEY_Long, "0.0");

    }

    public SessionManager(Context context)
    {
        // PRIVATE_MODE is 0, the value of Context.MODE_PRIVATE, so the file belongs to this app.
        // Every instance opened on the same name shares the same data.
        preferences = context.getSharedPreferences(PREFER_NAME,
                PRIVATE_MODE);
        this._context = context;
        // The editor is created once here and kept for the object's life; the commit right after
        // it has no pending changes.
        editor = preferences.edit();
        editor.commit();
    }

    public void createUserLoginSession()
    {
        // Only sets the flag; the user id and API key are stored separately through setuserId and
        // apiKey.
        editor.putBoolean(IS_USER_LOGIN, true);
        editor.commit();
    }

    public boolean isUserLoggedIn()
    {
        // Returns false until createUserLoginSession has run, and again after logoutUser clears
        // the file.
        return preferences.getBoolean(IS_USER_LOGIN, false);
    }

    public void setAlaram()
    {
        // Nothing in this class sets the flag back to false; only the clear in logoutUser removes
        // it, after which getAlaram returns its default false.
        editor.putBoolean(IS_USER_ALARM, true);
        editor.commit();
    }

    public boolean getAlaram()
    {
        return preferences.getBoolean(IS_USER_ALARM, false);
    }

    /**
     * Builds a fresh map on each call with exactly two entries, KEY_USERID and KEY_API, each ""
     * when not yet stored. For example, after only apiKey("abc") the map is {user_id="",
     * api_key="abc"}.
     */
    public HashMap<String, String> getUserDetails()
    {
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_USERID, preferences.getString(KEY_USERID, ""));
        user.put(KEY_API, preferences.getString(KEY_API, ""));
        return user;
    }

    public String getAPI_KEY()
    {
        return preferences.getString(KEY_API, "");
    }

    public void setuserId(String id)
    {
        editor.putString(KEY_USERID, id);
        editor.commit();
    }

    public void setRouteID(String id1)
    {
        editor.putString(KEY_ROUTEID, id1);
        editor.commit();
    }

    /**
     * Stores the key read back by both getAPI_KEY and getUserDetails.
     */
    public void apiKey(String key)
    {
        editor.putString(KEY_API, key);
        editor.commit();
    }

    /**
     * clear drops every key in the file, not only the login flag. Ids, trip state, coordinates,
     * the alarm flag and the spinner position all return to their getter defaults; for example,
     * getKeyLat gives "0.0" and getSelectRouteSpinpos gives 0.
     */
    public void logoutUser()
    {
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();
    }

    /**
     * Starts Login without reading isUserLoggedIn. FLAG_ACTIVITY_NEW_TASK lets startActivity work
     * when _context is not an Activity, and FLAG_ACTIVITY_CLEAR_TOP finishes activities above an
     * existing Login instance in its task.
     */
    public void checkLogin()
    {
        // Start Login activity
        Intent i = new Intent(_context, Login.class);
        // CLose all the activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Staring Login Activity
        _context.startActivity(i);
    }

    public void checkalaram()
    {
        editor.commit();
    }

    public void setemailid(String email_id)
    {
        editor.putString(KEY_emailid, email_id);
        editor.commit();
    }

    public String getemailid()
    {
        return preferences.getString(KEY_emailid, "");
    }

    public void setlog_obj(String log_obj)
    {
        editor.putString(KEY_log_obj, log_obj);
        editor.commit();
    }

    public String getlog_obj()
    {
        return preferences.getString(KEY_log_obj, "");
    }

    public void setSchoolid(String school_id)
    {
        editor.putString(KEY_Schoolid, school_id);
        editor.commit();
    }

    public String getSchoolid()
    {
        return preferences.getString(KEY_Schoolid, "");
    }

    public void setdriver_name(String driver_name)
    {
        editor.putString(KEY_driver_name, driver_name);
        editor.commit();
    }

    public String getdriver_name()
    {
        return preferences.getString(KEY_driver_name, "");
    }

    public void setdriver_id(String driver_id)
    {
        // The key name doubles as the log tag, and the id is logged before it is stored.
        Log.i(KEY_driver_id, "driver_id is : " + driver_id);
        editor.putString(KEY_driver_id, driver_id);
        editor.commit();
    }

    public String getdriver_id()
    {
        return preferences.getString(KEY_driver_id, "");
    }

    public void setdriver_pic(String driver_pic)
    {
        Log.i(KEY_driver_pic, "driver_pic is : " + driver_pic);
        editor.putString(KEY_driver_pic, driver_pic);
        editor.commit();
    }

    public String getdriver_pic()
    {
        return preferences.getString(KEY_driver_pic, "");
    }


    public void setAcadamicid(String acadamic)
    {
        editor.putString(KEY_acdamic, acadamic);
        editor.commit();
    }

    public String getAcadamicid()
    {
        return preferences.getString(KEY_acdamic, "");
    }

    public void setroute_id(String route_id_session)
    {
        editor.putString(KEY_route, route_id_session);
        editor.commit();
    }

    public String getroute_id()
    {
        return preferences.getString(KEY_route, "");
    }

    /**
     * Text alarm state under KEY_ALARMST, kept apart from the boolean flag handled by setAlaram
     * and getAlaram; reads "" when unset.
     */
    public void setAlarmst(String alarm_ss)
    {
        editor.putString(KEY_ALARMST, alarm_ss);
        editor.commit();
    }

    public String getAlarmst()
    {
        return preferences.getString(KEY_ALARMST, "");
    }

    public void setTripId(String trip)
    {
        editor.putString(KEY_TRIP_ID, trip);
        editor.commit();
    }

    public String getTripId()
    {
        return preferences.getString(KEY_TRIP_ID, "");
    }

    public void setPwd(String pd)
    {
        editor.putString(KEY_PWD, pd);
        editor.commit();
    }

    public String getPwd()
    {
        return preferences.getString(KEY_PWD, "");
    }

    public void setRunTripState(String trips)
    {
        editor.putString(KEY_RUNNING_TRIP_STATE, trips);
        editor.commit();
    }

    public String getRunTripState()
    {
        return preferences.getString(KEY_RUNNING_TRIP_STATE, "");
    }

    /**
     * getSelectRouteSpinpos returns 0 when nothing is stored. Since 0 is also the first valid
     * index, an unset value and a saved first item read the same.
     */
    public void setSelectRouteSpinpos(int sel_spin)
    {
        editor.putInt(KEY_MANAGE_TRIP_SPIN_POS, sel_spin);
        editor.commit();
    }

    public int getSelectRouteSpinpos()
    {
        return preferences.getInt(KEY_MANAGE_TRIP_SPIN_POS, 0);
    }

    /**
     * setLat, setStartLat and setEndLat all write the same "lat" entry, and their getters all read
     * it, so the last call wins. For example, setStartLat("12.9") then setEndLat("13.1") makes
     * getStartLat return "13.1".
     */
    public void setLat(String lat)
    {
        editor.putString("lat", lat);
        editor.commit();
    }

    public String getLat()
    {
        return preferences.getString("lat", "");
    }

    /**
     * Likewise setLng, setStartLng and setEndtLng share the "lng" entry, which getLng, getStartLng
     * and getEndtLng all read.
     */
    public void setLng(String lng)
    {
        editor.putString("lng", lng);
        editor.commit();
    }

    public String getLng()
    {
        return preferences.getString("lng", "");
    }

    public void setStartLat(String lati)
    {
        editor.putString("lat", lati);
        editor.commit();
    }

    public String getStartLat()
    {
        return preferences.getString("lat", "");
    }

    public void setStartLng(String lngi)
    {
        editor.putString("lng", lngi);
        editor.commit();
    }

    public String getStartLng()
    {
        return preferences.getString("lng", "");
    }

    public void setEndLat(String lati)
    {
        editor.putString("lat", lati);
        editor.commit();
    }

    public String getEndLat()
    {
        return preferences.getString("lat", "");
    }

    public void setEndtLng(String lngi)
    {
        editor.putString("lng", lngi);
        editor.commit();
    }

    public String getEndtLng()
    {
        return preferences.getString("lng", "");
    }


    /**
     * Trip history is kept as a single string under the short key "tr", and reads "" when unset.
     */
    public void setTripHistObj(String tr)
    {
        editor.putString("tr", tr);
        editor.commit();
    }

    public String getTripHistObj()
    {
        return preferences.getString("tr", "");
    }

    /**
     * The source marker position is kept in its own two keys, apart from both the "lat"/"lng" pair
     * and the "latit"/"long" pair.
     */
    public void setSourceMarkerLat(String slat)
    {
        editor.putString(KEY_SOURCE_MARKER_LAT, slat);
        editor.commit();
    }

    public String getSourceMarkerLat()
    {
        return preferences.getString(KEY_SOURCE_MARKER_LAT, "");
    }

    public void setSourceMarkerLon(String slon)

    {
        editor.putString(KEY_SOURCE_MARKER_LON, slon);
        editor.commit();
    }

    public String getSourceMarkerLon()
    {
        return preferences.getString(KEY_SOURCE_MARKER_LON, "");
    }

    public void setAcaStartDate(String acaStartDate)
    {
        editor.putString(KEY_ACAD_START_DATE, acaStartDate);
        editor.commit();
    }

    public String getAcadStartDate()
    {
        return preferences.getString(KEY_ACAD_START_DATE, "");
    }

    public void setAcaEndDate(String acaEndDate)
    {
        editor.putString(KEY_ACAD_END_DATE, acaEndDate);
        editor.commit();
    }

    public String getAcaEndDate()
    {
        return preferences.getString(KEY_ACAD_END_DATE, "");
    }

    public void setPhoneNumber(String m)
    {
        editor.putString(KEY_PHONE_NO, m);
        editor.commit();
    }

    public String getPhoneNumber()
    {
        return preferences.getString(KEY_PHONE_NO, "");
    }

    /**
     * The selected students are held as a single string, so any list must be encoded by the caller
     * before saving and decoded after reading.
     */
    public void setNotfSelecedstu(String stu)
    {
        editor.putString(KEY_NOTIF_SELECTED_STU, stu);
        editor.commit();
    }

    public String getNotfSelecedstu()
    {
        return preferences.getString(KEY_NOTIF_SELECTED_STU, "");
    }

}
