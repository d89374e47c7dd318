/*
 * Keeps a separate SQLite store for tracked events and a key/value table, reached through a lazily
 * created shared instance. Events are added with insertEventTas or insertEvent, read back with
 * getAllEvents, and removed one at a time by _id or all together with clearEvents. Key/value rows
 * are added with insertDataId and then counted or queried by key.
 */
package com.valtarel.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valtarel.sdk.bean.DataID;
import com.valtarel.sdk.bean.EventTAS;
import com.valtarel.sdk.common.db.BaseSqliteHelper;
import com.valtarel.sdk.common.util.CLog;

public class TasDatabase extends BaseSqliteHelper {

    private static TasDatabase instance = null;

    private TasDatabase(Context context) {
        super(context);
        dbName = "tas_1.0.db";// 데이터베이스 이름
        dbVersion = 1;                   // 데이터베이스 버전
    }

    /**
     * synchronized makes sure only one helper is ever built. After the first call, the context
     * argument is ignored.
     */
    public static synchronized TasDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new TasDatabase(context);
        }
        return instance;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        CLog.i("onDBCreate");
        //이벤트추적
        String sql = "CREATE TABLE TBL_EVENT( _id INTEGER PRIMARY KEY AUTOINCREMENT, KEY TEXT, VALUE TEXT );";
        db.execSQL(sql);
        ///TAS 공용 데이터
        sql = "CREATE TABLE TBL_DATA_ID( KEY TEXT, VALUE TEXT );";
        db.execSQL(sql);
    }

    /**
     * Drops both tables and rebuilds them, so any version change discards all stored events and
     * key/value rows.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CLog.i("onUpgrade:Upgrading database from version " + oldVersion + " to " + newVersion);
        db.execSQL("DROP TABLE IF EXISTS TBL_EVENT");
        db.execSQL("DROP TABLE IF EXISTS TBL_DATA_ID");
        onCreate(db);
    }

    @Override
    protected void onError(Exception e) {
        CLog.e("printError:" + e.getMessage());
        e.printStackTrace();
    }

    public long insertEvent(ContentValues values) {
        return insert("TBL_EVENT", null, values);
    }

    public long insertDataIdValues(ContentValues values) {
        return insert("TBL_DATA_ID", null, values);
    }

    /**
     * This always adds a row, even if the key already exists. countDataIdByKey lets callers check
     * first.
     */
    public long insertDataId(DataID dataID) {
        ContentValues values = new ContentValues();
        values.put("KEY", dataID.key);
        values.put("VALUE", dataID.value);

        return insertDataIdValues(values);
    }

    public long insertEventTas(EventTAS eventTAS) {
        ContentValues values = new ContentValues();
        values.put("KEY", eventTAS.key);
        values.put("VALUE", eventTAS.value);

        return insertEvent(values);
    }

    /**
     * Deletes the single event whose autoincrement _id matches.
     */
    public long deleteEvent(String id) {
        String whereClause = "_id= ?";
        String[] whereArgs = {id};
        return delete("TBL_EVENT", whereClause, whereArgs);
    }

    /**
     * There is no ORDER BY, so SQLite does not guarantee any row order.
     */
    public Cursor getAllEvents() {
        String sql = "SELECT * FROM TBL_EVENT";
        return rawQuery(sql, (String[]) null);
    }

    public Cursor getDataIdByKey(String key) {
        String sql = "SELECT *  FROM TBL_DATA_ID WHERE KEY=?";
        return rawQuery(sql, new String[]{key});
    }

    /**
     * Returns 0 when the cursor is null or the query throws, and closes any cursor it opened.
     */
    public int countDataIdByKey(String key) {
        String sql = "SELECT COUNT(0) FROM TBL_DATA_ID WHERE KEY=?";
        Cursor cursor = rawQuery(sql, new String[]{key});
        int ret = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    ret = cursor.getInt(0);
                }
            } catch (Exception e) {
                return 0;
            } finally {
                cursor.close();
            }
        } else {
            return 0;
        }
        return ret;
    }

    /**
     * Removes every event but leaves TBL_DATA_ID untouched.
     */
    public void clearEvents() {
        delete("TBL_EVENT", (String) null, (String[]) null);
    }

}
