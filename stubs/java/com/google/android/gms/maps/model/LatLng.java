/* Stand-in for the Google Maps Android API (a map renderer that needs Google Play services): it draws no map
 * and only keeps the markers and camera that the app sets, so that the app's code runs. */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
