/*
 * Owns one SQLiteOpenHelper for "push.db", which holds a single push-message table. createInstance
 * caches the first adapter it builds, and the caller opens and closes connections through it.
 */
package kal.FlightInfo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {

	private static String TAG = "PUSH DB";
	private static DBAdapter instance = null;
	private Context context = null;

	private DatabaseHelper mDBHelper;

	/**
	 * Only the first call's context is used; later calls return the cached adapter.
	 */
	public static DBAdapter createInstance(Context context) {
		if (instance == null) {
			instance = new DBAdapter(context);
		}
		return instance;
	}

	public DBAdapter(Context context) {
		super();
		this.context = context;
		if (this.mDBHelper == null) {
			mDBHelper = new DatabaseHelper(context);
		}
	}

	public SQLiteDatabase getConnection() {
		return mDBHelper.getWritableDatabase();
	}

	public void close() {
		mDBHelper.close();
	}

	/*******************************************************************************************************************************
	 * TABLE ######################################################################################
	 *******************************************************************************************************************************/
	/**
	 * Push Data Info
	 */
	public static final String TB_PUSHDATA_INFO = "TB_PUSHDATA_INFO";


	public static final String DATABASE_NAME = "push.db";
	/**
	 * Raising this number runs onUpgrade, which drops the table and every stored row.
	 */
	public static final int DATABASE_VERSION = 2;

	/**
	 * openYn defaults to 'N' only when an insert leaves that column out. _id is assigned by SQLite
	 * starting at 1.
	 */
	public static final String DATABASE_CREATE_PUSHDATA_INFO =
			"CREATE TABLE " + TB_PUSHDATA_INFO + " ( "
					+ "_id integer primary key autoincrement "
					+ ", contentsId text "
					+ ", puid text "
					+ ", title text "
					+ ", body text  "
					+ ", contentsFormat text  "
					+ ", contentsType text "
					+ ", msgType text "
					+ ", popupContentsUrl text "
					+ ", popupContentsMsg text "
					+ ", notifyContentsUrl text "
					+ ", notifyContentsMsg text "
					+ ", detailContentsUrl text "
					+ ", detailContentsMsg text "
					+ ", linkUrl text "
					+ ", sendType text "
					+ ", sendDtime text "
					+ ", openYn text default 'N'"
					+ " );";

	static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_PUSHDATA_INFO);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The upgrade does not migrate rows: it drops the table and then recreates it empty.
			db.execSQL("DROP TABLE IF EXISTS " + TB_PUSHDATA_INFO);
			onCreate(db);
		}
	}

}
