/* Stand-in for the Google Maps Android API (a map renderer that needs Google Play services): it draws no map
 * and only keeps the markers and camera that the app sets, so that the app's code runs. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
