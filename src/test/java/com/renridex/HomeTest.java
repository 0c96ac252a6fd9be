/*
 * Robolectric tests of Home, each opened with a frag_type extra. They check that it routes to
 * OnTrip, Manage Trip or Login from the session and the test server's data, and that it steps back
 * through its fragments. They also cover the academic-year window and the re-login when the screen
 * changes.
 */
package com.renridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.renridex.driver.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5, 17 and 18: Home's routing, the academic-year check and the re-login on a screen change. */
public class HomeTest extends DriverTestBase {

    @Test
    public void runningTripOpensOnTripAndNoneOpensManageTrip() {
        // Driver 3 has a running trip on the server, so Home restores trip 9003 with its start
        // point and opens OnTrip.
        loggedIn("3", "9000011111", "route7pass");
        Home home = home("login");
        assertEquals(OnTrip.class.getName(), startedAfterReply(home));
        assertEquals("run", session.getRunTripState());
        assertEquals("9003", session.getTripId());
        assertEquals("12.9352", session.getSourceMarkerLat());

        // Driver 1 has no running trip, so the run state stays empty and Manage Trip is shown.
        loggedIn("1", "9876543210", "driver123");
        home = home("home");
        shown(home, "Frag_ManageTrip");
        assertEquals("", session.getRunTripState());
    }

    @Test
    public void loggedOutOpensLogin() {
        assertEquals(Login.class.getName(), started(home("home")));
    }

    @Test
    public void backKeyExitsFromManageTripAndStepsBackFromSettingsAndChangePassword() {
        loggedIn("1", "9876543210", "driver123");
        Home home = home("ontrip");
        home.Change_pass();
        shown(home, "Frag_Change_password_new");
        home.onBackPressed();
        shown(home, "Frag_Settings");
        home.onBackPressed();
        shown(home, "Frag_ManageTrip");
        home.onBackPressed();
        // From Manage Trip, a back press only shows the exit toast.
        assertEquals(app.getString(R.string.click_back_to_exit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outsideTheAcademicYearThePopupLogsOut() {
        loggedIn("1", "9876543210", "driver123");
        // An academic year that ended a year ago makes the popup appear as soon as Home opens.
        academicYear(LocalDate.now().minusYears(2), LocalDate.now().minusYears(1));
        Home home = home("ontrip");
        assertEquals(app.getString(R.string.acad_complete), academicPopup());
        dialogWith(R.id.dialog_title2).findViewById(R.id.alert_ok2).performClick();
        assertFalse(session.isUserLoggedIn());
        assertEquals(Login.class.getName(), started(home));
    }

    @Test
    public void screenChangeReLoginRefreshesTheYearOrLogsOut() {
        loggedIn("1", "9876543210", "driver123");
        String start = LocalDate.now().minusDays(1).toString();
        session.setAcaStartDate(start);
        Home home = home("ontrip");
        home.Settings();
        // Opening Settings re-logs in, and that rewrites the start date the test set to yesterday.
        idleUntil(() -> !start.equals(session.getAcadStartDate()));
        assertTrue(session.isUserLoggedIn());

        // With a wrong stored password the re-login fails, so the session ends and Login opens.
        session.setPwd("not-the-password");
        home.trip_history();
        assertEquals(Login.class.getName(), startedAfterReply(home));
        assertFalse(session.isUserLoggedIn());
    }
}
