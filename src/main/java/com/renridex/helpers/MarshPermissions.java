/*
 * Runtime-permission helpers for fine location and phone calls. The ...Check methods report
 * whether a permission is still missing, and the other methods request it from the system. The
 * system's answer arrives in the activity's onRequestPermissionsResult with the matching
 * PermissionCode.
 */
package com.renridex.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MarshPermissions {

    /**
     * Request codes that tell the two permission requests apart in the result callback.
     */
    public interface PermissionCode {
        int LocationPermission = 1;
        int CallPermisson = 2;
    }


    /**
     * Requests the permission only when it is not yet granted; the rationale check doesn't change
     * the outcome, since both branches issue the same request.
     */
    public static void locationPermisson(final Activity activity) {

        int netPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (netPermission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PermissionCode.LocationPermission);
            } else {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PermissionCode.LocationPermission);
            }
        }
    }

	/**
	 * Returns true when the permission is missing, the opposite of a has-permission test; Splash
	 * calls locationPermisson when this is true.
	 */
	public static boolean locationPermissonCheck(final Activity activity) {

		int netPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
		if (netPermission != PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	/**
	 * Same flow as locationPermisson, but for CALL_PHONE with request code 2.
	 */
	public static void callPermission(final Activity activity) {

		int netPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
		if (netPermission != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
				ActivityCompat.requestPermissions(
						activity,
						new String[]{Manifest.permission.CALL_PHONE},
						PermissionCode.CallPermisson);
			} else {
				ActivityCompat.requestPermissions(
						activity,
						new String[]{Manifest.permission.CALL_PHONE},
						PermissionCode.CallPermisson);
			}
		}
	}


	/**
	 * Returns true when CALL_PHONE is not granted.
	 */
	public static boolean callPermissionCheck(final Activity activity) {

		int netPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
		if (netPermission != PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

}
