/*
 * Robolectric tests of a running trip. OnTrip posts the start, marks it on the map, and starts
 * LocationSyncService and the AlaramService alarm. The other tests cover a relaunch during a trip,
 * GPS being off, and ending a trip. They also follow a PlayLocation fix through to the sync's
 * post, and check whether the alarm starts PlayLocation or cancels itself. Results are read from
 * the session, the shadow services and alarms, and forms posted to read the test server's state.
 */
package com.renridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.renridex.driver.R;
import com.renridex.services.AlaramService;
import com.renridex.services.LocationSyncService;
import com.renridex.services.PlayLocation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Jobs 8 to 12: the running trip, its end, the location sync, the device location and the repeating alarm. */
public class OnTripTest extends DriverTestBase {
    private ActivityController<OnTrip> controller;
    private OnTrip onTrip;

    /** Driver 2 starts a trip on route 21 with a fix at hand; returns the trip id the replacement gave. */
    private String startTrip() {
        // Route, ticked students and a nonzero fix are set before OnTrip opens, because it posts
        // the start from them.
        loggedIn("2", "9123456780", "bus4school");
        session.setroute_id("21");
        session.setNotfSelecedstu("506,505");
        PlayLocation.playlat = 12.5;
        PlayLocation.playlog = 77.25;
        controller = Robolectric.buildActivity(OnTrip.class).setup();
        onTrip = controller.get();
        // The trip id arrives in the server's reply, so a non-empty id means the start is done.
        idleUntil(() -> !session.getTripId().isEmpty());
        return session.getTripId();
    }

