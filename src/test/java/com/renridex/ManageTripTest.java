/*
 * Robolectric tests of the Manage Trip fragment in Home for driver 1. They cover its route
 * spinner, the stops and students of the chosen route, and the ticked students kept in the
 * session. They also cover the parent call, the history and settings links, and the Start button's
 * checks through to OnTrip. The helpers wait for the test server's replies, so each test reads
 * adapters that are already filled.
 */
package com.renridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.renridex.driver.R;
import com.renridex.services.PlayLocation;
import com.renridex.volley.AppController;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 7: the Manage Trip screen in Home, and its Start button. */
public class ManageTripTest extends DriverTestBase {
    private Home home;
    private Frag_ManageTrip trip;

    /** Driver 1's Manage Trip with its routes loaded. */
    private void manageTrip() {
        loggedIn("1", "9876543210", "driver123");
        home = home("ontrip");
        trip = shown(home, "Frag_ManageTrip");
        // Three entries: the Select placeholder and driver 1's two routes.
        idleUntil(() -> trip.spin_route_list.getAdapter() != null && trip.spin_route_list.getAdapter().getCount() == 3);
    }

    /** Chooses the spinner entry and waits for its stops and students. */
    private void choose(int position) {
        trip.spin_route_list.setSelection(position);
        // Both the stop list and the student list must be filled before any row is read.
        idleUntil(() -> trip.rolv.getAdapter() != null && trip.slist.getAdapter() != null);
    }

    private View row(int position) {
        // Builds a fresh row view from the adapter, so clicks reach the adapter's listeners
        // without the list laying the row out.
        return trip.slist.getAdapter().getView(position, null, trip.slist);
    }

    private void tick(int position) {
        row(position).findViewById(R.id.student_select_checkbox_ll).performClick();
    }

    @Test
    public void routeShowsItsStopsAndStudents() {
        manageTrip();
        assertEquals("Select", trip.spin_route_list.getAdapter().getItem(0));
        assertEquals("North Route", trip.spin_route_list.getAdapter().getItem(1));
        assertEquals("Driver 1", trip.manage_trip_driver_name_tv.getText().toString());
        choose(1);
        // Position 1 stores route 11 as the current route.
        assertEquals("11", session.getroute_id());
        ListAdapter stops = trip.rolv.getAdapter();
        assertEquals(3, stops.getCount());
        View stop = stops.getView(1, null, trip.rolv);
        assertEquals("Park Street", ((TextView) stop.findViewById(R.id.route_stop)).getText().toString());
        assertEquals("07:25", ((TextView) stop.findViewById(R.id.route_time)).getText().toString());
        assertEquals(3, trip.slist.getAdapter().getCount());
        assertEquals("Rahul Verma", ((TextView) row(1).findViewById(R.id.route_student_name)).getText().toString());
        // Start only appears once a real route is chosen.
        assertEquals(View.VISIBLE, trip.Start_trip.getVisibility());
    }

