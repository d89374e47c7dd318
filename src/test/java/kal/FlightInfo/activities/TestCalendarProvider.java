/*
 * Answers calendar queries and records inserts for the calendar authority. query returns one row
 * per id in calendars, under the caller's projection. insert appends the values to inserted and
 * returns the uri with the list's new size appended as the id. Both lists are static and shared
 * between uses, so a test clears them first; delete and update change nothing.
 */
package kal.FlightInfo.activities;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The device's calendar provider, which Robolectric lacks: its calendars, and the rows inserted. */
public class TestCalendarProvider extends ContentProvider {
    public static final List<Long> calendars = new ArrayList<>();
    public static final List<ContentValues> inserted = new ArrayList<>();

    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(projection);
        // Each row holds only the id, so a projection of more than one column makes addRow throw,
        // because it needs one value per column.
        calendars.forEach(id -> c.addRow(new Object[]{id}));
        return c;
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        inserted.add(values);
        return ContentUris.withAppendedId(uri, inserted.size());
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
