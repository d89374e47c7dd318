package com.valtarel.sdk.bean;

import android.database.Cursor;

/** A key and value of the analytics id table (TBL_DATA_ID). */
public class DataID {

    public String key;
    public String value;

    public DataID() {
    }

    public DataID(Cursor c) {
        key = Columns.get(c, "KEY");
        value = Columns.get(c, "VALUE");
    }
}
