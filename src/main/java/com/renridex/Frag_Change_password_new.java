/*
 * Lets a signed-in user change their password. Three fields are checked locally in a fixed order,
 * and only a passing set triggers changepwd, which POSTs the current and new password with ids
 * from SessionManager. On a success status the new password is stored in the session and the
 * screen is replaced by Frag_Settings; any other outcome shows an alert. The soft keyboard is
 * forced open when the view is built, and it is hidden when the outer layout is touched and in
 * onStop.
 */
package com.renridex;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renridex.volley.AppController;
import com.renridex.driver.R;
import com.renridex.helpers.AppMethods;
import com.renridex.helpers.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Frag_Change_password_new extends Fragment {
    /**
     * Current, new and confirmation password fields; changepwd reads et1_cpw and et3_cnpw again
     * when the request body is built.
     */
    EditText et1_cpw, et2_nw, et3_cnpw;
    Button submit_chng1;
    LinearLayout chngpwd_back_ll, hiding_keyboard;
    SessionManager session;
    public Frag_Change_password_new() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_change_password, container, false);
        et1_cpw = (EditText) view.findViewById(R.id.cpw_text_et1);
        et2_nw = (EditText) view.findViewById(R.id.cpw_text_et2);
        et3_cnpw = (EditText) view.findViewById(R.id.cpw_text_et3);
        submit_chng1 = (Button) view.findViewById(R.id.sub_chng);
        chngpwd_back_ll = (LinearLayout) view.findViewById(R.id.chngpwd_back_ll);
        hiding_keyboard = (LinearLayout) view.findViewById(R.id.linearlayout0_key);
        // Touches on this layout hide the keyboard, and returning true consumes the touch so it
        // goes no further.
        hiding_keyboard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(hiding_keyboard.getWindowToken(), 0);
                return true;
            }
        });
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        chngpwd_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throws ClassCastException if the host activity is not Home.
                Home h1 = (Home) getActivity();
                h1.Settings();
            }
        });
        session = new SessionManager(getActivity());

        AppMethods.AcadYearCheck(getActivity());

        submit_chng1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Checks run top to bottom and stop at the first failure, each showing one alert:
                // empty current, current under 6 characters, empty new, new under 6, empty
                // confirmation, then confirmation differing from new. For example, a 5-character
                // current password fails at the second check even if the other fields are empty.
                if (et1_cpw.getText().toString().equals("")) {
                    AppMethods.AlertDialogOk(getActivity(), getString(R.string.cur_pwd_empty));

                } else if (et1_cpw.getText().length() < 6) {
                    AppMethods.AlertDialogOk(getActivity(), getString(R.string.cur_pwd_notvalid));
                } else if (et2_nw.getText().toString().equals("")) {
                    AppMethods.AlertDialogOk(getActivity(), getString(R.string.new_pwd_empty));
                } else if (et2_nw.getText().length() < 6) {
                    AppMethods.AlertDialogOk(getActivity(), getString(R.string.new_pwd_notvalid));
                } else if (et3_cnpw.getText().toString().equals("")) {
                    AppMethods.AlertDialogOk(getActivity(), getString(R.string.confr_pwd_empty));
                } else if (!et2_nw.getText().toString().equals(et3_cnpw.getText().toString())) {
                    AppMethods.AlertDialogOk(getActivity(), getString(R.string.new_pwd_confrm_notmatch));
                } else if (et2_nw.getText().toString().equals(et3_cnpw.getText().toString())) {
                    changepwd();
                }
            }
        });
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uses the first field's window token to hide any keyboard this screen left open; it
        // relies on onCreateView having set et1_cpw.
        closeKeyboard(getActivity(), et1_cpw.getWindowToken());
        Log.e("leave", "On Stop called in leave---");
    }

    public void changepwd() {
        // The progress dialog is dismissed in both the response and the error callback.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.show();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://appserver.example/mobapp_ver1api/driverv1/driver_change_password", new Response.Listener<String>() {
            @Override
            public void onResponse(String chng_pwd_json) {
                Log.e("chnge", "chnge" + chng_pwd_json);
                try {
                    JSONObject object = null;
                    Log.v("json***", "json****" + chng_pwd_json);
                    object = new JSONObject(chng_pwd_json);
                    // Any status other than success is reported as an invalid current password,
                    // whatever the server's reason.
                    if (object.getString("status").equals("success")) {
                        // Saves the confirmation field, which equals the new password once
                        // validation has passed.
                        session.setPwd(et3_cnpw.getText().toString());
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction ftran = fm.beginTransaction();
                        Frag_Settings seti = new Frag_Settings();
                        // Replaces without addToBackStack, so Back does not return to this form.
                        ftran.replace(R.id.frame, seti);
                        ftran.commit();
                        AppMethods.AlertDialogOk(getActivity(), getString(R.string.pwd_change_suc));
                    } else {
                        AppMethods.AlertDialogOk(getActivity(), getString(R.string.cur_pwd_notvalid));
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing status key lands here and shows the server error
                    // alert.
                    e.printStackTrace();
                    AppMethods.AlertDialogOk(getActivity(), getString(R.string.server_error));
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError er) {
                // Network or HTTP failures only log and close the dialog, with no alert shown.
                Log.e("error", "error" + er.toString());
                pDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "YOUR_AUTH_TOKEN");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // Sent form-encoded in the POST body when Volley builds it.
                // session.getPhoneNumber() goes under the email key, and the new password is taken
                // from the confirmation field.
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", session.getPhoneNumber());
                params.put("driver_id", session.getdriver_id());
                params.put("password", et1_cpw.getText().toString());
                params.put("new_password", et3_cnpw.getText().toString());
                return params;
            }
        };
        // Turns off Volley's response cache so every submit reaches the server.
        sr.setShouldCache(false);
        queue.add(sr);
    }


    /**
     * Hides the soft keyboard attached to the given window token; flag 0 adds no extra hide
     * conditions.
     */
    public static void closeKeyboard(Context c, IBinder windowToken) {
        InputMethodManager mgr = (InputMethodManager) c
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }


}
