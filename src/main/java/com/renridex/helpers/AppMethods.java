/*
 * Static helpers shared across screens: alarm scheduling for AlaramService, academic-year date
 * checks against the session's stored start and end dates, a ten-digit phone number check, a
 * one-button message dialog, the SDK level, and today's date in two formats. The two academic-year
 * methods write the same static date fields, so each call overwrites what the previous call left
 * there. Both treat the academic year as including its start and end days.
 */
package com.renridex.helpers;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renridex.Login;
import com.renridex.driver.R;
import com.renridex.services.AlaramService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppMethods {
	static TimerTask mTask;
	static Timer mTimer;
	static String s, login;
	/**
	 * Scratch fields written by AcadYearCheck and AcadYearTrip; their values persist between
	 * calls.
	 */
	static String acad_year_start_date;
	static String acad_year_end_date;
	static String cur_date;
	static Date date_aca_end;
	static Date date_aca_start;
	static Date today_date;

	/**
	 * For a logged-in user, repeats a device-waking broadcast to AlaramService every 5 s on the
	 * elapsed-realtime clock, first firing 10 s from now. Logged out with getAlaram() false
	 * cancels it, and logged out with getAlaram() true leaves any existing alarm untouched.
	 */
	public static void scheduleAlarm(Context context) {

		SessionManager sm = new SessionManager(context);
		Intent intent = new Intent(context, AlaramService.class);
		// Request code 0 with no flags yields a matching PendingIntent on every call, so
		// setRepeating replaces the earlier alarm and cancel removes it.
		final PendingIntent pIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		// Example: at elapsed time 120000 ms the first alarm is due at 130000 ms, then every 5000
		// ms after that.
		long firstTime = SystemClock.elapsedRealtime();
		firstTime += 10 * 1000;
		Log.e("firstTime", "" + firstTime);

		long schedule = 5 * 1000;
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		if (sm.isUserLoggedIn()) {
			Log.e("UTILS", "USER  LOGGED IN ");
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, schedule, pIntent);
		} else if (!sm.getAlaram()) {
			am.cancel(pIntent);
			Log.e("UTILS", "Cab not yet started");
		}
	}

	/**
	 * Shows a blocking dialog when today falls outside the stored academic year, and pressing OK
	 * opens Login and logs the user out. Inside the year nothing happens.
	 */
	public static void AcadYearCheck(final Context ctx) {
		final SessionManager sessmng = new SessionManager(ctx);

		Log.e("ACAD", "ACAD"+sessmng.getAcadStartDate() +"-----"+sessmng.getAcaEndDate());

		acad_year_start_date=sessmng.getAcadStartDate();
		acad_year_end_date =sessmng.getAcaEndDate();

		Calendar c = Calendar.getInstance();
		SimpleDateFormat mnth = new SimpleDateFormat("yyyy-MM-dd");
		cur_date = mnth.format(c.getTime());

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		// Compares day-precision Dates parsed from yyyy-MM-dd, so the time of day plays no part.
		try {
			date_aca_start = formatter.parse(acad_year_start_date);
			date_aca_end = formatter.parse(acad_year_end_date);
			today_date = formatter.parse(cur_date);
		} catch (ParseException e1) {
			e1.printStackTrace();
			// dates that can't be read count as outside the academic year
			today_date = null;
		}
		// Inside means strictly between the two dates or equal to either one. For example, today
		// equal to the end date counts as inside and shows no dialog, while the day after does
		// show it.
		if (today_date == null || !((today_date.before(date_aca_end) && today_date
				.after(date_aca_start))
				|| today_date.equals(date_aca_end) || today_date
				.equals(date_aca_start))) {
			
			final Dialog dialog = new Dialog(ctx);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.small_popupok);
			TextView ok = (TextView) dialog.findViewById(R.id.alert_ok2);
			TextView msg = (TextView) dialog.findViewById(R.id.dialog_title2);
			msg.setText(R.string.acad_complete);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					Intent in = new Intent(ctx, Login.class);
					ctx.startActivity(in);
					sessmng.logoutUser();

				}
			});
			dialog.show();
			// The dialog can't be dismissed by touch or Back, leaving OK as the only way out.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}

	}
	
	/**
	 * The ^ and $ anchors make find() match only a whole string of exactly ten digits: 9876543210
	 * passes, while 98765432101 and 98765-43210 fail.
	 */
	public static boolean isValidMobno(String mobno) {
		String mobnoRegex = "^\\d{10}$";
		Pattern pattern = Pattern.compile(mobnoRegex);
		Matcher matcher = pattern.matcher(mobno);
		return matcher.find();

	}

	/**
	 * Non-blocking one-button message whose OK simply closes it; ctx must be able to host a
	 * dialog, such as an Activity.
	 */
	public static void AlertDialogOk(Context ctx,String message) {
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		dialog.setContentView(R.layout.alert_dialog_ok_utils);
		TextView ok = (TextView) dialog.findViewById(R.id.alert_ok2);
		TextView msg1 = (TextView) dialog.findViewById(R.id.alert_dial_utils_tv);
		msg1.setText(message);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		dialog.show();

	}

	/**
	 * Same inclusive test as AcadYearCheck, but it returns the answer instead of showing UI;
	 * unparseable dates give false.
	 */
	public static boolean AcadYearTrip(final Context ctx) {
		final SessionManager sessmng = new SessionManager(ctx);

		Log.e("ACAD", "ACAD"+sessmng.getAcadStartDate() +"-----"+sessmng.getAcaEndDate());

		acad_year_start_date=sessmng.getAcadStartDate();
		acad_year_end_date =sessmng.getAcaEndDate();

		Calendar c = Calendar.getInstance();
		SimpleDateFormat mnth = new SimpleDateFormat("yyyy-MM-dd");
		cur_date = mnth.format(c.getTime());

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		try {
			date_aca_start = formatter.parse(acad_year_start_date);
			date_aca_end = formatter.parse(acad_year_end_date);
			today_date = formatter.parse(cur_date);
		} catch (ParseException e1) {
			e1.printStackTrace();
			return false;
		}

		return (today_date.before(date_aca_end) && today_date
				.after(date_aca_start))
				|| today_date.equals(date_aca_end) ||today_date.equals(date_aca_start);


	}

	public static int phoneVersion() {
		return Build.VERSION.SDK_INT;
	}


	/**
	 * Today as yyyy-MM-dd in the default locale and time zone, or an empty string if formatting
	 * throws.
	 */
	public static String getCurrentDateYYMMDD() {

		String s = "";
		try {


			Calendar c = Calendar.getInstance();
			SimpleDateFormat mnth = new SimpleDateFormat("yyyy-MM-dd");
			s = mnth.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * Today as dd-MM-yyyy, with the same empty-string fallback.
	 */
	public static String getCurrentDateDDMMYY() {
		String s = "";
		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat mnth = new SimpleDateFormat("dd-MM-yyyy");
			s = mnth.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
}
