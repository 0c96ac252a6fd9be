/*
 * Drives the driver's settings screens under Robolectric: trip history with its map dialog, the
 * links and the terms page, logout that is confirmed or refused, and the change password form's
 * checks. Each test logs a driver in through the base class, opens Home in its "ontrip" state and
 * moves between fragments by clicking views. Where a step waits on a server reply, the test polls
 * idleUntil and then reads the fragment in R.id.frame. Each test sets the home field before the
 * helpers that read it (inFrame and changePassword) run.
 */
package com.renridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.renridex.driver.R;
import com.renridex.helpers.GifMovieView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 to 16: trip history, settings, change password and terms. */
public class SettingsTest extends DriverTestBase {
    /**
     * Set by settings() or at the start of a test; inFrame and changePassword read it, so they
     * must run only after it is set.
     */
    private Home home;

    /**
     * Logs the driver in, opens Home, switches it to settings and returns the fragment that shown
     * reports; the three arguments go unchanged to loggedIn.
     */
    private Frag_Settings settings(String driverId, String mobile, String password) {
        loggedIn(driverId, mobile, password);
        home = home("ontrip");
        home.Settings();
        return shown(home, "Frag_Settings");
    }

    /**
     * The fragment now in the frame container; polled through idleUntil wherever a test waits for
     * the frame to change.
     */
    private Fragment inFrame() {
        return home.getFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * Fills the current, new and confirm fields, submits, and returns the alert text that follows,
     * so each call checks one outcome of the form.
     */
    private String changePassword(String current, String fresh, String confirm) {
        Frag_Change_password_new change = shown(home, "Frag_Change_password_new");
        change.et1_cpw.setText(current);
        change.et2_nw.setText(fresh);
        change.et3_cnpw.setText(confirm);
        change.submit_chng1.performClick();
        return alert();
    }

    @Test
    public void tripHistoryListsEndedTripsAndShowsTheMap() {
        loggedIn("1", "9876543210", "driver123");
        home = home("ontrip");
        home.trip_history();
        Frag_Trip_history history = shown(home, "Frag_Trip_history");
        // Row 0 is read only once the list has an adapter; before that, getAdapter() is null and
        // the getView call would fail.
        idleUntil(() -> history.hist_lv.getAdapter() != null);
        View row = history.hist_lv.getAdapter().getView(0, null, history.hist_lv);
        assertEquals("20-11-2026", ((TextView) row.findViewById(R.id.trip_hist_date)).getText().toString());
        assertEquals("07:08 to 07:52", ((TextView) row.findViewById(R.id.trip_hist_time)).getText().toString());
        assertEquals("North Route", ((TextView) row.findViewById(R.id.trip_hist_source_dest)).getText().toString());
        // The map image on a row opens a dialog holding a GifMovieView, and the dialog's close
        // view must dismiss it again.
        row.findViewById(R.id.trip_hist_mapimg).performClick();
        Dialog map = dialogWith(R.id.trans_trip_hist_gif);
        assertTrue(map.isShowing());
        assertTrue(map.findViewById(R.id.trans_trip_hist_gif) instanceof GifMovieView);
        map.findViewById(R.id.trans_hist_close).performClick();
        assertFalse(map.isShowing());

        // Both header links are checked: the settings link, then, after history is reopened, the
        // route link, which must lead to Frag_ManageTrip.
        history.trip_hist_setting_ll.performClick();
        shown(home, "Frag_Settings");
        home.trip_history();
        ((Frag_Trip_history) shown(home, "Frag_Trip_history")).trip_hist_route_ll.performClick();
        shown(home, "Frag_ManageTrip");
    }

    @Test
    public void settingsLinksAndTermsBackToSettings() {
        Frag_Settings settings = settings("1", "9876543210", "driver123");
        settings.getView().findViewById(R.id.setting_terms_ll).performClick();
        // Waits for the terms fragment before reading it, then checks that its web view loaded the
        // bundled asset page.
        idleUntil(() -> inFrame() instanceof Frag_TermsConditionsFrag);
        Frag_TermsConditionsFrag terms = (Frag_TermsConditionsFrag) inFrame();
        assertEquals("file:///android_asset/tandc.html", shadowOf(terms.webview).getLastLoadedUrl());
        terms.terms_back.performClick();
        idleUntil(() -> inFrame() instanceof Frag_Settings);

        ((Frag_Settings) inFrame()).setting_chng_pwd_ll.performClick();
        ((Frag_Change_password_new) shown(home, "Frag_Change_password_new")).chngpwd_back_ll.performClick();
        ((Frag_Settings) shown(home, "Frag_Settings")).setting_back_ll.performClick();
        shown(home, "Frag_ManageTrip");
    }

    @Test
    public void logoutConfirmedClearsTheSessionAndOpensLogin() {
        Frag_Settings settings = settings("1", "9876543210", "driver123");
        settings.getView().findViewById(R.id.logout).performClick();
        // Accepts the logout question; only then is a request made.
        confirm();
        // Login must be the next activity Home starts, and the session must be empty: logged out,
        // with the driver id reset to the empty string.
        assertEquals(Login.class.getName(), startedAfterReply(home));
        assertFalse(session.isUserLoggedIn());
        assertEquals("", session.getdriver_id());
    }

    @Test
    public void logoutRefusedToastsFail() {
        // Same mobile and password as the confirmed case but driver id 99, so only the id differs;
        // the refusal must show a "fail" toast and leave the session logged in.
        Frag_Settings settings = settings("99", "9876543210", "driver123");
        settings.getView().findViewById(R.id.logout).performClick();
        confirm();
        idleUntil(() -> "fail".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(session.isUserLoggedIn());
    }

    @Test
    public void changePasswordChecksEachFieldThenStoresTheNewOne() {
        // Driver 4's password, wheels2026, is the current password that every case below expects
        // to be accepted.
        settings("4", "9888877777", "wheels2026");
        List<String> urls = requests();
        home.Change_pass();
        // One mistake per call, in the order the form checks them: current empty, current invalid,
        // new empty, new invalid, confirm empty, then new and confirm not matching.
        assertEquals(app.getString(R.string.cur_pwd_empty), changePassword("", "newpass1", "newpass1"));
        assertEquals(app.getString(R.string.cur_pwd_notvalid), changePassword("abc", "newpass1", "newpass1"));
        assertEquals(app.getString(R.string.new_pwd_empty), changePassword("wheels2026", "", ""));
        assertEquals(app.getString(R.string.new_pwd_notvalid), changePassword("wheels2026", "abc", "abc"));
        assertEquals(app.getString(R.string.confr_pwd_empty), changePassword("wheels2026", "newpass1", ""));
        assertEquals(app.getString(R.string.new_pwd_confrm_notmatch), changePassword("wheels2026", "newpass1", "newpass2"));

        // A current password of valid form that is not the driver's must bring the same alert as a
        // malformed one; it is waited for rather than read at once.
        changePassword("not-mine-1", "newpass1", "newpass1");
        idleUntil(() -> app.getString(R.string.cur_pwd_notvalid).equals(alert()));
        changePassword("wheels2026", "newpass1", "newpass1");
        idleUntil(() -> app.getString(R.string.pwd_change_suc).equals(alert()));
        // After success, the session holds the new password and the frame is back on settings.
        assertEquals("newpass1", session.getPwd());
        assertTrue(inFrame() instanceof Frag_Settings);
        // Logging in again with the new password through driver_login shows that the change
        // reached the server, not just the session.
        assertTrue(post("driver_login", "email=9888877777&password=newpass1").contains("success"));
        assertTrue(urls.contains("https://appserver.example/mobapp_ver1api/driverv1/driver_change_password"));
        // Every request recorded during the test must use https, not only the change password
        // call.
        assertTrue(urls.stream().allMatch(url -> url.startsWith("https://")));
    }
}
