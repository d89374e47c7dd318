package com.valtarel.sdk.bean;

import android.database.Cursor;

/** One debug log line (TBL_LOGS): an API call ("A") or a private log entry ("P"). */
public class Logs {

    public String date;
    public String time;
    public String logFlag;
    public String api;
    public String param;
    public String result;
    public String privateLog;

    public Logs() {
    }

    public Logs(Cursor c) {
        date = Columns.get(c, "_DATE");
        time = Columns.get(c, "_TIME");
        logFlag = Columns.get(c, "LOG_TYPE_FLAG");
        api = Columns.get(c, "API");
        param = Columns.get(c, "PARAM");
        result = Columns.get(c, "RESULT");
        privateLog = Columns.get(c, "PRIVATELOG");
    }
}
