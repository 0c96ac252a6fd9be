/*
 * Starts the launcher activity that the manifest names, under Robolectric, and checks where the
 * app goes next: Login when logged out, Home when logged in, an alert when offline, a permission
 * request when fine location is denied, and the location settings screen when GPS is off. The next
 * screen is started after a delay, so nextStarted polls idleUntil until a start appears.
 */
package com.renridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.renridex.services.PlayLocation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 1, the app start, from the launcher activity that the manifest names. */
public class SplashTest extends DriverTestBase {

    /**
     * Class.forName gives a Class<?>; the cast to an Activity type is unchecked but holds for a
     * launcher entry.
     */
    @SuppressWarnings("unchecked")
    private Activity launch() throws Exception {
        // The class comes from the manifest's launcher intent, so these tests follow whatever
        // activity it names; setup() runs the activity from create through resume.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    private Intent nextStarted(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so the polled value is kept in a
        // one-slot array that the lambda can assign, and is read only once.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void loggedOutOpensLoginAfterThreeSeconds() throws Exception {
        Activity splash = launch();
        // Launch sets the alarm state to "start" and starts PlayLocation before the delayed Login
        // start, which is taken from the queue afterwards.
        assertEquals("start", session.getAlarmst());
        assertEquals(PlayLocation.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent next = nextStarted(splash);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // The started intent also names the fragment to show, "login" here and "home" when logged
        // in.
        assertEquals("login", next.getStringExtra("frag_type"));
    }

    @Test
    public void resumedTwiceOpensTheNextScreenOnceAndLeftEarlyOpensNone() throws Exception {
        // One splash is paused and resumed; a second is backed out of and destroyed. Exactly one
        // Login start is allowed, from the first, and none from the second.
        Robolectric.buildActivity(Splash.class).setup().pause().resume();
        ActivityController<Splash> left = Robolectric.buildActivity(Splash.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Waits 4000 ms of wall time, more than the three-second delay, so every delayed start has
        // had its chance to run.
        long until = System.currentTimeMillis() + 4000;
        idleUntil(() -> System.currentTimeMillis() > until);
        // The application's queue gathers starts from both activities: the first read must be
        // Login and the second must be empty.
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loggedInOpensHome() throws Exception {
        loggedIn("1", "9876543210", "driver123");
        Intent next = nextStarted(launch());
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra("frag_type"));
    }

    @Test
    public void offlineShowsConnectAlert() throws Exception {
        // With no active network the app counts as offline: it must show the connect alert and
        // start no service.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertEquals(app.getString(com.renridex.driver.R.string.plz_connect_net), alert());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withoutPermissionAsksForLocation() throws Exception {
        // Denying fine location makes the splash ask for it; the first permission in its last
        // request must be ACCESS_FINE_LOCATION.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Activity splash = launch();
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void gpsOffPromptsLocationSettings() throws Exception {
        // With the GPS provider off, launch must start the location settings screen for a result.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity splash = launch();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivityForResult().intent.getAction());
    }
}
