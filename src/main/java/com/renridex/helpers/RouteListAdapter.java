package com.renridex.helpers;

import android.app.Activity;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The stops of the selected route, one row a stop with its name and time.
 */
public class RouteListAdapter extends SimpleAdapter {

    public RouteListAdapter(Activity activity, List<? extends Map<String, ?>> data,
                            int resource, String[] from, int[] to) {
        super(activity, data, resource, from, to);
    }
}
