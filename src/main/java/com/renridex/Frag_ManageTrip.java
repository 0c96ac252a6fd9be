/*
 * Drives the screen where a driver picks a route, reviews its stops and students, ticks the
 * students for the trip and starts it. Creation starts the PlayLocation service and posts for the
 * driver's routes to fill a spinner whose first entry is a "Select" placeholder. Choosing a real
 * route fires two more posts, one for that route's stops and one for its students. The ticked
 * student ids live in the session as one comma-joined string, rebuilt by the select methods and
 * checked by the Start button. Starting asks for confirmation, needs a non-zero location from
 * PlayLocation, then logs in again before opening OnTrip.
 */
package com.renridex;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renridex.volley.AppController;
import com.bumptech.glide.Glide;
import com.renridex.driver.R;
import com.renridex.helpers.AppLog;
import com.renridex.helpers.AppMethods;
import com.renridex.helpers.ConnectionDetector;
import com.renridex.helpers.RouteListAdapter;
import com.renridex.helpers.SessionManager;
import com.renridex.helpers.StudentListAdapter;
import com.renridex.helpers.StudentModel;
import com.renridex.services.PlayLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The hosting activity must be Home, because the history and settings rows cast getActivity() to
 * it.
 */
public class Frag_ManageTrip extends Fragment {
    private Boolean onthisPage = true;
    ImageView down_arrow, up_arrow, manage_driver_pic_iv, manage_trip_select_all_iv, manage_trip_deselect_all_iv;
    LinearLayout firstlay_out, ll_driver, slide, Slider_fill_home, manage_trip_select_all_ll, student_select_checkbox_ll, manage_trip_setting_ll, manage_trip_hist_ll;
    RelativeLayout before_route_selection;
    ListView slist, rolv, List_driver_stops;
    SlidingDrawer slidingDrawer;
    Button Start_trip;
    SessionManager session;
    String TAG = Frag_ManageTrip.class.getSimpleName();
    TextView tv_driver, spin_text, mobile, manage_trip_driver_name_tv;
    /**
     * list_routes holds the spinner labels, with "Select" at index 0 and route names from index 1
     * on.
     */
    List<String> list_routes, list_id;
    /**
     * route_id_array holds one route id map per route in server order, indexed by route_pos;
     * student_disp_array is index-aligned with studentNotifSelectionArray.
     */
    ArrayList<HashMap<String, Object>> route_disp_array, array_list_id, student_disp_array, route_id_array;
    /**
     * One progress dialog shared by Route_selection_spin and Route_Lists, so whichever response
     * ends the load can close the one shown at its start.
     */
    ProgressDialog ldialg;
    /**
     * Spinner position minus one, so it indexes routes_info and route_id_array directly.
     */
    int route_pos;
    DisplayMetrics displayMetrics;
    int height, width;
    RequestQueue queue;
    Spinner spin_route_list;
    /**
     * Selection models for the students of the chosen route; select_status "1" means ticked and
     * "0" means not.
     */
    ArrayList<StudentModel> studentNotifSelectionArray;
    StudentListAdapter studentListAdapter;
    protected ConnectionDetector cd;
    ImageView spinner_leftarrow;

