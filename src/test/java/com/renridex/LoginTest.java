/*
 * Robolectric tests of the Login screen against the test server. A good sign-in fills the session
 * and opens Home, and each bad input shows its own validation alert. Forgot-password checks the
 * number and then shows the server's reply, and About us opens a page whose back view finishes it.
 * The helpers type into fields, click, and return the latest alert text.
 */
package com.renridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.driver.PrivacyUrls;
import com.renridex.driver.R;
import com.renridex.helpers.AppMethods;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 2 to 4: log in, forgot password and about us, from the Login screen. */
public class LoginTest extends DriverTestBase {

    /**
     * Each call builds a fresh activity taken through create, start and resume.
     */
    private Login login() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    private String signIn(Login login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_b).performClick();
        // Read right after the click, so only alerts shown at once by validation appear here.
        // Server replies need idleUntil.
        return alert();
    }

    /** Types the number in the forgot-password field and taps its right-hand icon. */
    private String forgot(Login login, String mobile) {
        login.findViewById(R.id.tv_frgtpass).performClick();
        EditText field = login.findViewById(R.id.login_forpwd_et);
        field.setText(mobile);
        // The touch lands one pixel inside the field's right edge, where the icon sits, and only
        // an ACTION_UP is sent.
        float x = field.getRight() - 1;
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        return alert();
    }

    @Test
    public void goodLoginFillsSessionAndOpensHome() {
        Login login = login();
        login.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // With no push registration id, the login must still go through.
        login.regid = null;
        List<String> urls = requests();
        signIn(login, "9876543210", "driver123");
        assertEquals(Home.class.getName(), startedAfterReply(login));
        // The first request to finish after the listener was added must go over HTTPS.
        assertTrue(urls.get(0).startsWith("https://"));
        assertTrue(session.isUserLoggedIn());
        assertEquals("1", session.getdriver_id());
        assertEquals("Ravi Kumar", session.getdriver_name());
        assertEquals("http://appserver.example/img/driver1.png", session.getdriver_pic());
        assertEquals("1", session.getSchoolid());
        assertFalse(session.getAcadamicid().isEmpty());
        // The academic dates saved from the reply must pass AcadYearTrip.
        assertTrue(AppMethods.AcadYearTrip(app));
        assertEquals("9876543210", session.getPhoneNumber());
        assertEquals("driver123", session.getPwd());
    }

    @Test
    public void badInputShowsItsAlertAndWrongPasswordTheServersMessage() {
        Login login = login();
        // Each input breaks exactly one rule, so each alert identifies which check rejected it.
        assertEquals(login.getString(R.string.email_empty), signIn(login, "", "driver123"));
        assertEquals(login.getString(R.string.email_format_notvalid), signIn(login, "98765", "driver123"));
        assertEquals(login.getString(R.string.password_empty), signIn(login, "9876543210", ""));
        assertEquals(login.getString(R.string.password_notvalid), signIn(login, "9876543210", "abc"));
        signIn(login, "9876543210", "wrongpass");
        // A well-formed but wrong password reaches the server. Its message is shown as sent, and
        // no session is created.
        idleUntil(() -> "Invalid mobile number or password".equals(alert()));
        assertFalse(session.isUserLoggedIn());
    }

    @Test
    public void forgotPasswordChecksTheNumberAndShowsTheServersMessage() {
        Login login = login();
        assertEquals(login.getString(R.string.email_empty), forgot(login, ""));
        assertEquals(login.getString(R.string.email_format_notvalid), forgot(login, "12345"));
        // A registered number gets the server's success text, and an unknown number gets the
        // not-registered text.
        forgot(login, "9123456780");
        idleUntil(() -> "Your password has been sent to your mobile number".equals(alert()));
        forgot(login, "9999999999");
        idleUntil(() -> "This mobile number is not registered".equals(alert()));
    }

    @Test
    public void aboutUsShowsThePageAndItsBackViewFinishes() {
        Login login = login();
        login.findViewById(R.id.login_about_tv).performClick();
        // About us is started for a result. The test then builds AboutusActivity itself, because
        // Robolectric doesn't launch started activities.
        assertEquals(AboutusActivity.class.getName(), shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        assertEquals(PrivacyUrls.aboutus, shadowOf((WebView) about.findViewById(R.id.about_us_wv)).getLastLoadedUrl());
        // The first child of the layout's root is the back view clicked below.
        ViewGroup root = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        assertTrue(about.isFinishing());
    }
}
