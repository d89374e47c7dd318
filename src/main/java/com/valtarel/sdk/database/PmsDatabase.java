/*
 * Keeps one SQLite store for push messages and their groups, debug logs, key/value settings,
 * visit/cart/purchase tracking rows and login records. Callers get the shared instance from
 * getInstance and then use thin wrappers over the inherited insert, update, delete, rawQuery and
 * execSqlWithArgs helpers. Messages in TBL_MSG are tied to rows in TBL_MSG_GRP only by the
 * MSG_GRP_CD text. Each group row holds a NEW_MSG_CNT that is recomputed from TBL_MSG when the
 * group is inserted or updated, so messages should be saved before their group is written. Methods
 * that return a Cursor leave it open for the caller to close, while the counting and finder
 * methods close their own.
 */
package com.valtarel.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valtarel.sdk.bean.Data;
import com.valtarel.sdk.bean.LoginCheck;
import com.valtarel.sdk.bean.Logs;
import com.valtarel.sdk.bean.Msg;
import com.valtarel.sdk.bean.MsgGrp;
import com.valtarel.sdk.common.db.BaseSqliteHelper;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.StringUtil;

import java.util.ArrayList;

/**
 * The constructor is private, so all callers share the one helper that getInstance creates.
 */
public class PmsDatabase extends BaseSqliteHelper {

    /**
     * This is set lazily by getInstance and never reset, so the object lives for the rest of the
     * process.
     */
    private static PmsDatabase instance = null;


    private PmsDatabase(Context context) {
        super(context);
        dbName = "pms_3.0.db";// 데이터베이스 이름
        // onUpgrade below only creates TBL_LOGIN_CHECK if it is missing. A table or column added
        // to onCreate reaches existing installs only if onUpgrade also adds it.
        dbVersion = 33; //데이터베이스 버전
    }

    /**
     * Builds the full nine-table schema for a new database. TBL_DATA and TBL_LOGIN_CHECK have no
     * key or unique column, so nothing stops duplicate KEY or CUST_ID rows. countDataByKey and
     * isLoginCustAbsent let callers test for a row before inserting one.
     */
    @Override
    protected void onCreate(SQLiteDatabase db) {
        CLog.i("onDBCreate");

        //정보 그룹
        String sql = "CREATE TABLE TBL_MSG_GRP( _id INTEGER PRIMARY KEY AUTOINCREMENT, USER_MSG_ID INTEGER, MSG_GRP_NM TEXT, MSG_TEXT TEXT, MSG_GRP_CD TEXT, MSG_ID INTEGER, MSG_TYPE TEXT, NEW_MSG_CNT INTEGER DEFAULT 0, REG_DATE TEXT );";
        db.execSQL(sql);

        //정보
        sql = "CREATE TABLE TBL_MSG( _id INTEGER PRIMARY KEY AUTOINCREMENT, USER_MSG_ID INTEGER, MSG_GRP_NM TEXT, APP_LINK TEXT, ICON_NAME TEXT, MSG_ID INTEGER, PUSH_TITLE TEXT, PUSH_MSG TEXT, MSG_TEXT TEXT, MAP1 TEXT, MAP2 TEXT, MAP3 TEXT, MSG_TYPE TEXT, READ_YN TEXT, DEL_YN TEXT, EXPIRE_DATE TEXT, REG_DATE TEXT, MSG_GRP_CD TEXT );";
        db.execSQL(sql);

        //디버그로그
        sql = "CREATE TABLE TBL_LOGS(_ID INTEGER PRIMARY KEY AUTOINCREMENT, _DATE TEXT, _TIME TEXT, LOG_TYPE_FLAG TEXT, API TEXT, PARAM TEXT, RESULT TEXT, PRIVATELOG TEXT );";
        db.execSQL(sql);

        //공용 데이터
        sql = "CREATE TABLE TBL_DATA( KEY TEXT, VALUE TEXT );";
        db.execSQL(sql);

        //이벤트추적
        sql = "CREATE TABLE TBL_EVENT( _id INTEGER PRIMARY KEY AUTOINCREMENT, KEY TEXT, VALUE TEXT );";
        db.execSQL(sql);

        //방문정보
        sql = "CREATE TABLE TBL_VISIT( _id INTEGER PRIMARY KEY AUTOINCREMENT, KEY TEXT, TIME TEXT );";
        db.execSQL(sql);

        //장바구니 추적
        sql = "CREATE TABLE TBL_CART( _id INTEGER PRIMARY KEY AUTOINCREMENT, KEY TEXT, QUANTITY TEXT, TIME TEXT );";
        db.execSQL(sql);

        //구매이벤트 추적
        sql = "CREATE TABLE TBL_PURCHASE( _id INTEGER PRIMARY KEY AUTOINCREMENT, KEY TEXT, QUANTITY TEXT, UNITS TEXT, TIME TEXT );";
        db.execSQL(sql);

        ///로그인정보
        sql = "CREATE TABLE TBL_LOGIN_CHECK( CUST_ID TEXT, DATE TEXT );";
        db.execSQL(sql);
    }

