package com.renridex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.renridex.driver.R;
import com.renridex.helpers.SessionManager;
import com.renridex.services.PlayLocation;
import com.renridex.volley.AppController;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the driver API replacement once for the test JVM, and holds what the job tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class DriverTestBase {
    protected Application app;
    protected SessionManager session;

    @Before
    public void setUpApp() throws Exception {
        startServer();
        // the support library's singleton outlives Robolectric's reset, with the receivers of earlier tests
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        app = RuntimeEnvironment.getApplication();
        session = new SessionManager(app);
        PlayLocation.playlat = 0;
        PlayLocation.playlog = 0;
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Replies still on their way belong to this test's screens: none may reach the next test. */
    @After
    public void dropOpenRequests() {
        AppController.getInstance().getRequestQueue().cancelAll(request -> true);
    }

    private static synchronized void startServer() throws Exception {
        if (System.getProperty("driverapi.started") != null) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process server = new ProcessBuilder(java, "stubs/server/DriverApiServer.java")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (!"ready".equals(line)) {
            throw new IllegalStateException("driver API replacement did not start: " + line);
        }
        System.setProperty("driverapi.started", "true");
    }

    /** A driver of stubs/server/driver-data.tsv, logged in as Login leaves the session. */
    protected void loggedIn(String driverId, String mobile, String password) {
        session.setdriver_id(driverId);
        session.setdriver_name("Driver " + driverId);
        session.setPhoneNumber(mobile);
        session.setPwd(password);
        session.setSchoolid("1");
        session.setAcadamicid("25");
        academicYear(LocalDate.now().minusMonths(6), LocalDate.now().plusMonths(6));
        session.createUserLoginSession();
    }

    protected void academicYear(LocalDate start, LocalDate end) {
        session.setAcaStartDate(start.toString());
        session.setAcaEndDate(end.toString());
    }

    /** Runs the main looper until the condition holds, while replies arrive from the replacement. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The latest shown dialog that holds the view, or null. */
    protected static Dialog dialogWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The text of the latest AppMethods alert (OK dialog), or null. */
    protected static String alert() {
        Dialog dialog = dialogWith(R.id.alert_dial_utils_tv);
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.alert_dial_utils_tv)).getText().toString();
    }

    /** The text of the latest academic-year popup while it shows, or null. */
    protected static String academicPopup() {
        Dialog dialog = dialogWith(R.id.dialog_title2);
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.dialog_title2)).getText().toString();
    }

    /** The URLs of the requests that the app's queue finishes from now on. */
    protected static List<String> requests() {
        List<String> urls = new CopyOnWriteArrayList<>();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> urls.add(request.getUrl()));
        return urls;
    }

    /** The class name of the next activity started from the activity, or null. */
    protected static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static String startedAfterReply(Activity activity) {
        String[] name = new String[1];
        idleUntil(() -> (name[0] = started(activity)) != null);
        return name[0];
    }

    /** Posts a form to the replacement directly, to set up or read its state. */
    protected static String post(String call, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://api.driverapp.example/mobapp_ver1api/driverv1/" + call).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Home as OnTrip or Splash opens it, with its fragment of the given tag once shown. */
    protected static Home home(String fragType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home.class).putExtra("frag_type", fragType);
        return Robolectric.buildActivity(Home.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T shown(Home home, String tag) {
        Object[] fragment = new Object[1];
        idleUntil(() -> (fragment[0] = home.getFragmentManager().findFragmentByTag(tag)) != null);
        return (T) fragment[0];
    }

    /** Clicks the "yes" of the latest yes/no dialog. */
    protected static void confirm() {
        dialogWith(R.id.alert3_yes).findViewById(R.id.alert3_yes).performClick();
    }
}
