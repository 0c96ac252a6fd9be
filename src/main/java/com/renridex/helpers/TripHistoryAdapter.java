/*
 * Binds trip history records into rows showing date, total time, route name and a 100 by 100
 * thumbnail loaded by Glide. Tapping the thumbnail builds a new full-screen dialog that shows a
 * loading GIF and loads the full map image, with a close area that cancels the dialog. All values
 * come from the HashMap at the row's position.
 */
package com.renridex.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renridex.driver.R;

import java.util.HashMap;
import java.util.List;

public class TripHistoryAdapter extends SimpleAdapter
{
    Activity activity;
    int layout;
    /**
     * Each map must hold "Created_on", "total_time", "route_name", "crop_img" and "map_img". The
     * first three are cast to CharSequence, so they must be strings or other CharSequences.
     */
    List<HashMap<String, Object>> userList;
    String[] from;
    int[] to;
    LayoutInflater inflater;




    public TripHistoryAdapter(Activity activity, List<HashMap<String, Object>> data,
                              int resource, String[] from, int[] to)
    {
        super(activity, data, resource, from, to);
        layout = resource;
        userList = data;
        this.from = from;
        this.to = to;
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return userList.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        // Returns the position boxed as an Integer, not the row's map.
        return arg0;
    }

    @Override
    public long getItemId(int arg0)
    {
        return arg0;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(layout, null);

            holder = new ViewHolder();

            holder.trip_img = (ImageView) convertView.findViewById(R.id.trip_hist_mapimg);

            holder.tdate = (TextView) convertView.findViewById(R.id.trip_hist_date);

            holder.start_time = (TextView) convertView.findViewById(R.id.trip_hist_time);

            holder.route_name = (TextView) convertView.findViewById(R.id.trip_hist_source_dest);

            convertView.setTag(holder);

        }
        else
        {

            holder = (ViewHolder) convertView.getTag();

        }

        // A missing key yields null, which setText accepts, but a value that is not a CharSequence
        // throws ClassCastException.
        holder.tdate.setText((CharSequence) userList.get(position).get("Created_on"));
        holder.start_time.setText((CharSequence) userList.get(position).get("total_time"));
        holder.route_name.setText((CharSequence) userList.get(position).get("route_name"));

        // Spaces are percent-encoded before loading, so "trip 12.png" becomes "trip%2012.png";
        // other characters pass unchanged. A missing "crop_img" throws NullPointerException at
        // toString.
        String pic_url = (userList.get(position).get("crop_img").toString()).replace(" ", "%20");

        // override makes Glide decode the thumbnail at 100 by 100 pixels rather than at full size.
        Glide.with(activity)
                .load(pic_url)
                .override(100, 100)
                .into(holder.trip_img);

        // The listener is replaced on every bind, so a recycled row opens the map for its current
        // position.
        holder.trip_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Log.e("tran", "Image path" +userList.get(position).get("map_img").toString().replace(" ", "%20"));

                // A new Dialog is built on each tap with a full-screen, no-title theme, and the
                // GIF view gets the bundled loading animation before the map load starts.
                final Dialog dialog = new Dialog(activity,android.R.style.Theme_NoTitleBar_Fullscreen);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.alert_dialog_trip_hist_img);

                final ImageView map_net_img=(ImageView)dialog.findViewById(R.id.trip_hist_mapimg_dialog);

                LinearLayout dialog_close=(LinearLayout)dialog.findViewById(R.id.trans_hist_close);

                final GifMovieView gifmov=(GifMovieView)dialog.findViewById(R.id.trans_trip_hist_gif);

                gifmov.setMovieResource(R.mipmap.def_loading_img);

                // The full map image gets the same space encoding as the thumbnail.
                String pic_url = (userList.get(position).get("map_img").toString()).replace(" ", "%20");

                Glide.with(activity)
                        .load(pic_url)
                        .into(map_net_img);

                dialog.show();
                // The close listener is attached after show, and cancel dismisses this tap's
                // dialog.
                dialog_close.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.cancel();
                    }
                });
            }
        });
        return convertView;
    }

    class ViewHolder
    {
        ImageView trip_img;
        TextView tdate;
        TextView start_time;
        TextView route_name;
    }
    public void img()
    {

    }
}