    private ShadowAlarmManager alarms() {
        // The shadow exposes the scheduled alarms and their pending intents.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void startPostsTheTripMarksItAndStartsSyncAndAlarm() {
        String tripId = startTrip();
        assertNotNull(onTrip.source_marker);
        assertEquals("12.5", session.getSourceMarkerLat());
        // The first started service must be the sync, and its intent is reused below.
        Intent syncStart = shadowOf(app).getNextStartedService();
        assertEquals(LocationSyncService.class.getName(), syncStart.getComponent().getClassName());
        assertEquals(AlaramService.class.getName(),
                shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        // The server now holds the trip under the returned id.
        assertTrue(post("driver_journey_status", "driver_id=2").contains("\"trip_id\":\"" + tripId + "\""));

        // before any "present_locations", the sync posts the start fix that OnTrip saved
        ServiceController<LocationSyncService> sync = Robolectric.buildService(LocationSyncService.class, syncStart).create().startCommand(0, 1);
        // A callApi broadcast makes the sync post. With no newer fix, it sends the saved start
        // point 12.5, 77.25.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("callApi"));
        // Waits until the server records journey status 2 for driver 2.
        idleUntil(() -> post("driver_journey_status", "driver_id=2").contains("\"journey_status\":\"2\""));
        assertTrue(post("driver_journey_status", "driver_id=2").contains("\"latitude\":\"12.5\",\"longitude\":\"77.25\""));
        sync.destroy();

        // Only the latitude changes, so the saved end point shows the new fix.
        PlayLocation.playlat = 12.6;
        // An ontrip broadcast makes OnTrip save the current fix as the end point and add a marker.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ontrip"));
        idleUntil(() -> onTrip.marker != null);
        assertEquals("12.6", session.getEndLat());
    }

    @Test
    public void relaunchWhileRunningRestoresTheStartMarkerWithoutANewStart() {
        loggedIn("2", "9123456780", "bus4school");
        // A run state with a saved trip id and start point stands for a trip that was running
        // before the relaunch.
        session.setRunTripState("run");
        session.setTripId("777");
        session.setSourceMarkerLat("12.9");
        session.setSourceMarkerLon("77.6");
        onTrip = Robolectric.buildActivity(OnTrip.class).setup().get();
        assertNotNull(onTrip.source_marker);
        assertEquals(LocationSyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // OnTrip sets the state to stop instead of posting a new start.
        assertEquals("stop", session.getRunTripState());
        // A full second gives any start request time to reply, and the trip id must still be 777.
        long until = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > until);
        assertEquals("777", session.getTripId());
    }

    @Test
    public void withGpsOffTheStartIsSavedAndTheMarkersWaitForTheMap() {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the start is still posted but no map marker is drawn.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        startTrip();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ontrip"));
        // The end point is saved from the current fix even though there is no marker.
        idleUntil(() -> "12.5".equals(session.getEndLat()));
        assertNull(onTrip.source_marker);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Pausing and resuming with GPS back on lets the markers be added.
        controller.pause().resume();
        idleUntil(() -> onTrip.source_marker != null);
    }

    @Test
    public void endTripConfirmedPostsTheEndStopsServicesAndOpensManageTrip() {
        String tripId = startTrip();
        // Back shows the end-trip dialog, and the end_trip_route click with the confirmation then
        // ends the trip.
        onTrip.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TextView title = dialogWith(R.id.title_logout).findViewById(R.id.title_logout);
        assertEquals(app.getString(R.string.end_trip), title.getText().toString());
        onTrip.findViewById(R.id.end_trip_route).performClick();
        confirm();
        // The stop state makes the alarm cancel itself on its next firing.
        assertEquals("stop", session.getAlarmst());
        Intent home = shadowOf(onTrip).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals("ontrip", home.getStringExtra("frag_type"));
        assertTrue(onTrip.isFinishing());
        // PlayLocation is stopped before LocationSyncService.
        assertEquals(PlayLocation.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LocationSyncService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The ended trip appears in driver 2's trip info on the server.
        idleUntil(() -> post("driver_trip_info", "driver_id=2").contains("\"trip_id\":\"" + tripId + "\""));
    }

    @Test
    public void deviceFixReachesTheSyncPostThroughTheAlarmAndATripCompleteStopsIt() throws Exception {
        String tripId = startTrip();
        ServiceController<PlayLocation> play = Robolectric.buildService(PlayLocation.class).create();
        ServiceController<LocationSyncService> sync = Robolectric.buildService(LocationSyncService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.01);
        fix.setLongitude(77.66);
        // The simulated fix goes through PlayLocation's listener, which sets playlat to 13.01.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idleUntil(() -> PlayLocation.playlat == 13.01);

        long fired = System.currentTimeMillis();
        // Firing the alarm by hand sends callApi, which must make the sync post within 4 s, sooner
        // than its own 5 s timer.
        alarms().peekNextScheduledAlarm().operation.send();
        idleUntil(() -> post("driver_journey_status", "driver_id=2").contains("\"latitude\":\"13.01\",\"longitude\":\"77.66\""));
        assertTrue("posted on the alarm's callApi, before the 5 s timer", System.currentTimeMillis() - fired < 4000);

        // Marks the trip complete on the server directly, with journey status 3.
        post("savedriver_route_details", "driver_id=2&journey_status=3&trip_id=" + tripId);
        // On its next post the sync sees the completed trip, opens Home, and stops itself and
        // PlayLocation.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("callApi"));
        idleUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(Home.class.getName());
        });
        assertEquals(LocationSyncService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(PlayLocation.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        sync.destroy();
        play.destroy();
    }

    @Test
    public void alarmWithoutAFixStartsLocationAndOnceStoppedCancelsItself() throws Exception {
        startTrip();
        // Cleared, so the next started service can only come from the alarm.
        shadowOf(app).clearStartedServices();
        session.setEndLat("12.5");
        session.setEndtLng("77.25");
        // Without a fix, the alarm's next firing starts PlayLocation.
        PlayLocation.playlat = 0;
        PlayLocation.playlog = 0;
        alarms().peekNextScheduledAlarm().operation.send();
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(PlayLocation.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        PlayLocation.playlat = 12.5;
        PlayLocation.playlog = 77.25;
        // With the alarm state at stop, the next firing cancels the alarm and starts no service.
        session.setAlarmst("stop");
        alarms().peekNextScheduledAlarm().operation.send();
        idleUntil(() -> alarms().peekNextScheduledAlarm() == null);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
