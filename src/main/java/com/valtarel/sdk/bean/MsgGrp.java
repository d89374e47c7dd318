package com.valtarel.sdk.bean;

import android.database.Cursor;

/** One message group of the inbox (a TBL_MSG_GRP row) with its count of new messages. */
public class MsgGrp {

    public String userMsgId;
    public String msgGrpNm;
    public String msgText;
    public String msgGrpCd;
    public String msgId;
    public String msgType;
    public String newMsgCnt;
    public String regDate;

    public MsgGrp(Cursor c) {
        userMsgId = Columns.get(c, "USER_MSG_ID");
        msgGrpNm = Columns.get(c, "MSG_GRP_NM");
        msgText = Columns.get(c, "MSG_TEXT");
        msgGrpCd = Columns.get(c, "MSG_GRP_CD");
        msgId = Columns.get(c, "MSG_ID");
        msgType = Columns.get(c, "MSG_TYPE");
        newMsgCnt = Columns.get(c, "NEW_MSG_CNT");
        regDate = Columns.get(c, "REG_DATE");
    }
}
