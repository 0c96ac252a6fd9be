/*
 * A started service that subscribes to GPS fixes when created, copies each fix into the static
 * fields and rebroadcasts it locally, and unsubscribes when destroyed. Other code can read the
 * statics directly or listen for the broadcast.
 */
package com.renridex.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Keeps playlat and playlog at the device's latest GPS fix (0.0 while there is none) and sends
 * each fix as a local "present_locations" broadcast with the string extras "lat" and "lng".
 */
public class PlayLocation extends Service implements LocationListener {
    /**
     * Static, so any component in the process can read the latest fix without binding to the
     * service.
     */
    public static double playlat, playlog;
    LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // GPS fixes are requested at most every 5000 ms, with no minimum distance between
            // them.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // A cached fix is passed on at once, so readers don't wait for the first update. Null
            // means none is cached.
            if (last != null) {
                onLocationChanged(last);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        playlat = location.getLatitude();
        playlog = location.getLongitude();
        Intent in = new Intent("present_locations");
        // Coordinates travel as strings, so 12.97 becomes "12.97".
        in.putExtra("lat", String.valueOf(playlat));
        in.putExtra("lng", String.valueOf(playlog));
        LocalBroadcastManager.getInstance(this).sendBroadcast(in);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        // Removes this listener so the location manager stops calling a destroyed service.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
