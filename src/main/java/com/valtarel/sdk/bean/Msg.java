/*
 * Msg holds the seventeen text fields of one inbox message and is filled one of two ways: from the
 * current row of a database cursor or from one JSON item of the server's list. The cursor
 * constructor reads upper snake case column names through Columns.get, so a column the query did
 * not select leaves its field null. The JSON constructor uses optString, so a missing key gives an
 * empty string. The no-argument constructor leaves every field null, for code that sets the fields
 * itself.
 */
package com.valtarel.sdk.bean;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * One inbox message: a TBL_MSG row, or an item of the push server's newMsg.m list (same names in
 * camel case, e.g. "userMsgId", "msgGrpCd").
 */
public class Msg {

    public String userMsgId;
    public String msgGrpNm;
    public String appLink;
    public String iconName;
    public String msgId;
    public String pushTitle;
    public String pushMsg;
    public String msgText;
    public String map1;
    public String map2;
    public String map3;
    public String msgType;
    public String readYn;
    public String delYn;
    public String expireDate;
    public String regDate;
    public String msgGrpCd;

    public Msg() {
    }

    /**
     * The cursor must already be on a row; this constructor reads that row only and does not move
     * the cursor.
     */
    public Msg(Cursor c) {
        userMsgId = Columns.get(c, "USER_MSG_ID");
        msgGrpNm = Columns.get(c, "MSG_GRP_NM");
        appLink = Columns.get(c, "APP_LINK");
        iconName = Columns.get(c, "ICON_NAME");
        msgId = Columns.get(c, "MSG_ID");
        pushTitle = Columns.get(c, "PUSH_TITLE");
        pushMsg = Columns.get(c, "PUSH_MSG");
        msgText = Columns.get(c, "MSG_TEXT");
        map1 = Columns.get(c, "MAP1");
        map2 = Columns.get(c, "MAP2");
        map3 = Columns.get(c, "MAP3");
        msgType = Columns.get(c, "MSG_TYPE");
        readYn = Columns.get(c, "READ_YN");
        delYn = Columns.get(c, "DEL_YN");
        expireDate = Columns.get(c, "EXPIRE_DATE");
        regDate = Columns.get(c, "REG_DATE");
        msgGrpCd = Columns.get(c, "MSG_GRP_CD");
    }

    /** A message of the server's list; one not marked read is unread. */
    public Msg(JSONObject o) {
        userMsgId = o.optString("userMsgId");
        msgGrpNm = o.optString("msgGrpNm");
        appLink = o.optString("appLink");
        iconName = o.optString("iconName");
        msgId = o.optString("msgId");
        pushTitle = o.optString("pushTitle");
        pushMsg = o.optString("pushMsg");
        msgText = o.optString("msgText");
        map1 = o.optString("map1");
        map2 = o.optString("map2");
        map3 = o.optString("map3");
        msgType = o.optString("msgType");
        // Only readYn and delYn fall back to "N" rather than the empty string, so an item without
        // these keys reads as unread and not deleted. For example, {"msgId":"7"} gives readYn "N",
        // delYn "N" and msgText "".
        readYn = o.optString("readYn", "N");
        delYn = o.optString("delYn", "N");
        expireDate = o.optString("expireDate");
        regDate = o.optString("regDate");
        msgGrpCd = o.optString("msgGrpCd");
    }
}