    /**
     * Without a connection only the alert is shown and the bare layout is returned: session, the
     * dialog, the lists and every listener stay unset and no request is made.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_manage_trip, container, false);
        displayMetrics = getResources().getDisplayMetrics();
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        cd = new ConnectionDetector(getActivity());
        if (!cd.isConnectingToInternet()) {
            AppMethods.AlertDialogOk(getActivity(), getResources().getString(R.string.plz_connect_net));
        } else {
            session = new SessionManager(getActivity());
            // Starts the location service whose static playlat and playlog the Start confirmation
            // reads later.
            Intent i = new Intent(getActivity(), PlayLocation.class);
            getActivity().startService(i);
            Log.e("tran", "Play Location Started");
            ldialg = new ProgressDialog(getActivity());

            manage_trip_driver_name_tv = (TextView) view.findViewById(R.id.manage_trip_driver_name_tv);
            studentNotifSelectionArray = new ArrayList<>();
            list_id = new ArrayList<>();
            array_list_id = new ArrayList<>();
            route_disp_array = new ArrayList<>();
            student_disp_array = new ArrayList<>();
            route_id_array = new ArrayList<>();
            slidingDrawer = (SlidingDrawer) view.findViewById(R.id.slidingDrawer1);
            slide = (LinearLayout) view.findViewById(R.id.handle);
            slist = (ListView) view.findViewById(R.id.student_lv);
            up_arrow = (ImageView) view.findViewById(R.id.uparrow);
            down_arrow = (ImageView) view.findViewById(R.id.downarrow);
            firstlay_out = (LinearLayout) view.findViewById(R.id.linear_fill);
            Start_trip = (Button) view.findViewById(R.id.Start);
            rolv = (ListView) view.findViewById(R.id.List_route);
            list_routes = new ArrayList<>();
            tv_driver = (TextView) view.findViewById(R.id.driver_name_tv);
            tv_driver.setText(session.getdriver_name());
            ll_driver = (LinearLayout) view.findViewById(R.id.driver_name_ll);
            spin_text = (TextView) view.findViewById(R.id.route_Spinner_tv);
            manage_driver_pic_iv = (ImageView) view.findViewById(R.id.manage_driver_pic_iv);
            spin_text.setVisibility(View.VISIBLE);
            manage_trip_driver_name_tv.setText(session.getdriver_name());
            manage_trip_select_all_ll = (LinearLayout) view.findViewById(R.id.manage_trip_select_all_ll);
            manage_trip_select_all_iv = (ImageView) view.findViewById(R.id.manage_trip_select_all_iv);
            manage_trip_deselect_all_iv = (ImageView) view.findViewById(R.id.manage_trip_deselect_all_iv);
            student_select_checkbox_ll = (LinearLayout) view.findViewById(R.id.student_select_checkbox_ll);
            manage_trip_hist_ll = (LinearLayout) view.findViewById(R.id.manage_trip_hist_ll);
            manage_trip_setting_ll = (LinearLayout) view.findViewById(R.id.manage_trip_setting_ll);

            // The driver photo spans the full screen width and a quarter of its height, e.g. a
            // 1080 by 1920 screen gives a 1080 by 480 image.
            LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(width, height / 4);
            manage_driver_pic_iv.setLayoutParams(pa);
            Glide.with(getActivity()).load(session.getdriver_pic()).into(manage_driver_pic_iv);


            Slider_fill_home = (LinearLayout) view.findViewById(R.id.linear_fill);
            before_route_selection = (RelativeLayout) view.findViewById(R.id.selected_route_ll);
            firstlay_out.setVisibility(View.VISIBLE);
            manage_trip_hist_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Home) getActivity()).trip_history();
                }
            });
            manage_trip_setting_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Home) getActivity()).Settings();
                }
            });
            spinner_leftarrow = (ImageView) view.findViewById(R.id.spinner_img);
            // spin_route_list is assigned a few lines below; this listener reads it only when
            // tapped, after onCreateView has finished, so it is set by then.
            spinner_leftarrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spin_route_list.performClick();
                }
            });
            spin_route_list = (Spinner) view.findViewById(R.id.route_Spinner);
            AppMethods.AcadYearCheck(getActivity());
            spin_route_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView, int pos, long id) {
                    // Position 0 is the placeholder: route details are hidden and both lists
                    // emptied, so no stops or students from an earlier route stay visible or
                    // selectable.
                    if (pos == 0) {
                        before_route_selection.setVisibility(View.GONE);
                        Start_trip.setVisibility(View.GONE);
                        rolv.setVisibility(View.GONE);
                        route_disp_array.clear();
                        student_disp_array.clear();
                        studentNotifSelectionArray.clear();
                        rolv.setAdapter(null);
                        slist.setAdapter(null);
                    } else {
                        before_route_selection.setVisibility(View.VISIBLE);
                        Start_trip.setVisibility(View.VISIBLE);
                        rolv.setVisibility(View.VISIBLE);
                        // Old rows are cleared before the two fetches, so responses for the new
                        // route do not mix with the previous route's data.
                        route_disp_array.clear();
                        student_disp_array.clear();
                        studentNotifSelectionArray.clear();
                        rolv.setAdapter(null);
                        slist.setAdapter(null);
                        // first spinner entry is the "Select" placeholder
                        route_pos = pos - 1;
                        // The two requests run independently and may answer in either order; only
                        // Route_Lists closes the loading dialog and stores the route id in the
                        // session.
                        Route_Lists();
                        Student_Lists();
                        Log.e("manag", "-----------Route LIst spinner-----------");
                    }
                    // Any route change drops the stored selection, and the spinner position is
                    // saved so Route_selection_spin can restore it the next time this screen is
                    // built.
                    session.setNotfSelecedstu("");
                    session.setSelectRouteSpinpos(pos);
                    // With no student ticked after a route change, the deselect icon is the one
                    // shown.
                    seletDeDrawable();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The list area under the drawer is hidden while the drawer is open and shown again
            // when it closes.
            slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                @Override
                public void onDrawerOpened() {
                    Log.d("Debug", "Drawer Opened");
                    firstlay_out.setVisibility(View.GONE);
                }
            });

            slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                @Override
                public void onDrawerClosed() {
                    Log.d("Debug", "Drawer Closed");
                    firstlay_out.setVisibility(View.VISIBLE);
                }
            });

            Start_trip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comma-joined ids in the session are the only record of selection checked
                    // here; an empty string means no student is ticked.
                    if (session.getNotfSelecedstu().equals("")) {
                        AppMethods.AlertDialogOk(getActivity(),
                                getResources().getString(R.string.please_select_student));
                        AppLog.LOGV("Button sleelct student");
                    } else {
                        AppLog.LOGV("Button 11234444 student");
                        // When AcadYearTrip returns false, AcadYearCheck runs instead and no
                        // confirmation dialog appears.
                        if (!AppMethods.AcadYearTrip(getActivity())) {
                            AppMethods.AcadYearCheck(getActivity());
                        } else {
                            // Yes/no dialog with no title bar; the transparent window background
                            // lets the layout's own background show.
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.alert_dialogue_yes_no);
                            TextView title = (TextView) dialog.findViewById(R.id.title_logout);
                            title.setText(getString(R.string.start_trip));
                            TextView neg = (TextView) dialog.findViewById(R.id.alert3_no);
                            TextView ok = (TextView) dialog.findViewById(R.id.alert3_yes);
                            TextView msg1 = (TextView) dialog.findViewById(R.id.text_logout);
                            msg1.setText(getString(R.string.do_want_start_trip));
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                    // Both coordinates at exactly 0 are taken as no fix yet: the
                                    // driver sees a toast and must press Start again, as nothing
                                    // retries on its own.
                                    if ((PlayLocation.playlat == 0) && (PlayLocation.playlog == 0)) {
                                        Toast.makeText(getActivity(), "Please wait Getting Gps Location", Toast.LENGTH_SHORT).show();
                                        double latitude = PlayLocation.playlat;
                                        double longitude = PlayLocation.playlog;
                                        Log.e("starttrip", "starttrip" + latitude + longitude);
                                    } else {
                                        // With a fix, the login response decides whether the trip
                                        // screen opens.
                                        login();

                                    }
                                }
                            });
                            neg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            });
            manage_trip_select_all_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.LOGV("Select clicked---------------");
                }
            });

            // Tapping the checkbox row flips between ticking and unticking every student through
            // setSelect.
            student_select_checkbox_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.LOGV("Select clicked---------------");

                    setSelect();
                }
            });
            // Clears any selection left from an earlier visit before routes load; the saved
            // spinner position is kept for restoring.
            session.setNotfSelecedstu("");
            Route_selection_spin();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("tran", "frag manage trip on Pause");
    }

    /**
     * Loads the driver's routes into the spinner. The labels are reset to the lone "Select" entry
     * first, so route names start at index 1, while route ids are appended to route_id_array from
     * index 0 in the same order. Example: routes A and B give labels Select, A, B; choosing B is
     * position 2, route_pos 1, route_id_array entry 1.
     */
    public void Route_selection_spin() {
        loadingDialog();
        list_routes.clear();
        list_routes.add("Select");
        queue = AppController.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://driverapi.example/mobapp_ver1api/driverv1/driver_route_details",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String routes) {
                        Log.e(TAG, "onResponse:routes--> " + routes);
                        try {
                            JSONObject jo = new JSONObject(routes);
                            String login_status = jo.getString("status");
                            // On success each route adds its name to the labels and its id to
                            // route_id_array in one step, keeping the two in the same order.
                            if (login_status.equals("success")) {
                                JSONArray jarray = jo.getJSONArray("routes_info");
                                for (int i = 0; i < jarray.length(); ++i) {
                                    JSONObject jo2 = jarray.getJSONObject(i);
                                    HashMap<String, Object> idmap = new HashMap<>();
                                    idmap.put("route_id", jo2.getString("route_id"));
                                    String route_name = jo2.getString("route_name");
                                    list_routes.add(route_name);
                                    route_id_array.add(idmap);
                                }
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner, list_routes);
                                spin_route_list.setAdapter(dataAdapter);
                                dataAdapter.notifyDataSetChanged();
                            } else {
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner, list_routes);
                                spin_route_list.setAdapter(dataAdapter);
                                dataAdapter.notifyDataSetChanged();
                            }
                            spin_text.setVisibility(View.GONE);
                            // The saved position is restored only if it still exists: a saved 3
                            // with two routes (list size 3) falls back to 0. For a real route the
                            // selection listener's Route_Lists call finds this dialog still
                            // showing and closes it once the stops arrive.
                            if (session.getSelectRouteSpinpos() < list_routes.size()) {
                                spin_route_list.setSelection(session.getSelectRouteSpinpos());
                                // Student rows are cleared so none from an earlier load show
                                // before the selection listener fetches them again.
                                student_disp_array.clear();
                                slist.setAdapter(null);
                            } else {
                                spin_route_list.setSelection(0);
                                cancelLoadDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            cancelLoadDialog();
                        }
                        // With the placeholder selected, no route fetch follows to close the
                        // dialog.
                        if (session.getSelectRouteSpinpos() == 0) {
                            cancelLoadDialog();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError er) {
                cancelLoadDialog();
            }
        }) {
            // Sends the driver id and the phone number, the latter under the key email.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("driver_id", session.getdriver_id());
                params.put("email", session.getPhoneNumber());
                Log.e("mngtrip", "params--" + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "YOUR_API_AUTH_KEY");
                return params;
            }
        };
        // Caching is off, so every call asks the server again.
        sr.setShouldCache(false);
        queue.add(sr);
    }

    /**
     * Posts to the same route endpoint again and uses only the entry at route_pos: its stops fill
     * the stop list with name and time, and its id is stored in the session as the current route.
     */
    public void Route_Lists() {
        // When Route_selection_spin's dialog is still up it is reused rather than shown a second
        // time.
        if (!ldialg.isShowing()) {
            loadingDialog();
        }
        queue = AppController.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://driverapi.example/mobapp_ver1api/driverv1/driver_route_details",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String routes) {

                        Log.e(TAG, "onResponse:Route_Lists--> " + routes);
                        // Rows are cleared before parsing, so a repeated response does not double
                        // the stop list.
                        route_disp_array.clear();
                        try {
                            JSONObject jo = new JSONObject(routes);
                            String status = jo.getString("status");
                            if (status.equals("success")) {
                                JSONArray jarray = jo.getJSONArray("routes_info");
                                // Runs exactly once, for index route_pos; an index past the end of
                                // routes_info throws, the catch takes it and the stop list stays
                                // empty.
                                for (int i = route_pos; i < route_pos + 1; ++i) {
                                    JSONObject jo2 = jarray.getJSONObject(i);
                                    String route_id = jo2.getString("route_id");
                                    session.setroute_id(route_id);
                                    String route_name = jo2.getString("route_name");
                                    list_id.add(jo2.getString("route_id"));
                                    JSONArray jarray2 = jo2.getJSONArray("stops");
                                    for (int j = 0; j < jarray2.length(); ++j) {
                                        JSONObject jo3 = jarray2.getJSONObject(j);
                                        HashMap<String, Object> rotmap = new HashMap<>();
                                        rotmap.put("route_stop_name", jo3.getString("route_stop_name"));
                                        rotmap.put("route_stop_time", jo3.getString("route_stop_time"));
                                        route_disp_array.add(rotmap);
                                    }
                                    // Keys map to views by position: stop name to route_stop, stop
                                    // time to route_time.
                                    String[] from = {"route_stop_name", "route_stop_time"};
                                    RouteListAdapter logada = new RouteListAdapter(
                                            getActivity(),
                                            route_disp_array,
                                            R.layout.route_list_item,
                                            from,
                                            new int[]{R.id.route_stop, R.id.route_time}
                                    );

                                    rolv.setAdapter(logada);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after success, a non-success status and a parse failure alike, so
                        // the loading dialog from this method or from Route_selection_spin is
                        // closed once the stops are handled.
                        cancelLoadDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError er) {
                cancelLoadDialog();
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("driver_id", session.getdriver_id());
                params.put("email", session.getPhoneNumber());

                Log.e("driver", "params--" + params.toString());
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "YOUR_API_AUTH_KEY");
                return params;
            }
        };
        sr.setShouldCache(false);
        queue.add(sr);
    }

    /**
     * Fetches the students of the route at route_pos and builds two index-aligned lists: display
     * maps for the adapter's columns and StudentModel entries carrying each student's selection
     * flag. This request never touches the loading dialog.
     */
    public void Student_Lists() {
        Log.e("manag", "-----------------------Student_Lists--------------");
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://driverapi.example/mobapp_ver1api/driverv1/students_route_details",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String routes) {
                        try {
                            // Everything from the previous route is cleared at the start of the
                            // response, before parsing.
                            studentNotifSelectionArray.clear();
                            student_disp_array.clear();
                            slist.setAdapter(null);
                            JSONObject jo = new JSONObject(routes);
                            String status = jo.getString("status");
                            if (status.equals("success")) {
                                JSONArray jarray = jo.getJSONArray("students");
                                for (int i = 0; i < jarray.length(); ++i) {
                                    JSONObject jo2 = jarray.getJSONObject(i);
                                    HashMap<String, Object> smap = new HashMap<>();
                                    smap.put("student_name", jo2.getString("student_name"));
                                    smap.put("stop_name", jo2.getString("stop_name"));
                                    smap.put("class_name", jo2.getString("class_name"));
                                    smap.put("section_name", jo2.getString("section_name"));
                                    smap.put("student_father_mobile", jo2.getString("student_father_mobile"));
                                    student_disp_array.add(smap);

                                    // The same JSON entry is read again into a model, which adds
                                    // the ids that the display map leaves out.
                                    String student_id = jo2.getString("student_id");
                                    String student_name = jo2.getString("student_name");
                                    String route_stop_id = jo2.getString("route_stop_id");
                                    String stop_name = jo2.getString("stop_name");
                                    String class_name = jo2.getString("class_name");
                                    String section_name = jo2.getString("section_name");
                                    String student_father_mobile = jo2.getString("student_father_mobile");

                                    StudentModel studentModel = new StudentModel();
                                    studentModel.setStudent_id(student_id);
                                    studentModel.setStudent_name(student_name);
                                    studentModel.setRoute_stop_id(route_stop_id);
                                    studentModel.setStop_name(stop_name);
                                    studentModel.setClass_name(class_name);
                                    studentModel.setSection_name(section_name);
                                    studentModel.setStudent_father_mobile(student_father_mobile);
                                    // Every student starts unticked, matching the empty selection
                                    // string stored on each route change.
                                    studentModel.setSelect_status("0");
                                    studentNotifSelectionArray.add(studentModel);
                                }
                                String[] from = {"student_name", "class_name", "section_name", "stop_name", "student_father_mobile"};
                                int[] to = {R.id.route_student_name, R.id.route_student_class, R.id.route_student_section, R.id.route_student_pick_drop, R.id.route_student_mobno};
                                // The adapter receives both lists and this fragment, so row i of
                                // the display list and model i describe the same student.
                                studentListAdapter = new StudentListAdapter(getActivity(), student_disp_array, studentNotifSelectionArray, R.layout.student_list_item, from, to, Frag_ManageTrip.this);
                                slist.setAdapter(studentListAdapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // Network errors are ignored: the student list stays empty.
            @Override
            public void onErrorResponse(VolleyError er) {
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The route id comes from route_id_array at route_pos, the same index Route_Lists
                // uses in routes_info, so both requests refer to one route.
                params.put("route_id", route_id_array.get(route_pos).get("route_id").toString());
                params.put("school_id", session.getSchoolid());
                params.put("academic_year_id", session.getAcadamicid());
                Log.e("driver", "params--" + params.toString());
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "YOUR_API_AUTH_KEY");
                return params;
            }
        };
        sr.setShouldCache(false);
        queue.add(sr);
    }

    /**
     * Re-authenticates with the stored phone number and password before the trip starts. Success
     * opens OnTrip and finishes the host activity. Any other status logs the driver out and
     * returns to Login. A network error only closes the dialog and leaves the driver on this
     * screen.
     */
    public void login() {
        // A separate dialog that cannot be dismissed by the driver, so the shared ldialg is left
        // untouched.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.show();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://driverapi.example/mobapp_ver1api/driverv1/driver_login",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String login_json) {
                        try {
                            Log.e("login1", "login_json" + login_json);
                            JSONObject jo = new JSONObject(login_json);
                            String login_status = jo.getString("status");
                            if (login_status.equals("success")) {
                                Intent in = new Intent(getActivity(), OnTrip.class);
                                startActivity(in);
                                getActivity().finish();
                            } else {
                                Intent in = new Intent(getActivity(), Login.class);
                                startActivity(in);
                                // The session is cleared after the Login activity is started, and
                                // finishing the host keeps the driver from coming back here with
                                // Back.
                                session.logoutUser();
                                getActivity().finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Also runs after a parse failure, in which case the driver stays on this
                        // screen.
                        pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError er) {
                pDialog.dismiss();
                Log.e("error", "error-----------" + er);
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Credentials come from the session; the phone number travels under the key email,
                // and only that value is logged.
                params.put("email", session.getPhoneNumber());
                params.put("password", session.getPwd());
                Log.e("driver", "params--email=" + params.get("email"));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "YOUR_API_AUTH_KEY");
                return params;
            }
        };
        sr.setShouldCache(false);
        queue.add(sr);
    }

    /**
     * Shows the shared dialog with a fixed message; it cannot be closed by touch or Back, so only
     * cancelLoadDialog ends it.
     */
    public void loadingDialog() {
        Log.e(TAG, "loadingDialog: ");
        ldialg.setMessage("Loading...");
        ldialg.show();
        ldialg.setCanceledOnTouchOutside(false);
        ldialg.setCancelable(false);
    }

    /**
     * Dismisses only when showing, so the several paths that call it within one load do not clash.
     */
    public void cancelLoadDialog() {
        Log.e(TAG, "cancelLoadDialog: ");
        if (ldialg.isShowing())
            ldialg.dismiss();
    }

    /**
     * Sets one student's flag, then rebuilds the whole id string by scanning every model. Each
     * ticked id is put in front of the string, so ids 11, 12 and 13 all ticked give "13,12,11".
     * pos must be a valid index into studentNotifSelectionArray.
     */
    public void updateStudentList(int pos, String status) {
        studentNotifSelectionArray.get(pos).setSelect_status(status);
        String final_student_id = "";
        int count = 0;
        for (int i = 0; i < studentNotifSelectionArray.size(); i++) {
            if (studentNotifSelectionArray.get(i).getSelect_status().equals("1")) {
                count++;
                if (final_student_id.equals("")) {
                    final_student_id = studentNotifSelectionArray.get(i).getStudent_id();

                } else {
                    final_student_id = studentNotifSelectionArray.get(i).getStudent_id() + "," + final_student_id;
                }
            }
        }
        AppLog.LOGE("Selected 1111111---->" + final_student_id);
        session.setNotfSelecedstu(final_student_id);

        // When the ticked count equals the list size the select-all icon shows, otherwise the
        // deselect icon; an empty list counts as all ticked.
        if (count == studentNotifSelectionArray.size()) {
            selectDrawable();
        } else {
            seletDeDrawable();
        }
        studentListAdapter.notifyDataSetChanged();
    }

    /**
     * Ticks every student and builds the id string in reverse list order, as updateStudentList
     * does; the icons are left to setSelect.
     */
    public void selectAllStudents() {
        String final_student_id = "";
        for (int i = 0; i < studentNotifSelectionArray.size(); i++) {
            studentNotifSelectionArray.get(i).setSelect_status("1");
            if (final_student_id.equals("")) {
                final_student_id = studentNotifSelectionArray.get(i).getStudent_id();
            } else {
                final_student_id = studentNotifSelectionArray.get(i).getStudent_id() + "," + final_student_id;

            }
        }
        AppLog.LOGE("Selected 22222222----->" + final_student_id);
        session.setNotfSelecedstu(final_student_id);
        studentListAdapter.notifyDataSetChanged();
    }

    /**
     * Stores an empty selection string, which the Start button treats as no student chosen.
     */
    public void deselectAllStudents() {
        String final_student_id = "";
        for (int i = 0; i < studentNotifSelectionArray.size(); i++) {
            studentNotifSelectionArray.get(i).setSelect_status("0");
        }
        session.setNotfSelecedstu(final_student_id);
        studentListAdapter.notifyDataSetChanged();
    }

    /**
     * The visible icon stands for the state: select-all visible means everyone is ticked, so a tap
     * unticks all and shows deselect; otherwise a tap ticks all and shows select-all. Before any
     * student list has loaded, studentListAdapter is null; the exception this raises is caught
     * after the icons have already swapped.
     */
    public void setSelect() {
        try {
            if (manage_trip_select_all_iv.getVisibility() == View.VISIBLE) {
                manage_trip_deselect_all_iv.setVisibility(View.VISIBLE);
                manage_trip_select_all_iv.setVisibility(View.GONE);
                AppLog.LOGE("Selected Stu id--View.VISIBLE--->");
                deselectAllStudents();
            } else {
                manage_trip_deselect_all_iv.setVisibility(View.GONE);
                manage_trip_select_all_iv.setVisibility(View.VISIBLE);
                AppLog.LOGE("Selected Stu id---Gone-->");
                selectAllStudents();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two icons are shown one at a time: this method shows select-all, seletDeDrawable shows
     * deselect.
     */
    public void selectDrawable() {
        manage_trip_select_all_iv.setVisibility(View.VISIBLE);
        manage_trip_deselect_all_iv.setVisibility(View.GONE);
    }

    public void seletDeDrawable() {
        manage_trip_select_all_iv.setVisibility(View.GONE);
        manage_trip_deselect_all_iv.setVisibility(View.VISIBLE);
    }
}
