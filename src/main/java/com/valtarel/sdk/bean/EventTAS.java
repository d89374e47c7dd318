package com.valtarel.sdk.bean;

import android.database.Cursor;

/** An analytics event kept for sending later (TBL_EVENT). */
public class EventTAS {

    public String key;
    public String value;

    public EventTAS() {
    }

    public EventTAS(Cursor c) {
        key = Columns.get(c, "KEY");
        value = Columns.get(c, "VALUE");
    }
}
