/* Stand-in for Google Play services' location settings check (it needs the Play services app): it answers from
 * the device's own GPS provider state, and its resolution opens the system's location settings screen. */
package com.google.android.gms.location;

public final class LocationServices {
    public static final Object API = "LocationServices.API";
    public static final SettingsApi SettingsApi = new SettingsApi();
}
