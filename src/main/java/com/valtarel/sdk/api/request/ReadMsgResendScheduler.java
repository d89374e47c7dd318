/*
 * A broadcast receiver that retries the read-message reports kept in AppPrefs' resend array. A
 * start action schedules one alarm ten seconds ahead, cancelling any matching pending intent
 * first, but only while fewer than MAX_READMSG_RESEND_COUNT attempts have been counted. When the
 * alarm fires, it delivers ACTION_RESEND_RESEND back to this receiver. The receiver then
 * increments the counter and passes the array to ReadMsg.requestResend. A "000" reply resets the
 * counter to zero. When a start action finds the limit reached, it also resets the counter and
 * schedules nothing.
 */
package com.valtarel.sdk.api.request;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.BadgeCounter;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.AppPrefs;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Schedules resending of pending read-message reports with AlarmManager.
 */
public class ReadMsgResendScheduler extends BroadcastReceiver {
	//interval 10 seconds
	public static final long DEFAULT_SCHEDULE_TIME = 10 * 1000;

	/**
	 * BadgeCounter key that holds how many resend alarms have fired since the last reset.
	 */
	public static final String PREF_READMSG_RESEND_COUNT = "PREF_READMSG_RESEND_COUNT";         /// pref key of the resend count
	public static final String ACTION_RESEND_RESEND = "ACTION_RESEND_RESEND";
	public static final String ACTION_RESEND_START_FROM_DEVICECERT = "ACTION_RESEND_START_FROM_DEVICECERT";
	public static final String ACTION_RESEND_START_FROM_READMSG = "ACTION_RESEND_START_FROM_READMSG";

	/**
	 * The check and the scheduling share this request code, target class and action, so both
	 * resolve to the same PendingIntent.
	 */
	private static final int SCHEDULE_ALARM_UNIQUE_ID = 901231;
	/**
	 * A start action schedules only while the count is 0 to 4.
	 */
	public static final int MAX_READMSG_RESEND_COUNT = 5;
	private AlarmManager alarmManager;

	public ReadMsgResendScheduler() {
	}
	
	private boolean checkRunningAlready(Context context) {
		boolean isRunningAlready = false;
		
		Intent intent = new Intent(context, ReadMsgResendScheduler.class);
		intent.setAction(ACTION_RESEND_RESEND);
		// FLAG_NO_CREATE returns null instead of creating a PendingIntent, so a non-null result
		// means a matching one already exists.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context , SCHEDULE_ALARM_UNIQUE_ID , intent ,  PendingIntent.FLAG_NO_CREATE );
		if(pendingIntent != null) {
			isRunningAlready = true;
		}
		
		return isRunningAlready;
	}
	
	private PendingIntent getPendingIntent(Context context) {
		Intent intent = new Intent(context, ReadMsgResendScheduler.class);
		intent.setAction(ACTION_RESEND_RESEND);
		// FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent, so cancel and set act on
		// the same alarm.
		return PendingIntent.getBroadcast(context , SCHEDULE_ALARM_UNIQUE_ID , intent ,  PendingIntent.FLAG_UPDATE_CURRENT );
	}
	
	@SuppressLint("NewApi")
	private void scheduleAlarmForResend(Context context, AlarmManager alarmManager) {

		// Fires DEFAULT_SCHEDULE_TIME, which is 10,000 ms, after now. For example, a current time
		// of 1,000 ms gives 11,000 ms.
		long nextScheduleTime = Calendar.getInstance().getTimeInMillis() + DEFAULT_SCHEDULE_TIME;
		CLog.d("AlarmManager Scheduled, next alarm at " + DateUtil.format(nextScheduleTime));
		
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		CLog.i( "Device os version: " + currentapiVersion );

		try {
			// Newer levels use the exact, Doze-tolerant call.
			// Older ones fall back to plain set, which the system may defer.
			if(currentapiVersion >= Build.VERSION_CODES.M) {
				// fire the alarm regardless the device is in DozeMode or not.
				if(currentapiVersion >= Build.VERSION_CODES.M) {
					CLog.d("Alarm schedule using setExactAndAllowWhileIdle.");
					alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextScheduleTime, getPendingIntent(context));
				}
			} else if(currentapiVersion >= Build.VERSION_CODES.KITKAT) {
				if(currentapiVersion >= Build.VERSION_CODES.KITKAT) {
					CLog.d("Alarm schedule using setExact.");
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextScheduleTime, getPendingIntent(context));
				}
			} else {
				CLog.d("Alarm schedule using set.");
				alarmManager.set(AlarmManager.RTC_WAKEUP, nextScheduleTime, getPendingIntent(context));
			}
		} catch(Exception e) {
			// A scheduling failure is only logged. No alarm is set and the counter stays as it
			// was.
			CLog.e(e.getMessage());
		}
	}
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		CLog.i( "[onReceive] action=" + action );

		JSONArray readmsgJson = AppPrefs.getResendArray(context);
		// With nothing left to resend, the method returns before it reads the counter or touches
		// alarms. A late alarm therefore does nothing.
		if ( readmsgJson == null || !(readmsgJson.length() > 0) ) {
			CLog.i( "[ReadMsgResend] completed");
			return;
		}
		final BadgeCounter prefs = new BadgeCounter(context);

		final int inCount = prefs.getInt(PREF_READMSG_RESEND_COUNT, 0);

		if ( ACTION_RESEND_START_FROM_READMSG.equals(action)
				|| ACTION_RESEND_START_FROM_DEVICECERT.equals(action)) {
			CLog.i("[ReadMsgResend] resendCount=" + inCount);
			if ( inCount < MAX_READMSG_RESEND_COUNT ) {	//max  alarm repeat count
				alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// Cancelling before scheduling leaves at most one pending resend alarm.
				if(checkRunningAlready(context)) {
					CLog.i("[ReadMsgResend] already Scheduled");
					alarmManager.cancel(getPendingIntent(context));
				}
				scheduleAlarmForResend(context, alarmManager);
				
            } else {
            	CLog.i("[ReadMsgResend] resend failed " + readmsgJson.toString() );
            	// Resetting at the limit lets a later start action begin a fresh series of
            	// attempts.
            	prefs.setInt(PREF_READMSG_RESEND_COUNT, 0);
            }
		} else if ( ACTION_RESEND_RESEND.equals(action) ) {
			int icurcount = inCount;
			icurcount++;
			// The count is raised before the request is sent, so an attempt counts even if no
			// response arrives.
			prefs.setInt(PREF_READMSG_RESEND_COUNT, icurcount);

			new ReadMsg(context).requestResend(readmsgJson, new APIManager.APICallback(){

                @Override
                public void response(String code, JSONObject json){
                	CLog.i("[ReadMsgResend] code : " + code + " json : " + json);
					if ( "000".equals( code )) {
						// Only success clears the count. After a failure, the next start action
						// sees the raised count.
						new BadgeCounter(context).setInt(PREF_READMSG_RESEND_COUNT, 0);
					}
                }

            });
		}

	}

}
