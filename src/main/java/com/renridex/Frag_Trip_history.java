/*
 * Shows the driver's name and picture from the session, then fetches the trip list by driver_id
 * and fills a ListView through TripHistoryAdapter. Trip_hist runs once per onCreateView. Its
 * response callback turns each entry of the details array into a HashMap row in array_list_map,
 * reformatting the date and joining the start and end times. The raw response is also saved in the
 * session before parsing. Route and settings controls hand navigation to the host Home activity.
 */
package com.renridex;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renridex.volley.AppController;
import com.bumptech.glide.Glide;
import com.renridex.driver.R;
import com.renridex.helpers.AppMethods;
import com.renridex.helpers.SessionManager;
import com.renridex.helpers.TripHistoryAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Frag_Trip_history extends Fragment {
    ListView hist_lv;
    /**
     * Row maps for the adapter, keyed map_img, Created_on, start_time, end_time, route_name,
     * total_time and crop_img; created empty in onCreateView, then appended to by each Trip_hist
     * response.
     */
    ArrayList<HashMap<String, Object>> array_list_map;
    TextView trip_history_driver_name_tv;
    /**
     * Holds the last formatted date and is reused across loop iterations, so only its value at put
     * time matters.
     */
    String Created_on;
    LinearLayout trip_hist_route_ll,trip_hist_setting_ll;
    SessionManager session;
    ImageView trip_hist_driver_pic_iv;
    DisplayMetrics displayMetrics;
    int height,width;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_trip_history, container, false);
        displayMetrics = getResources().getDisplayMetrics();
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        session = new SessionManager(getActivity());
        array_list_map = new ArrayList<HashMap<String, Object>>();
        hist_lv = (ListView) view.findViewById(R.id.trip_hist_lv);
        trip_hist_driver_pic_iv=(ImageView) view.findViewById(R.id.trip_hist_driver_pic_iv);
        trip_history_driver_name_tv = (TextView) view.findViewById(R.id.trip_history_driver_name_tv);
        // A failure while reading or setting the name is logged, and the rest of the screen still
        // builds.
        try {
            trip_history_driver_name_tv.setText(session.getdriver_name());
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        trip_hist_route_ll=(LinearLayout) view.findViewById(R.id.trip_hist_route_ll);
        trip_hist_setting_ll=(LinearLayout) view.findViewById(R.id.trip_hist_setting_ll);
        // Sizes the picture to the full screen width and a quarter of the screen height. For
        // example, a 1080x1920 px display gives 1080x480 px; integer division drops any remainder.
        LinearLayout.LayoutParams pa=new LinearLayout.LayoutParams(width,height/4);
        trip_hist_driver_pic_iv.setLayoutParams(pa);

        // Glide loads the picture asynchronously, so the view shows it only after the load
        // completes.
        Glide.with(getActivity()).load(session.getdriver_pic()).into(trip_hist_driver_pic_iv);
        AppMethods.AcadYearCheck(getActivity());
        // Started before the click listeners are set; its result arrives later on the main thread.
        Trip_hist();
        trip_hist_route_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home h1=(Home) getActivity();
                h1.ManageTrip();
            }
        });
        trip_hist_setting_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home h1=(Home) getActivity();
                h1.Settings();
            }
        });
        return view;
    }

    public void Trip_hist() {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.show();
        // A touch outside the dialog does not close it.
        pDialog.setCanceledOnTouchOutside(false);
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://appserver.example/mobapp_ver1api/driverv1/driver_trip_info", new Response.Listener<String>() {
            @Override
            public void onResponse(String mapimg) {
                try {
                    Log.e("driv","history---"+mapimg);
                    Log.e("routes", "routes" + mapimg);
                    // Stored before parsing, so an error or non-success response is saved too.
                    session.setTripHistObj(mapimg);
                    JSONObject jo = new JSONObject(mapimg);
                    String status = jo.getString("status");
                    if (status.equals("success")) {
                        JSONArray jarray = jo.getJSONArray("details");
                        // A missing key in any entry throws JSONException to the outer catch. That
                        // ends the loop and skips setAdapter, leaving the list empty.
                        for (int i = 0; i < jarray.length(); i++)
                        {
                            JSONObject jo2 = jarray.getJSONObject(i);
                            HashMap<String, Object> idmap = new HashMap<String, Object>();
                            idmap.put("map_img", jo2.getString("map_img"));
                            try {
                                String currentDate = jo2.getString("Created_on");
                                // parse(String) reads from the start of the text and ignores
                                // anything after the date, so a value with a trailing time also
                                // parses; the output keeps only day, month and year, in reverse
                                // order.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                Date tempDate = simpleDateFormat.parse(currentDate);
                                SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                Created_on = outputDateFormat.format(tempDate);
                                idmap.put("Created_on", Created_on);
                            } catch (ParseException e2) {
                                // An unparseable date leaves this row without a Created_on key,
                                // while the other fields are still added.
                                Log.e("fee", "error");
                            }
                            idmap.put("start_time", jo2.getString("start_time"));
                            idmap.put("end_time",jo2.getString("end_time"));
                            idmap.put("route_name",jo2.getString("route_name"));
                            String s_time=jo2.getString("start_time");
                            String e_time=jo2.getString("end_time");
                            String total_time=s_time+" to "+e_time;
                            // total_time is stored when at least one time is non-empty. For
                            // example, start 08:00 with an empty end gives "08:00 to ", and two
                            // empty times leave the key out.
                            if(!s_time.equals("") || !e_time.equals(""))
                            {
                                idmap.put("total_time",total_time);
                            }
                            idmap.put("crop_img",jo2.getString("crop_img"));
                            array_list_map.add(idmap);
                        }

                        String[] from = {"map_img", "Created_on", "crop_img", "total_time","route_name"};
                        TripHistoryAdapter ta = new TripHistoryAdapter(getActivity(), array_list_map, R.layout.trip_hist_list_item, from, new int[]{R.id.trip_hist_mapimg, R.id.trip_hist_date, R.id.trip_hist_time, R.id.trip_hist_source_dest});
                        // Set only on a success status; with any other status the list gets no
                        // adapter.
                        hist_lv.setAdapter(ta);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError er) {
                // On a network or HTTP error only the dialog closes, and the list gets no adapter.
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("driver_id", session.getdriver_id());
                Log.e("driver", "params--" + params.toString());
                Log.e("dri", "hist--" + params.toString());
                return params;
            }
        };
        // Caching is off so each visit fetches fresh trips.
        sr.setShouldCache(false);
        queue.add(sr);
    }

}
