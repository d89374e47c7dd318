/*
 * Adds a calendar event through a chain of three asynchronous content-provider steps. insertEvent
 * queries the device calendars and passes the event's values along as the cookie. onQueryComplete
 * adds the first calendar's id and the default timezone, then inserts the event. onInsertComplete
 * adds a 10-minute alert reminder and reports code 30 to the caller. One handler instance and one
 * callback are kept in static fields, so the latest insertEvent caller receives the result.
 */
package kal.FlightInfo.common.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

import kal.FlightInfo.common.OnTaskCompleted;

public class CalendarHandler extends AsyncQueryHandler {
    private static final String TAG = CalendarHandler.class.getSimpleName();

    // Index of the calendar id in the calendar query results
    private static final int CALENDAR_ID_INDEX = 0;

    // Identifier for the insert/query
    private static final int CALENDAR = 0;
    private static final int EVENT = 1;
    private static final int REMINDER = 2;

    /**
     * Set on each insertEvent call; the caller's Context must implement OnTaskCompleted or the
     * cast throws ClassCastException.
     */
    static public OnTaskCompleted ctx;

    // The columns we want for the query on Calendar
    private static final String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Calendars._ID
    };

    /**
     * Created lazily from the first caller's ContentResolver and reused by every later call.
     */
    private static CalendarHandler calendarHandler;

    public CalendarHandler(ContentResolver cr) {
        super(cr);
    }

    public static void insertEvent(Context activity, long beginTime, long endTime, String title,
                                   String description) {
        ctx = (OnTaskCompleted) activity;

                final ContentResolver cr = activity.getContentResolver();
                if (calendarHandler == null)
                    calendarHandler = new CalendarHandler(cr);

                // Calendars/Events projection
                final ContentValues eventUriValues = new ContentValues();
                eventUriValues.put(CalendarContract.Events.DTSTART, beginTime);
                eventUriValues.put(CalendarContract.Events.DTEND, endTime);
                eventUriValues.put(CalendarContract.Events.TITLE, title);
                eventUriValues.put(CalendarContract.Events.DESCRIPTION, description);

                final Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI;

                LogControl.d(TAG, "Calendar query start");
                // The event values travel as the cookie and come back in onQueryComplete.
                calendarHandler.startQuery(CALENDAR, eventUriValues, calendarsUri, CALENDAR_PROJECTION, null, null, null);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Use the cursor to move through the returned records; no calendar, no event
        if (cursor == null) return;
        // With no calendar on the device nothing is inserted and the callback is never called.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }

        // Get the field values
        long calID = cursor.getLong(CALENDAR_ID_INDEX);
        cursor.close();

        LogControl.d(TAG, "Calendar query complete " + calID);

        // Attach the calendar id and the device's timezone to the event
        ((ContentValues) cookie).put(CalendarContract.Events.CALENDAR_ID, calID);
        ((ContentValues) cookie).put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        startInsert(EVENT, null, CalendarContract.Events.CONTENT_URI, ((ContentValues) cookie));

    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        if (uri == null) return;

        LogControl.d(TAG, "Insert complete " + uri.getLastPathSegment());
        // The reminder insert also lands here with token REMINDER, where it is only logged.
        if (token == EVENT) {
            long eventID = Long.parseLong(uri.getLastPathSegment());

            final ContentValues uriValues = new ContentValues();
            uriValues.put(CalendarContract.Reminders.MINUTES, 10);
            uriValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
            uriValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            final Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;

            startInsert(REMINDER, null, remindersUri, uriValues);

            // Called right after the reminder insert is queued, not once it completes.
            ctx.onTaskCompleted(30);
        }
    }

}
