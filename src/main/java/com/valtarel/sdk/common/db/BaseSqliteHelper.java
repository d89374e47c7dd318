/*
 * Every public call goes through db(), which builds one SQLiteOpenHelper on first use and returns
 * its writable database. The helper sends its create and upgrade callbacks to the subclass's
 * onCreate and onUpgrade, so the schema is made or migrated on the first statement rather than at
 * construction.
 */
package com.valtarel.sdk.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Base of the SDK's SQLite databases. A subclass sets dbName and dbVersion in its constructor,
 * after this one has run, so the file is opened on first use. A failing statement is handed to
 * onError; writes then return -1 and queries null.
 */
public abstract class BaseSqliteHelper {

    protected String dbName;
    protected int dbVersion;

    private final Context context;
    private SQLiteOpenHelper helper;

    public BaseSqliteHelper(Context context) {
        // The application context is kept when there is one, so a helper held for long does not
        // keep an activity alive; the given context is used only if that lookup returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    protected abstract void onCreate(SQLiteDatabase db);

    protected abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    protected abstract void onError(Exception e);

    /**
     * Synchronized so that two threads making their first call still create only one helper. The
     * helper is built once with the dbName and dbVersion of that moment; later changes to the
     * fields have no effect.
     */
    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    BaseSqliteHelper.this.onCreate(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    BaseSqliteHelper.this.onUpgrade(db, oldVersion, newVersion);
                }
            };
        }
        // Opening the file runs onCreate or onUpgrade and can throw; each caller calls db() inside
        // its own try, so such failures also reach onError.
        return helper.getWritableDatabase();
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        try {
            // insertOrThrow, unlike insert, throws on a constraint failure, so that failure
            // reaches onError. On success it returns the new row id.
            return db().insertOrThrow(table, nullColumnHack, values);
        } catch (Exception e) {
            onError(e);
            return -1;
        }
    }

    public long update(String table, ContentValues values, String where, String[] whereArgs) {
        try {
            // Returns the count of rows changed, so 0 means no row matched, and -1 means the call
            // failed.
            return db().update(table, values, where, whereArgs);
        } catch (Exception e) {
            onError(e);
            return -1;
        }
    }

    public long delete(String table, String where, String[] whereArgs) {
        try {
            return db().delete(table, where, whereArgs);
        } catch (Exception e) {
            onError(e);
            return -1;
        }
    }

    /**
     * The caller owns the returned cursor and must close it, and must check for null first.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return db().rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            onError(e);
            return null;
        }
    }

    public void execSqlWithArgs(String sql, ArrayList<String> args) {
        try {
            // The list's items bind in order to the statement's ? placeholders.
            db().execSQL(sql, args.toArray());
        } catch (Exception e) {
            onError(e);
        }
    }
}
