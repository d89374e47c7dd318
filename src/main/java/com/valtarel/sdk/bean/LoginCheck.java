package com.valtarel.sdk.bean;

import android.database.Cursor;

/** A customer id already reported to the push server as logged in (TBL_LOGIN_CHECK). */
public class LoginCheck {

    public String custid;
    public String date;

    public LoginCheck() {
    }

    public LoginCheck(Cursor c) {
        custid = Columns.get(c, "CUST_ID");
        date = Columns.get(c, "DATE");
    }
}