    @Test
    public void placeholderHidesTheRouteAndTheSavedPositionIsRestored() {
        // Saved before Home opens, so the fragment restores spinner position 2.
        session.setSelectRouteSpinpos(2);
        // the restored position may fetch its stops more than once: wait for every reply
        AtomicInteger inFlight = new AtomicInteger();
        // Counts queued and finished requests, so the wait below ends only when no reply is still
        // pending.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                inFlight.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                inFlight.decrementAndGet();
            }
        });
        manageTrip();
        // Route 12, at position 2, has two stops.
        idleUntil(() -> inFlight.get() == 0 && trip.rolv.getAdapter() != null && trip.rolv.getAdapter().getCount() == 2);
        assertEquals(2, trip.spin_route_list.getSelectedItemPosition());
        assertEquals("12", session.getroute_id());
        // Position 0 is the placeholder. It hides Start and the route views, clears the stop list
        // and saves position 0.
        trip.spin_route_list.setSelection(0);
        idleUntil(() -> trip.Start_trip.getVisibility() == View.GONE);
        assertNull(trip.rolv.getAdapter());
        assertEquals(View.GONE, trip.before_route_selection.getVisibility());
        assertEquals(0, session.getSelectRouteSpinpos());
    }

    @Test
    public void tickingOneSeveralOrAllKeepsTheIdsNewestFirst() {
        manageTrip();
        choose(1);
        tick(0);
        // Ids are stored comma-joined, with the newest tick first.
        assertEquals("501", session.getNotfSelecedstu());
        tick(2);
        assertEquals("503,501", session.getNotfSelecedstu());
        // Ticking a student a second time removes that id and keeps the others in order.
        tick(0);
        assertEquals("503", session.getNotfSelecedstu());
        // The header checkbox selects every student, listed from the last row back to the first:
        // 503,502,501.
        trip.student_select_checkbox_ll.performClick();
        assertEquals("503,502,501", session.getNotfSelecedstu());
        assertEquals(View.VISIBLE, trip.manage_trip_select_all_iv.getVisibility());
        // A second click deselects everyone and empties the stored string.
        trip.student_select_checkbox_ll.performClick();
        assertEquals("", session.getNotfSelecedstu());
        assertEquals(View.VISIBLE, trip.manage_trip_deselect_all_iv.getVisibility());

        // another route, as the spinner reports it, and select all before its students arrive
        trip.spin_route_list.getOnItemSelectedListener().onItemSelected(trip.spin_route_list, null, 2, 2);
        // Select all right after switching routes, before the new students arrive, leaves nothing
        // selected.
        trip.student_select_checkbox_ll.performClick();
        assertEquals("", session.getNotfSelecedstu());
    }

    @Test
    public void parentsNumberAsksForCallPermissionThenCalls() {
        manageTrip();
        choose(1);
        row(0).findViewById(R.id.route_student_mobno_ll).performClick();
        // Without CALL_PHONE the first tap only asks for it. After it is granted, the second tap
        // dials the parent's number.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        row(0).findViewById(R.id.route_student_mobno_ll).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9811111111", call.getDataString());
    }

    @Test
    public void historyAndSettingsLinks() {
        manageTrip();
        trip.manage_trip_hist_ll.performClick();
        shown(home, "Frag_Trip_history");
        // Returns to Manage Trip through Home and fetches the fragment again, since a new instance
        // is shown.
        home.ManageTrip();
        trip = shown(home, "Frag_ManageTrip");
        trip.manage_trip_setting_ll.performClick();
        shown(home, "Frag_Settings");
    }

    @Test
    public void startWithNobodyTickedAsksForAStudent() {
        manageTrip();
        choose(1);
        trip.Start_trip.performClick();
        // With no student ticked, the alert appears before any confirmation dialog.
        assertEquals(app.getString(R.string.please_select_student), alert());
    }

    @Test
    public void startOutsideTheAcademicYearShowsThePopup() {
        manageTrip();
        choose(1);
        tick(0);
        // An empty end date counts as outside the year, and so does a year that ended a year ago.
        session.setAcaEndDate("");
        trip.Start_trip.performClick();
        assertEquals(app.getString(R.string.acad_complete), academicPopup());
        // Dismissing first makes academicPopup read the second popup and not this one.
        dialogWith(R.id.dialog_title2).dismiss();
        academicYear(LocalDate.now().minusYears(2), LocalDate.now().minusYears(1));
        trip.Start_trip.performClick();
        assertEquals(app.getString(R.string.acad_complete), academicPopup());
    }

    @Test
    public void startWithoutAFixToastsAndWithOneReLogsInAndOpensOnTrip() {
        manageTrip();
        choose(1);
        tick(1);
        trip.Start_trip.performClick();
        TextView message = dialogWith(R.id.text_logout).findViewById(R.id.text_logout);
        assertEquals(app.getString(R.string.do_want_start_trip), message.getText().toString());
        confirm();
        // With playlat and playlog still at 0.0, the confirmed start only shows a toast and opens
        // nothing.
        assertEquals("Please wait Getting Gps Location", ShadowToast.getTextOfLatestToast());
        assertNull(started(home));
        // A fix written straight into PlayLocation's statics lets the next confirmation go
        // through.
        PlayLocation.playlat = 12.97;
        PlayLocation.playlog = 77.59;
        trip.Start_trip.performClick();
        confirm();
        assertEquals(OnTrip.class.getName(), startedAfterReply(home));
        // Home finishes once OnTrip is opened.
        assertTrue(home.isFinishing());
    }
}
