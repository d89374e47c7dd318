package com.valtarel.sdk.bean;

import android.database.Cursor;

/** Reads a column of the cursor's current row by name; a column the row lacks reads as null. */
final class Columns {

    private Columns() {
    }

    static String get(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? null : c.getString(index);
    }
}
