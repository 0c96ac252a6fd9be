/*
 * Builds the settings screen. Back and change-password controls hand navigation to the host Home
 * activity, a terms control swaps in Frag_TermsConditionsFrag, and a logout card opens a yes/no
 * dialog. Confirming calls Log_out, which POSTs the session's driver_id. Only on a success status
 * does it open Login, finish the host activity and clear the session. The SessionManager set in
 * onCreateView is read by Log_out's request, so Log_out relies on onCreateView having run.
 */
package com.renridex;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.renridex.driver.R;
import com.renridex.helpers.AppMethods;
import com.renridex.helpers.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Frag_Settings extends Fragment {

    LinearLayout setting_back_ll, setting_chng_pwd_ll;
    SessionManager session;

    public Frag_Settings() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_settings, container, false);

        session = new SessionManager(getActivity());
        setting_back_ll = (LinearLayout) view.findViewById(R.id.setting_back_ll);
        setting_chng_pwd_ll = (LinearLayout) view.findViewById(R.id.setting_chng_pwd_ll);
        CardView Logout = (CardView) view.findViewById(R.id.logout);
        AppMethods.AcadYearCheck(getActivity());
        Logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Dialog is built on every click; its transparent window background lets the
                // alert_dialogue_yes_no layout draw its own shape.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.alert_dialogue_yes_no);
                TextView title = (TextView) dialog.findViewById(R.id.title_logout);
                title.setText(getString(R.string.logout));
                title.setTextColor(getResources().getColorStateList(R.color.title));
                TextView neg = (TextView) dialog.findViewById(R.id.alert3_no);
                TextView ok = (TextView) dialog.findViewById(R.id.alert3_yes);
                TextView msg1 = (TextView) dialog.findViewById(R.id.text_logout);
                msg1.setText(getString(R.string.do_you_logout));
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The yes/no dialog is closed before the network call starts, so only the
                        // progress dialog stays on screen.
                        dialog.cancel();
                        Log_out();
                    }
                });
                neg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });

                dialog.show();
            }
        });
        setting_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both navigation controls cast the host to Home, which throws ClassCastException
                // under any other activity.
                Home h1 = (Home) getActivity();
                h1.ManageTrip();
            }
        });
        setting_chng_pwd_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Home h1 = (Home) getActivity();
                h1.Change_pass();
            }
        });
        view.findViewById(R.id.setting_terms_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the fragment in R.id.frame without adding to the back stack; the terms
                // screen comes back here through its own back control.
                getFragmentManager().beginTransaction().replace(R.id.frame, new Frag_TermsConditionsFrag()).commit();
            }
        });


        return view;
    }


    public void Log_out() {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.show();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://appserver.example/mobapp_ver1api/driverv1/logout", new Response.Listener<String>() {
            @Override
            public void onResponse(String Log_out) {
                try {
                    JSONObject obj = new JSONObject(Log_out);
                    // Order matters here: Login is started and the host finished before
                    // session.logoutUser() runs, and getActivity() must still be attached for the
                    // intent and the finish call.
                    if (obj.getString("status").equals("success")) {
                        Intent login = new Intent(getActivity(), Login.class);
                        startActivity(login);
                        getActivity().finish();
                        session.logoutUser();
                    } else {
                        // A parsed response with any other status shows the same fail toast as a
                        // network error; a malformed response only prints a stack trace.
                        Toast.makeText(getActivity(), "fail", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both branches and after a caught exception, so the progress dialog
                // closes once a response arrives.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError er) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), "fail", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Volley sends these as request headers; the same fixed Authorization value is
                // used by the change-password and trip-history requests.
                params.put("Authorization", "YOUR_AUTH_TOKEN");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // driver_id is the only body field; it is read when Volley builds the body, not
                // when Log_out is called.
                params.put("driver_id", session.getdriver_id());
                Log.e("driver", "params--" + params.toString());
                return params;
            }
        };
        // Unlike the change-password and trip-history requests, this one keeps Volley's default
        // caching setting.
        queue.add(sr);
    }
}
