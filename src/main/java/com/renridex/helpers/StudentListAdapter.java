/*
 * Binds a list of students on a trip route into rows showing name, class, section and stop, with a
 * checkbox image and a tappable phone area. The row count comes from the HashMap list, but row
 * text and selection come from the StudentModel list at the same position, so both lists must
 * match in length and order. Tapping the checkbox hands the opposite status to the Frag_ManageTrip
 * instance through updateStudentList. Tapping the phone area either asks for call permission or
 * calls the number through the Home activity.
 */
package com.renridex.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renridex.Frag_ManageTrip;
import com.renridex.Home;
import com.renridex.driver.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudentListAdapter extends SimpleAdapter
{
    Activity activity;
    int layout;
    /**
     * userList sets getCount and supplies "student_father_mobile" on phone taps;
     * studentNotifSelectionArray drives what each row displays.
     */
    List<HashMap<String, Object>> userList;
    String[] from;
    int[] to;
    LayoutInflater inflater;
    ArrayList<StudentModel> studentNotifSelectionArray;
    Frag_ManageTrip frag_manageTrip;


    public StudentListAdapter(Activity activity, List<HashMap<String, Object>> data,
                              ArrayList<StudentModel> studentNotifSelectionArray,
                              int resource, String[] from, int[] to, Frag_ManageTrip fragManageTrip)
    {
        super(activity, data, resource, from, to);
        layout = resource;
        userList = data;
        this.from = from;
        this.studentNotifSelectionArray = studentNotifSelectionArray;
        this.to = to;
        this.activity = activity;
        this.frag_manageTrip = fragManageTrip;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        // If studentNotifSelectionArray is shorter than userList, getView throws
        // IndexOutOfBoundsException at the later positions.
        return userList.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        // Returns the position itself boxed as an Integer, not the row's data.
        return arg0;
    }

    @Override
    public long getItemId(int arg0)
    {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(layout, null);

            holder = new ViewHolder();

            holder.name = (TextView) convertView
                    .findViewById(R.id.route_student_name);

            holder.stuclass = (TextView) convertView
                    .findViewById(R.id.route_student_class);

            holder.stusec = (TextView) convertView
                    .findViewById(R.id.route_student_section);

            holder.pick_point = (TextView) convertView
                    .findViewById(R.id.route_student_pick_drop);

            holder.mobno = (TextView) convertView
                    .findViewById(R.id.route_student_mobno);

            // The underline is added once when the row is inflated; recycled rows keep it because
            // their paint flags are not reset.
            holder.mobno.setPaintFlags(holder.mobno.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            holder.student_select_checkbox_ll = (LinearLayout) convertView.findViewById(R.id.student_select_checkbox_ll);
            holder.student_select_checkbox_iv = (ImageView) convertView.findViewById(R.id.student_select_checkbox_iv);


            convertView.setTag(holder);

        }
        else
        {

            holder = (ViewHolder) convertView.getTag();

        }

        final StudentModel studentModel = studentNotifSelectionArray.get(position);

        holder.name.setText(studentModel.getStudent_name());
        holder.stuclass.setText(studentModel.getClass_name());
        holder.stusec.setText(studentModel.getSection_name());
        holder.pick_point.setText(studentModel.getStop_name());
        // The number itself is not shown; it is read from userList only when the phone area is
        // tapped.
        holder.mobno.setText("");

        AppLog.LOGE("SelectState----->" + studentModel.getSelect_status());

        // Exactly "0" shows the deselected image and any other value shows the selected one; a
        // null status throws NullPointerException here.
        if (studentModel.getSelect_status().equals("0"))
        {
            holder.student_select_checkbox_iv.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.check_deselect_green));
        }
        else
        {
            holder.student_select_checkbox_iv.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.check_select_green));
        }

        // Listeners are set on every bind, not only at inflation, so a recycled row acts on its
        // current position rather than the one it first showed.
        LinearLayout mob_tv=(LinearLayout)convertView.findViewById(R.id.route_student_mobno_ll);
        mob_tv.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                String mob_no = userList.get(position).get("student_father_mobile").toString();

                Log.i("mobile", "click to call" + mob_no);

                // When the check returns true, the permission request is made and the number is
                // not dialled on this tap. Otherwise the activity is cast to Home, so this adapter
                // must be hosted by a Home activity.
                if (MarshPermissions.callPermissionCheck(activity))
                {
                    MarshPermissions.callPermission(activity);
                }
                else
                {

                    ((Home) activity).call_driver(mob_no);
                }

            }
        });
        holder.student_select_checkbox_ll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Reads the status captured when the row was bound and sends its opposite: "0"
                // becomes "1", and any other value becomes "0".
                if (studentModel.getSelect_status().equals("0"))
                {
                    frag_manageTrip.updateStudentList(position, "1");
                }
                else
                {
                    frag_manageTrip.updateStudentList(position, "0");
                }
            }
        });

        return convertView;
    }

    class ViewHolder
    {
        TextView name;
        TextView mobno;
        TextView phone_number_student;
        TextView stuclass;
        TextView pick_point;
        TextView stusec;
        LinearLayout student_select_checkbox_ll;
        ImageView student_select_checkbox_iv;
    }
}
