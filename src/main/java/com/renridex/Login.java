/*
 * Signs a driver in with a phone number and password, and offers a forgot-password request from
 * the same screen. Starting the screen also starts the PlayLocation service and reads the Firebase
 * instance token, which is sent as the device id on login. A valid sign-in posts to the login
 * endpoint, saves the driver's details and credentials in SessionManager, and opens Home with
 * "frag_type" set to "login". Two layouts swap visibility between the sign-in form and the
 * forgot-password entry.
 */
package com.renridex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renridex.volley.AppController;
import com.google.firebase.iid.FirebaseInstanceId;
import com.renridex.driver.R;
import com.renridex.helpers.AppMethods;
import com.renridex.helpers.ConnectionDetector;
import com.renridex.helpers.SessionManager;
import com.renridex.services.PlayLocation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Login extends AppCompatActivity {
    EditText et_email, et_password, login_forpwd_et;
    SessionManager session;
    TextView login_about_tv, login_b;
    ImageView login_forpwd_bg_iv;
    TextView forpwd;
    /**
     * Flipped on each forgot-password submit from the field's icon; nothing here reads it.
     */
    boolean val = false;
    ProgressDialog progd;
    ConnectionDetector cd;
    LinearLayout login_forpwd_ll1, login_forpwd_ll2;
    /**
     * Filled from the last successful login reply before being copied into the session.
     */
    String Driver_id, Driver_name, School_id, academic_year_id, driver_picture, driver_email;
    /**
     * May be null if no token is available yet; getParams then sends an empty device_id.
     */
    String regid;
    /**
     * Counts back presses and is never reset, so the first press only warns and every later press
     * leaves.
     */
    int back_button_count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initData();
    }

    public void initData() {

        // Read once on setup, so the token sent at login is the one available when the screen was
        // created.
        regid = FirebaseInstanceId.getInstance().getToken();
        session = new SessionManager(getApplicationContext());
        progd = new ProgressDialog(this);
        cd = new ConnectionDetector(getApplicationContext());
        et_email = (EditText) findViewById(R.id.email);
        et_password = (EditText) findViewById(R.id.password);
        // The location service is started every time this screen is set up, before the driver has
        // signed in.
        Intent in = new Intent(this, PlayLocation.class);
        startService(in);

        login_forpwd_bg_iv = (ImageView) findViewById(R.id.login_forpwd_bg_iv);

        login_about_tv = (TextView) findViewById(R.id.login_about_tv);
        Log.e("Login","Login");
        Log.e("getRegistrationId","getRegistrationId" + regid);
        Log.e("-----------------","-----------------");
        login_about_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is passed, but this class does not override onActivityResult.
                startActivityForResult(new Intent(Login.this, AboutusActivity.class), 2);
            }
        });

        login_forpwd_ll1 = (LinearLayout) findViewById(R.id.login_forpwd_ll1);
        login_forpwd_ll2 = (LinearLayout) findViewById(R.id.login_forpwd_ll2);

        login_forpwd_et = (EditText) findViewById(R.id.login_forpwd_et);

        login_b = (TextView) findViewById(R.id.login_b);

        login_b.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty number, number rejected
                // by AppMethods.isValidMobno, empty password, then fewer than 6 characters; e.g. a
                // 5-character password shows password_notvalid.
                if (et_email.length() == 0) {
                    AppMethods.AlertDialogOk(Login.this, getString(R.string.email_empty));
                } else if (!AppMethods.isValidMobno(et_email.getText().toString())) {
                    AppMethods.AlertDialogOk(Login.this, getString(R.string.email_format_notvalid));
                } else if (et_password.length() == 0) {
                    AppMethods.AlertDialogOk(Login.this, getString(R.string.password_empty));
                } else if (et_password.length() < 6) {
                    AppMethods.AlertDialogOk(Login.this, getString(R.string.password_notvalid));
                } else {
                    login();

                    // login() only queues the request, so this write happens before getParams
                    // runs, and getParams writes the same password again.
                    session.setPwd(et_password.getText().toString());

                }
            }
        });

        forpwd = (TextView) findViewById(R.id.tv_frgtpass);
        forpwd.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View arg0) {
                // Shows the forgot-password entry layout and hides the sign-in form layout.
                forgotpwdVisible(false);

            }
        });
        login_forpwd_et.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; the order is left,
                // top, right, bottom.
                final int DRAWABLE_RIGHT = 2;
                // touch released on the right-hand drawable of the field
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The tap counts as a press on the icon when its screen X is at or past the
                    // field's right edge minus the icon width; e.g. right 600 and icon width 48
                    // accept X of 552 or more.
                    if (event.getRawX() >= (login_forpwd_et.getRight() - login_forpwd_et.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Switches back to the sign-in layout before submitting the request.
                        forgotpwdVisible(true);
                        val = !val;
                        checkForgotPwd();
                        return true;
                    }
                }
                return false;
            }
        });

        // Starts with the sign-in layout visible and the forgot-password layout hidden.
        forgotpwdVisible(true);
    }

    /**
     * true shows ll1 and the background image and hides ll2; false does the opposite.
     */
    public void forgotpwdVisible(boolean state) {
        if (state) {
            login_forpwd_ll1.setVisibility(View.VISIBLE);
            login_forpwd_bg_iv.setVisibility(View.VISIBLE);
            login_forpwd_ll2.setVisibility(View.GONE);
        } else {
            login_forpwd_ll2.setVisibility(View.VISIBLE);
            login_forpwd_ll1.setVisibility(View.GONE);
            login_forpwd_bg_iv.setVisibility(View.GONE);
        }
    }

    public void checkForgotPwd() {

        // Captured before the field is cleared below, so frpwd still gets the typed value.
        String log_email = login_forpwd_et.getText().toString();
        if (login_forpwd_et.length() == 0) {
            AppMethods.AlertDialogOk(Login.this, getString(R.string.email_empty));

        } else if (!AppMethods.isValidMobno(login_forpwd_et.getText().toString())) {
            AppMethods.AlertDialogOk(Login.this, getString(R.string.email_format_notvalid));
            // The field is cleared on a rejected format and after a submit, but not when it is
            // empty.
            login_forpwd_et.setText("");

        } else {
            frpwd(log_email);
            login_forpwd_et.setText("");
        }
    }

    /**
     * Queues a POST to the login endpoint with a blocking dialog. On a success status the driver's
     * details are stored and Home opens; otherwise the server's message is shown.
     */
    public void login() {
        Log.e("driver", "email--" + et_email.getText().toString());
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        Log.e("Params", "login: https://api.driverapp.example/mobapp_ver1api/driverv1/driver_login2");
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.driverapp.example/mobapp_ver1api/driverv1/driver_login2", new Response.Listener<String>() {
            @Override
            public void onResponse(String login_json) {
                try {
                    Log.e("login1", "login_json" + login_json);
                    JSONObject jobj = new JSONObject(login_json);
                    String status = jobj.getString("status");
                    String message = jobj.getString("message");
                    if (status.equals("success")) {
                        // Keeps the whole raw reply in the session alongside the individual fields
                        // below.
                        session.setlog_obj(login_json);
                        Log.e("login1", "login_json" + login_json);
                        JSONObject jobj2 = jobj.getJSONObject("driver_info");
                        Driver_id = jobj2.getString("driver_id");
                        Driver_name = jobj2.getString("driver_name");
                        driver_picture = jobj2.getString("driver_pic");
                        driver_email = jobj2.getString("driver_email");
                        academic_year_id = jobj2.getString("academic_year_id");
                        Log.e("academic_year_id", "academic_year_id" + jobj2.getString("academic_year_id"));
                        School_id = jobj2.getString("school_id");

                        String academic_startdate = jobj2.getString("academic_startdate");
                        String academic_enddate = jobj2.getString("academic_enddate");

                        Log.e("Driver_name", "Driver_name" + Driver_name);

                        Intent inten = new Intent(Login.this, Home.class);
                        inten.putExtra("frag_type", "login");
                        startActivity(inten);
                        // finish() does not end this callback, so the session writes below still
                        // run.
                        finish();
                        session.setdriver_id(Driver_id);
                        session.setdriver_pic(driver_picture);
                        session.setdriver_name(Driver_name);
                        session.setSchoolid(School_id);
                        session.setAcadamicid(academic_year_id);
                        // Marks the session as logged in; Home checks this in onCreate and
                        // onResume to decide whether to return here.
                        session.createUserLoginSession();
                        session.setemailid(driver_email);

                        session.setAcaStartDate(academic_startdate);
                        session.setAcaEndDate(academic_enddate);
                    }
                    else {
                    // A non-success reply shows the server's own message.
                    AppMethods.AlertDialogOk(Login.this,message);
                        }
                } catch (Exception e) {
                    // Any missing key, including "message", lands here and shows the generic
                    // server error.
                    e.printStackTrace();
                    AppMethods.AlertDialogOk(Login.this, getString(R.string.server_error));
                }
                // Dismissed after both the success and failure branches, since it sits outside the
                // try.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError er) {
                pDialog.dismiss();
                AppMethods.AlertDialogOk(Login.this, getString(R.string.server_error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "YOUR_API_KEY");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Log.e("driver", "At params email--" + et_email.getText().toString());

                // Saving the phone number and password here lets Home.login() re-post the same
                // credentials later.
                session.setPhoneNumber(et_email.getText().toString());
                session.setPwd(et_password.getText().toString());

                params.put("email", et_email.getText().toString());
                params.put("password", et_password.getText().toString());
                // The empty string stands in for the token so the parameter map never holds null.
                params.put("device_id", regid != null ? regid : "");

                return params;
            }
        };
        sr.setShouldCache(false);
        queue.add(sr);
    }

    /**
     * Posts the entered number and shows the server's message whatever the status; parse failures
     * and network errors only dismiss the dialog.
     */
    public void frpwd(final String mob_no) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.driverapp.example/mobapp_ver1api/driverv1/driver_forgotpwd", new Response.Listener<String>() {
            @Override
            public void onResponse(String forgpwd_json) {
                // Dismissed before parsing, so a bad reply leaves no dialog behind.
                pDialog.dismiss();
                Log.e("pswd", "pswd" + forgpwd_json);
                try {
                    JSONObject jobj = new JSONObject(forgpwd_json);
                    String status = jobj.getString("status");
                    String message = jobj.getString("message");
                    if (status.equals("success")) {
                        AppMethods.AlertDialogOk(Login.this, message);
                    } else {
                        AppMethods.AlertDialogOk(Login.this, message);
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError er) {
                // No alert is shown on a network error, only a log entry.
                Log.e("error", "error" + er.toString());
                pDialog.dismiss();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "YOUR_API_KEY");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", mob_no);
                Log.e("driver", "params--" + params.toString());

                return params;
            }
        };
        sr.setShouldCache(false);
        queue.add(sr);
    }

    /**
     * Any touch that no child view consumes hides the soft keyboard, and returning true marks the
     * event handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        return true;
    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    public void loghideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // First press shows a toast; the second and every later press opens the home screen and
        // finishes this activity.
        back_button_count++;
        if (back_button_count == 1) {
            Toast.makeText(Login.this, getResources().getString(R.string.press_back_again_to_exit), Toast.LENGTH_LONG).show();
        } else {
            Intent j = new Intent(Intent.ACTION_MAIN);
            j.addCategory(Intent.CATEGORY_HOME);
            j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            j.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(j);
            finish();
        }
    }
}
