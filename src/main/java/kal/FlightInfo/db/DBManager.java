/*
 * Reads and writes push message rows in TB_PUSHDATA_INFO through DBAdapter's helper.
 * createInstance must run first, because getInstance returns null until then. Most methods open
 * the database through getConnection and close it before returning, and the next call opens it
 * again. selectPushDataList instead returns an open cursor that the caller must close.
 * insertPushDataList replaces the whole table in one transaction with rows from a JSON "result"
 * array, and updateMsgRead sets openYn to "Y".
 */
package kal.FlightInfo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import kal.FlightInfo.common.util.LogControl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBManager {
	private final static String TAG = "DBManager";
	private static DBManager instance = null;
	private Context context = null;

	private DBAdapter dbAdapter;
	
	/**
	 * Only the first context passed is kept, and later calls return the same manager whatever they
	 * pass.
	 */
	public static DBManager createInstance(Context context){
		if(instance==null){
			synchronized (DBManager.class) {
				if(instance==null){
					instance = new DBManager(context);
				}
			}
		}
		return instance;
	}
	
	public static DBManager getInstance(){
		return instance;
	}
	
	protected DBManager(Context context) {
		this.context = context;
		dbAdapter = DBAdapter.createInstance(context);
	}

	public Context getContext() {
		return context;
	}
	
	/**
	 * getWritableDatabase opens or creates push.db, running onCreate or onUpgrade on first open.
	 */
	public SQLiteDatabase getConnection(){
		return dbAdapter.getConnection();
	}
	
	public void closeConnection(SQLiteDatabase connection){
		if(connection!=null){
			connection.close();
		}
	}
	
	public void close(){
		dbAdapter.close();
	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException when the column is absent from the
	 * cursor.
	 */
	private String getString(Cursor cursor, String index){
		return cursor.getString(cursor.getColumnIndexOrThrow(index));
	}
	
	private int getInt(Cursor cursor, String index){
		return cursor.getInt(cursor.getColumnIndexOrThrow(index));
	}
	
	private String output(String text){
		// Maps null and the literal text "null" to "" and returns anything else unchanged, so
		// "abc" stays "abc".
		return text==null ? "" : "null".equals(text) ? "" : text;
	}

	/**
	 * Returns every row with the highest _id first. Columns are read by position, so the indexes
	 * below must follow the projection order. The cursor and database are closed in finally, even
	 * when the query throws.
	 */
	public ArrayList<PushDataInfoVO> selectTBPushDataInfoList() {
		ArrayList<PushDataInfoVO> list = new ArrayList<PushDataInfoVO>();
		SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			cursor = db.query(DBAdapter.TB_PUSHDATA_INFO,
					new String[] { "_id", "contentsId", "puid", "title", "body", "contentsFormat", "contentsType", "msgType", "popupContentsUrl", "popupContentsMsg", "notifyContentsUrl"
							, "notifyContentsMsg", "detailContentsUrl", "detailContentsMsg", "linkUrl", "sendType", "sendDtime", "openYn"},
					null, null, null, null, "_id DESC");
			while(cursor.moveToNext()) {
				PushDataInfoVO vo = new PushDataInfoVO();
				vo.set_id(cursor.getInt(0));
				vo.setContentsId(cursor.getString(1));
				vo.setPuid(cursor.getString(2));
				vo.setTitle(cursor.getString(3));
				vo.setBody(cursor.getString(4));
				vo.setContentsFormat(cursor.getString(5));
				vo.setContentsType(cursor.getString(6));
				vo.setMsgType(cursor.getString(7));
				vo.setPopupContentsUrl(cursor.getString(8));
				vo.setPopupContentsMsg(cursor.getString(9));
				vo.setNotifyContentsUrl(cursor.getString(10));
				vo.setNotifyContentsMsg(cursor.getString(11));
				vo.setDetailContentsUrl(cursor.getString(12));
				vo.setDetailContentsMsg(cursor.getString(13));
				vo.setLinkUrl(cursor.getString(14));
				vo.setSendType(cursor.getString(15));
				vo.setSendDtime(cursor.getString(16));
				vo.setOpenYn(cursor.getString(17));
				list.add(vo);
			}
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * A null vo is ignored. _id is left out so that SQLite assigns it.
	 */
	public void insertVO(PushDataInfoVO vo) {
		if (vo == null)
			return;

		SQLiteDatabase db = getConnection(); //DB를 읽어온다.
		db.beginTransaction(); //Transaction을 시작한다.
		try {
			ContentValues cv = new ContentValues(); //ContentValues형태의 MAP에 저장한다.
			cv.put("contentsId",  vo.getContentsId());
			cv.put("puid", vo.getPuid());
			cv.put("title", vo.getTitle());
			cv.put("body", vo.getBody());
			cv.put("contentsFormat", vo.getContentsFormat());
			cv.put("contentsType", vo.getContentsType());
			cv.put("msgType", vo.getMsgType());
			cv.put("popupContentsUrl", vo.getPopupContentsUrl());
			cv.put("popupContentsMsg", vo.getPopupContentsMsg());
			cv.put("notifyContentsUrl", vo.getNotifyContentsUrl());
			cv.put("notifyContentsMsg", vo.getNotifyContentsMsg());
			cv.put("detailContentsUrl", vo.getDetailContentsUrl());
			cv.put("detailContentsMsg", vo.getDetailContentsMsg());
			cv.put("linkUrl", vo.getLinkUrl());
			cv.put("sendType", vo.getSendType());
			cv.put("sendDtime", vo.getSendDtime());
			// The key is always present, so a null openYn stores NULL instead of the column
			// default 'N'.
			cv.put("openYn", vo.getOpenYn());
			db.insertOrThrow("TB_PUSHDATA_INFO", null, cv); //DB에 ContentValues가 들어간다.
			db.setTransactionSuccessful(); //Transaction을 성공으로 표시한다.
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();//finally로 트랜잭션 종료를 해준다.
			db.close();
		}
	}
	
	/**
	 * Rows come newest first. The caller owns the returned cursor and must close it, since this
	 * method leaves the database open.
	 */
	public Cursor selectPushDataList(){
		ArrayList<PushDataInfoVO> list = new ArrayList<>();
		SQLiteDatabase db = getConnection();
		return db.query("TB_PUSHDATA_INFO",
				new String[] { "_id", "contentsId", "puid", "title", "body", "contentsFormat", "contentsType", "msgType", "popupContentsUrl", "popupContentsMsg", "notifyContentsUrl"
						, "notifyContentsMsg", "detailContentsUrl", "detailContentsMsg", "linkUrl", "sendType", "sendDtime", "openYn"}
				,null, null, null, null, "_id DESC");
	}

	private static boolean isCheckObjectEmpty(JSONArray arrObj) {

		// True for null or a zero-length array.
		if(arrObj == null || arrObj.length() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Logs contentsId and title for each element. A missing key makes getString throw, which stops
	 * the logging and is printed. An empty "result" returns before the table is touched. Invalid
	 * JSON or a missing "result" leaves arrObj null, so length() throws inside the transaction
	 * after the delete; since the transaction is never marked successful, the delete rolls back
	 * and the old rows stay.
	 */
	public void insertPushDataList(String json) {
		JSONArray arrObj = null;
		try{
			JSONObject tempObj = new JSONObject(json);

			arrObj = tempObj.getJSONArray("result");

			if(isCheckObjectEmpty(arrObj) == true) {
				return;
			}

			for (int i = 0; i < arrObj.length(); i++) {
				tempObj = arrObj.getJSONObject(i);

				LogControl.d(TAG," contentsId : "+ tempObj.getString("contentsId"));
				LogControl.d(TAG," title : "+ tempObj.getString("title"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SQLiteDatabase db = getConnection(); //DB를 읽어온다.
		db.beginTransaction(); //Transaction을 시작한다.
		try {
			// The delete runs inside the same transaction as the inserts, so a failed insert
			// restores the previous rows.
			db.delete(DBAdapter.TB_PUSHDATA_INFO, null, null);
			ContentValues cv = null;

			for (int i=0; i<arrObj.length(); i++)
			{
				cv = new ContentValues();
				// Only keys present in the element are copied, so an absent openYn gets the column
				// default 'N'.
				if (arrObj.getJSONObject(i).has("contentsId"))
					cv.put("contentsId", arrObj.getJSONObject(i).getString("contentsId"));
				if (arrObj.getJSONObject(i).has("puid"))
					cv.put("puid", arrObj.getJSONObject(i).getString("puid"));
				if (arrObj.getJSONObject(i).has("title"))
					cv.put("title", arrObj.getJSONObject(i).getString("title"));
				if (arrObj.getJSONObject(i).has("body"))
					cv.put("body", arrObj.getJSONObject(i).getString("body"));
				if (arrObj.getJSONObject(i).has("contentsFormat"))
					cv.put("contentsFormat", arrObj.getJSONObject(i).getString("contentsFormat"));
				if (arrObj.getJSONObject(i).has("contentsType"))
					cv.put("contentsType", arrObj.getJSONObject(i).getString("contentsType"));
				if (arrObj.getJSONObject(i).has("msgType"))
					cv.put("msgType", arrObj.getJSONObject(i).getString("msgType"));
				if (arrObj.getJSONObject(i).has("popupContentsUrl"))
					cv.put("popupContentsUrl", arrObj.getJSONObject(i).getString("popupContentsUrl"));
				if (arrObj.getJSONObject(i).has("popupContentsMsg"))
					cv.put("popupContentsMsg", arrObj.getJSONObject(i).getString("popupContentsMsg"));
				if (arrObj.getJSONObject(i).has("notifyContentsUrl"))
					cv.put("notifyContentsUrl", arrObj.getJSONObject(i).getString("notifyContentsUrl"));
				if (arrObj.getJSONObject(i).has("notifyContentsMsg"))
					cv.put("notifyContentsMsg", arrObj.getJSONObject(i).getString("notifyContentsMsg"));
				if (arrObj.getJSONObject(i).has("detailContentsUrl"))
					cv.put("detailContentsUrl", arrObj.getJSONObject(i).getString("detailContentsUrl"));
				if (arrObj.getJSONObject(i).has("detailContentsMsg"))
					cv.put("detailContentsMsg", arrObj.getJSONObject(i).getString("detailContentsMsg"));
				if (arrObj.getJSONObject(i).has("linkUrl"))
					cv.put("linkUrl", arrObj.getJSONObject(i).getString("linkUrl"));
				if (arrObj.getJSONObject(i).has("sendType"))
					cv.put("sendType", arrObj.getJSONObject(i).getString("sendType"));
				if (arrObj.getJSONObject(i).has("sendDtime"))
					cv.put("sendDtime", arrObj.getJSONObject(i).getString("sendDtime"));
				if (arrObj.getJSONObject(i).has("openYn"))
					cv.put("openYn", arrObj.getJSONObject(i).getString("openYn"));

				db.insertOrThrow(DBAdapter.TB_PUSHDATA_INFO, null, cv); //DB에 ContentValues가 들어간다.
			}
			db.setTransactionSuccessful(); //Transaction을 성공으로 표시한다.
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();//finally로 트랜잭션 종료를 해준다.
			db.close();
		}
		LogControl.d(TAG, "Insert Successful !!");
	}

	public void deleteCheckinInfoVO(int idx) {
		// An id of 0 is skipped, because autoincrement ids start at 1. Otherwise at most one row,
		// the one with that _id, is deleted.
		if (idx == 0)
			return;
		
		SQLiteDatabase db = getConnection();
		try {
			db.delete(DBAdapter.TB_PUSHDATA_INFO, "_id=?",	new String[] { String.valueOf(idx) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	public void updateMsgRead(String param, String type) {
		if (param == null)
			return;

		SQLiteDatabase db = getConnection();

		ContentValues cv = new ContentValues();
		cv.put("openYn", "Y");
		try {
			// type "A" matches rows by puid, and any other non-null type matches by contentsId.
			// Every matching row is marked. For example, ("123", "A") sets openYn = 'Y' where puid
			// = '123'.
			if (type.equals("A"))
				db.update(DBAdapter.TB_PUSHDATA_INFO, cv, "puid=?",	new String[] { String.valueOf(param) });
			else
				db.update(DBAdapter.TB_PUSHDATA_INFO, cv, "contentsId=?",	new String[] { String.valueOf(param) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
}
