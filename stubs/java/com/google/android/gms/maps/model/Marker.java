/* Stand-in for the Google Maps Android API (a map renderer that needs Google Play services): it draws no map
 * and only keeps the markers and camera that the app sets, so that the app's code runs. */
package com.google.android.gms.maps.model;

public final class Marker {
    LatLng position;
    final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