    /**
     * IF NOT EXISTS makes this safe to run on a database that already has the table. No table is
     * dropped here, so stored messages, logs and settings survive a version change.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CLog.i("onUpgrade:Upgrading database from version " + oldVersion + " to " + newVersion);

        //로그인정보
        String sql = "CREATE TABLE IF NOT EXISTS TBL_LOGIN_CHECK( CUST_ID TEXT, DATE TEXT );";
        db.execSQL(sql);
    }

    @Override
    protected void onError(Exception e) {
        CLog.e("printError:" + e.getMessage());
        e.printStackTrace();
    }

    /**
     * synchronized stops two threads that call this at the same time from each building a helper.
     * After the first call, the context argument is ignored.
     */
    public static synchronized PmsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new PmsDatabase(context);
        }
        return instance;
    }

    public long insertDataValues(ContentValues values) {
        return insert("TBL_DATA", null, values);
    }

    /**
     * This always adds a new row, even if the key already exists. Use updateDataValue when
     * countDataByKey is above 0.
     */
    public long insertData(Data data) {
        ContentValues values = new ContentValues();
        values.put("KEY", data.key);
        values.put("VALUE", data.value);

        return insertDataValues(values);
    }

    /**
     * Changes VALUE in every row whose KEY matches. If no row matches, nothing is inserted.
     */
    public long updateDataValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("VALUE", value);

        return update("TBL_DATA", values, "KEY=?", new String[]{key});
    }

    public Cursor getDataByKey(String key) {
        String sql = "SELECT *  FROM TBL_DATA WHERE KEY=?";
        return rawQuery(sql, new String[]{key});
    }

    /**
     * Returns 0 when the query throws. The cursor is closed in finally on both paths.
     */
    public int countDataByKey(String key) {
        String sql = "SELECT COUNT(0) FROM TBL_DATA WHERE KEY=?";
        Cursor cursor = rawQuery(sql, new String[]{key});
        int ret = 0;
        try {
            if(cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }
        } catch(Exception e) {
            return 0;
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
        }
        return ret;
    }

    public long insertMsg(ContentValues values) {
        return insert("TBL_MSG", null, values);
    }

    /**
     * The destination table name goes straight to insert, so it must name one of the tables built
     * in onCreate.
     */
    public long insertIntoTable(ContentValues values, String destination) {
        return insert(destination, null, values);
    }

    public long updateMsgByUserId(String useridx, ContentValues values) {

        return update("TBL_MSG", values, "USER_MSG_ID=?", new String[]{useridx});
    }

    /**
     * The bound values are text, but USER_MSG_ID has INTEGER affinity, so SQLite compares them as
     * numbers. For example, min "5" and max "12" mark ids 5 through 12 as read, including both
     * ends, within that one group.
     */
    public long markMsgReadRange(String msg_grp_cd, String min_msg_id, String max_msg_id) {

        ContentValues values = new ContentValues();
        values.put("READ_YN", "Y");

        return update("TBL_MSG", values, "MSG_GRP_CD=? AND USER_MSG_ID>=? AND USER_MSG_ID<=?",
                new String[]{msg_grp_cd, min_msg_id, max_msg_id});
    }

    public long updateMsgGroupValues(String msg_grp_cd, ContentValues values) {

        return update("TBL_MSG_GRP", values, "MSG_GRP_CD=?", new String[]{msg_grp_cd});
    }

    /**
     * Pages start at 1: page 3 with 20 per page gives OFFSET 40, and page 1 gives OFFSET 0. Like the
     * other visible-list queries it leaves out the placeholder group '999999'.
     */
    public Cursor getMsgPage(int page, int itemsPerPage) {
        String where = "WHERE DEL_YN='N' AND MSG_GRP_CD!='999999'";
        // Rows are sorted newest REG_DATE first. Ties are broken by USER_MSG_ID, and the CAST
        // sorts them as numbers, so 10 ranks above 9.
        String query = "SELECT * FROM TBL_MSG " + where + " ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC LIMIT " + itemsPerPage + " OFFSET " + ((page - 1) * itemsPerPage);

        return rawQuery(query, (String[]) null);
    }

    /**
     * Eight arguments fill eight placeholders in order. msgGrpCd appears twice, once as the stored
     * column value and once for the subquery. Here NEW_MSG_CNT counts every message in the group,
     * read or unread and deleted or not, whereas updateMsgGroup counts only unread ones.
     */
    public void insertMsgGroup(Msg msg) {

        final ArrayList<String> args = new ArrayList<String>();
        args.add(msg.userMsgId);
        args.add(msg.msgGrpNm);
        args.add(msg.msgText);
        args.add(msg.msgGrpCd);
        args.add(msg.msgId);
        args.add(msg.msgType);
        args.add(msg.regDate);
        args.add(msg.msgGrpCd);

        String query = "INSERT INTO TBL_MSG_GRP(USER_MSG_ID,MSG_GRP_NM,MSG_TEXT,MSG_GRP_CD,MSG_ID,MSG_TYPE,REG_DATE,NEW_MSG_CNT) " +
                " VALUES ( ?, ?, ?, ?, ?, ?, ?, " +
                "(SELECT COUNT(0) FROM TBL_MSG WHERE MSG_GRP_CD = ?))";

        execSqlWithArgs(query, args);
    }


    /**
     * Empties the message, group and log tables. The settings, tracking and login tables keep
     * their rows.
     */
    public void clearAll() {
        delete("TBL_MSG_GRP", (String) null, (String[]) null);
        delete("TBL_MSG", (String) null, (String[]) null);
        delete("TBL_LOGS", (String) null, (String[]) null);

    }

    /**
     * Unlike getVisibleMsgGroups, this includes the '999999' group.
     */
    public Cursor getMsgGroups() {
        String query = "SELECT * " +
                " FROM TBL_MSG_GRP " +
                "ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC";

        return rawQuery(query, (String[]) null);
    }

    /**
     * Nine arguments fill the nine placeholders in order. msgGrpCd is used three times: as the new
     * value, in the unread subquery, and to pick the row. Example: group "7" with 3 unread and 2
     * read messages gets NEW_MSG_CNT 3. The subquery has no DEL_YN filter, so unread rows flagged
     * as deleted are counted too.
     */
    public void updateMsgGroup(Msg msg) {

        final ArrayList<String> args = new ArrayList<String>();
        args.add(msg.userMsgId);
        args.add(msg.msgGrpNm);
        args.add(msg.msgText);
        args.add(msg.msgGrpCd);
        args.add(msg.msgId);
        args.add(msg.msgType);
        args.add(msg.regDate);
        args.add(msg.msgGrpCd);
        args.add(msg.msgGrpCd);

        String query = "UPDATE TBL_MSG_GRP SET USER_MSG_ID=?, MSG_GRP_NM=?, MSG_TEXT=?, MSG_GRP_CD=?, MSG_ID=?, MSG_TYPE=?, REG_DATE=?, NEW_MSG_CNT = CAST (" +
                "( SELECT COUNT(0) FROM TBL_MSG WHERE READ_YN = 'N' AND MSG_GRP_CD =? " +
                ") AS INTEGER) WHERE MSG_GRP_CD=? ";

        execSqlWithArgs(query, args);
    }

    /**
     * Returns matching log rows oldest first, ordered by their autoincrement _ID.
     */
    public Cursor getLogsByTypeAndDate(String type, String date) {
        String sql;
        sql = "SELECT *  FROM TBL_LOGS " +
                "WHERE LOG_TYPE_FLAG=? AND _DATE=? " +
                "ORDER BY _ID ASC ";
        return rawQuery(sql, new String[]{type, date});
    }

    /**
     * Matches rows by USER_MSG_ID. MSG_ID is not written, so it keeps its stored value.
     */
    public long updateMsg(Msg msg) {
        ContentValues values = new ContentValues();
        values.put("USER_MSG_ID", msg.userMsgId);
        values.put("MSG_GRP_NM", msg.msgGrpNm);
        values.put("APP_LINK", msg.appLink);
        values.put("ICON_NAME", msg.iconName);
        values.put("PUSH_TITLE", msg.pushTitle);
        values.put("PUSH_MSG", msg.pushMsg);
        values.put("MSG_TEXT", msg.msgText);
        values.put("MAP1", msg.map1);
        values.put("MAP2", msg.map2);
        values.put("MAP3", msg.map3);

        // A group code of "-1" leaves the stored MSG_GRP_CD unchanged. msgGrpCd must not be null,
        // because equals is called on it.
        if(!msg.msgGrpCd.equals("-1")) {
            values.put("MSG_GRP_CD", msg.msgGrpCd);
        }

        values.put("MSG_TYPE", msg.msgType);
        values.put("DEL_YN", StringUtil.isEmpty(msg.delYn) ? "N" : msg.delYn);  //Put delYn="N" if not set
        values.put("READ_YN", msg.readYn);
        values.put("EXPIRE_DATE", msg.expireDate);
        values.put("REG_DATE", msg.regDate);

        return updateMsgByUserId(msg.userMsgId, values);
    }

    /**
     * 그룹 별 메시지 등록함수.
     *
     * @param msg 메시지 객체.
     * @return row ID
     */
    public long saveMsg(Msg msg) {
        // Unlike updateMsg, DEL_YN is stored exactly as given. A null delYn fails every DEL_YN='N'
        // filter, so that row never shows in the visible lists.
        ContentValues values = new ContentValues();
        values.put("USER_MSG_ID", msg.userMsgId);
        values.put("MSG_GRP_NM", msg.msgGrpNm);
        values.put("APP_LINK", msg.appLink);
        values.put("ICON_NAME", msg.iconName);
        values.put("MSG_ID", msg.msgId);
        values.put("PUSH_TITLE", msg.pushTitle);
        values.put("PUSH_MSG", msg.pushMsg);
        values.put("MSG_TEXT", msg.msgText);
        values.put("MAP1", msg.map1);
        values.put("MAP2", msg.map2);
        values.put("MAP3", msg.map3);
        values.put("MSG_TYPE", msg.msgType);
        values.put("DEL_YN", msg.delYn);
        values.put("READ_YN", msg.readYn);
        values.put("EXPIRE_DATE", msg.expireDate);
        values.put("REG_DATE", msg.regDate);
        values.put("MSG_GRP_CD", msg.msgGrpCd);

        return insertMsg(values);
    }

    /**
     * Matches on USER_MSG_ID, while markMsgReadById matches on MSG_ID.
     */
    public long markMsgReadByUserId(String user_msg_id) {
        ContentValues values = new ContentValues();
        values.put("READ_YN", "Y");

        return update("TBL_MSG", values, "USER_MSG_ID=?", new String[]{user_msg_id});
    }

    public long markMsgReadById(String _id) {
        ContentValues values = new ContentValues();
        values.put("READ_YN", "Y");

        return update("TBL_MSG", values, "MSG_ID=?", new String[]{_id});
    }

    //삭제되지 않은 메시지 중 가장 큰 USER_MSG_ID, 없으면 "-1"
    public String getLatestUserMsgId() {
        // This ORDER BY has no CAST and relies on the column's INTEGER affinity to sort
        // numerically.
        String query = "SELECT USER_MSG_ID FROM TBL_MSG WHERE DEL_YN='N' AND MSG_GRP_CD!='999999' ORDER BY USER_MSG_ID DESC LIMIT 1";

        Cursor cursor = rawQuery(query, (String[]) null);

        String ret = "";
        try {
            if(cursor.moveToFirst()) {
                ret = cursor.getString(0);
            }
            // "-1" is also returned when the top row's USER_MSG_ID is NULL or empty, not only when
            // there is no row.
            if(TextUtils.isEmpty(ret)) {
                return "-1";
            }
        } catch(Exception e) {
            return "-1";
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
        }

        return ret;
    }


    /**
     * For each group, the delete runs only when no TBL_MSG row at all carries its code. A group
     * whose messages are all flagged DEL_YN='Y' is kept.
     */
    public void deleteEmptyGroups() {
        Cursor cursor = this.getMsgGroups();
        // On an empty cursor, isAfterLast is true right away, so the loop does not run.
        cursor.moveToFirst();

        String msg_grp_cd, sql = "";

        while(!cursor.isAfterLast()) {
            msg_grp_cd = getStringByColumn(cursor, "MSG_GRP_CD");
            sql = "DELETE FROM TBL_MSG_GRP WHERE (SELECT COUNT(0) FROM TBL_MSG WHERE MSG_GRP_CD = ?) <= 0 " +
                    " AND MSG_GRP_CD = ?";

            ArrayList<String> args = new ArrayList<String>();
            args.add(msg_grp_cd);
            args.add(msg_grp_cd);
            execSqlWithArgs(sql, args);
            cursor.moveToNext();
        }

        if(cursor != null && !cursor.isClosed()) cursor.close();
    }

    public Cursor getMsgsByGroup(String msg_grp_cd) {

        String sql = "SELECT * " +
                " FROM TBL_MSG " +
                "WHERE MSG_GRP_CD=? " +
                "AND DEL_YN='N' " +
                "ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC";

        return rawQuery(sql, new String[]{msg_grp_cd});
    }

    /**
     * The placeholders take the group first and the read flag second, which is the reverse of the
     * parameter order.
     */
    public Cursor getMsgsByGroupAndRead(String is_read, String msg_grp_cd) {

        String sql = "SELECT * " +
                " FROM TBL_MSG " +
                "WHERE MSG_GRP_CD=? " +
                "AND DEL_YN='N' " +
                "AND READ_YN=? " +
                "ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC";

        return rawQuery(sql, new String[]{msg_grp_cd, is_read});
    }

    /**
     * This runs the same query as getMsgsByGroup.
     */
    public Cursor getMsgsByGroupVisible(String msg_grp_cd) {

        String sql = "SELECT * " +
                " FROM TBL_MSG " +
                "WHERE MSG_GRP_CD=? " +
                "AND DEL_YN='N' " +
                "ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC";

        return rawQuery(sql, new String[]{msg_grp_cd});
    }

    /**
     * Returns the first matching group, or null when there is no match or when building the MsgGrp
     * throws.
     */
    public MsgGrp findMsgGroup(String msg_grp_cd) {

        String query = "SELECT * " +
                " FROM TBL_MSG_GRP " +
                "WHERE MSG_GRP_CD=?";

        Cursor cursor = rawQuery(query, new String[]{msg_grp_cd});

        MsgGrp grp = null;
        try {
            if(cursor.moveToFirst()) {
                grp = new MsgGrp(cursor);
            }
        } catch(Exception e) {
            grp = null;
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
        }

        return grp;
    }

    /**
     * MIN over an empty table is NULL, which IFNULL turns into -1. The CAST compares codes as
     * numbers, so codes "3" and "12" give 3, where a text comparison would give "12".
     */
    public int getMinGroupCode() {
        String query = "SELECT IFNULL(MIN(CAST(MSG_GRP_CD AS INTEGER)), -1) " +
                " FROM TBL_MSG_GRP";

        Cursor cursor = rawQuery(query, (String[]) null);
        cursor.moveToFirst();
        int retval = cursor.getInt(0);

        if(cursor != null && !cursor.isClosed()) cursor.close();
        return retval;
    }

    /**
     * Returns the first row with this USER_MSG_ID, or null when there is none or when building the
     * Msg fails.
     */
    public Msg findMsgByUserId(String user_msg_id) {

        String query = "SELECT * " +
                " FROM TBL_MSG " +
                "WHERE USER_MSG_ID=?";

        Cursor cursor = rawQuery(query, new String[]{user_msg_id});

        Msg msg = null;
        try {
            if(cursor.moveToFirst()) {
                msg = new Msg(cursor);
            }
        } catch(Exception e) {
            msg = null;
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
        }

        return msg;
    }

    public Msg findMsgById(String _id) {

        String query = "SELECT * " +
                " FROM TBL_MSG " +
                "WHERE MSG_ID=?";

        Cursor cursor = rawQuery(query, new String[]{_id});

        Msg msg = null;
        try {
            if(cursor.moveToFirst()) {
                msg = new Msg(cursor);
            }
        } catch(Exception e) {
            msg = null;
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
        }

        return msg;
    }


    /**
     * Works across all groups except '999999' and skips messages flagged as deleted.
     */
    public Cursor getMsgsByReadFlag(String is_read) {
        String query = "SELECT * " +
                " FROM TBL_MSG " +
                "WHERE MSG_GRP_CD!='999999' " +
                "AND DEL_YN='N' " +
                "AND READ_YN=? " +
                "ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC";

        return rawQuery(query, new String[]{is_read});
    }

    public Cursor getVisibleMsgGroups() {
        String query = "SELECT * " +
                " FROM TBL_MSG_GRP " +
                "WHERE MSG_GRP_CD!='999999' " +
                "ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC";

        return rawQuery(query, (String[]) null);
    }

    public Cursor getVisibleMsgs() {
        String query = "SELECT * " +
                " FROM TBL_MSG " +
                "WHERE MSG_GRP_CD!='999999' " +
                "AND DEL_YN='N' " +
                "ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC";

        return rawQuery(query, (String[]) null);
    }

    /**
     * Both sides drop their last two digits before the comparison. For example, a current value of
     * 123456 becomes 1234, so EXPIRE_DATE 123399 (1233) is deleted and 123499 (1234) is kept. A
     * non-numeric value from getCurrentDateTime throws NumberFormatException before anything is
     * deleted.
     */
    public long deleteExpiredMsgs() {
        long now = Long.parseLong(DateUtil.getCurrentDateTime());
        now = (now / 100L);

        return delete("TBL_MSG", "CAST(EXPIRE_DATE AS LONG) / 100 < CAST(? AS LONG)", new String[]{"" + now});
    }

    public long insertLoginCheck(LoginCheck loginCheck) {
        return insertLoginCheckInto(loginCheck, "TBL_LOGIN_CHECK");
    }

    /**
     * Writes CUST_ID and DATE into any table that has those two columns.
     */
    public long insertLoginCheckInto(LoginCheck loginCheck, String destination) {
        ContentValues values = new ContentValues();
        values.put("CUST_ID", loginCheck.custid);
        values.put("DATE", loginCheck.date);

        return insertIntoTable(values, destination);
    }

    /**
     * Returns true when no row of the table holds the id (also when the cursor is null or the
     * table is empty). An exception returns the value held so far.
     */
    public Boolean isCustIdAbsent(String cust_id, String custidTable) {
        // Reads every row, newest DATE first, and scans them in Java. The table name is put
        // directly into the SQL text.
        Cursor cursor = rawQuery("SELECT * FROM " + custidTable + " ORDER BY DATE DESC ", (String[]) null);
        if(cursor == null) return true;
        boolean res = true;
        try {
            cursor.moveToFirst();
            for(int i = 0; i < cursor.getCount(); i++, cursor.moveToNext()) {
                LoginCheck loginCheck = new LoginCheck(cursor);
                // A row with a null CUST_ID throws here, and the catch below then returns the
                // result held so far.
                if(loginCheck.custid.equals(cust_id)) {
                    res = false; //a row holds the id, so it is not absent
                    break;
                } else {
                    res = true; //no row so far holds the id, keep looking
                }
            }
        } catch(Exception e) {
            return res;
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
        }
        return res;
    }

    public Boolean isLoginCustAbsent(String cust_id) {
        return isCustIdAbsent(cust_id, "TBL_LOGIN_CHECK");
    }

    /**
     * Returns the newest visits first, while cart and purchase rows come oldest first. In SQLite,
     * a negative cnt removes the upper limit.
     */
    public Cursor getVisitLogs(int cnt) {
        String sql = "SELECT * FROM TBL_VISIT ORDER BY _id DESC LIMIT " + cnt;
        return rawQuery(sql, (String[]) null);
    }

    public Cursor getCartItems(int cnt) {
        String sql = "SELECT * FROM TBL_CART ORDER BY _id ASC LIMIT " + cnt;
        return rawQuery(sql, (String[]) null);
    }

    public Cursor getPurchases(int cnt) {
        String sql = "SELECT * FROM TBL_PURCHASE ORDER BY _id ASC LIMIT " + cnt;
        return rawQuery(sql, (String[]) null);
    }

    /**
     * Deletes by the autoincrement _id taken from a row that was read earlier.
     */
    public long deleteVisit(String id) {
        String whereClause = "_id= ?";
        String[] whereArgs = {id};
        return delete("TBL_VISIT", whereClause, whereArgs);
    }

    public long deleteCart(String id) {
        String whereClause = "_id= ?";
        String[] whereArgs = {id};
        return delete("TBL_CART", whereClause, whereArgs);
    }

    public long deletePurchase(String id) {
        String whereClause = "_id= ?";
        String[] whereArgs = {id};
        return delete("TBL_PURCHASE", whereClause, whereArgs);
    }


    /**
     * Counts unread messages that are not deleted, across all groups except '999999'. Returns 0 if
     * the query throws.
     */
    public int countUnread() {
        String sql = "SELECT COUNT(0) " +
                " FROM TBL_MSG " +
                "WHERE READ_YN='N' AND DEL_YN= 'N' AND MSG_GRP_CD != '999999'";
        Cursor cursor = rawQuery(sql, (String[]) null);
        int ret = 0;
        try {
            if(cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }
        } catch(Exception e) {
            return 0;
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
        }
        return ret;
    }

    /**
     * This has no '999999' exclusion, because the caller names the group.
     */
    public int countUnreadInGroup(String group_code) {
        String sql = "SELECT COUNT(0) " +
                " FROM TBL_MSG " +
                "WHERE READ_YN='N' AND DEL_YN= 'N' AND MSG_GRP_CD=?";

        Cursor cursor = rawQuery(sql, new String[]{group_code});
        int ret = 0;
        try {
            if(cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }
        } catch(Exception e) {
            return 0;
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
        }
        return ret;
    }

    /**
     * Matches _DATE exactly, so only logs written with that same date string are removed.
     */
    public long deleteLogsByDate(String date) {
        return delete("TBL_LOGS", "_DATE=?", new String[]{date});
    }


    /**
     * Flag "A" stores the API, PARAM and RESULT columns, and flag "P" stores PRIVATELOG. Any other
     * flag, including null, stores only the date, time and flag. Calling equals on the literal
     * avoids a NullPointerException on a null flag.
     */
    public long insertLog(Logs pmsLog) {

        final String PRIVATELOG = "PRIVATELOG";

        ContentValues values = new ContentValues();
        values.put("_DATE", pmsLog.date);
        values.put("_TIME", pmsLog.time);
        values.put("LOG_TYPE_FLAG", pmsLog.logFlag);
        if("A".equals(pmsLog.logFlag)) {
            values.put("API", pmsLog.api);
            values.put("PARAM", pmsLog.param);
            values.put("RESULT", pmsLog.result);
        } else if("P".equals(pmsLog.logFlag)) {
            values.put(PRIVATELOG, pmsLog.privateLog);
        }
        return insert("TBL_LOGS", null, values);
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no column with
     * this name.
     */
    public static String getStringByColumn(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }
}
