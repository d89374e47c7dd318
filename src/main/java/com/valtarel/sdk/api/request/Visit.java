/*
 * Uploads visit records to "visit.m": up to "sender_count" stored visits plus, when given, the
 * current visit code stamped with the current time, all under the session id. The ids of the
 * stored visits sent are kept in mStrMaxIds. On result code "000" each of those ids is deleted, so
 * only visits the server accepted leave the database.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;
import android.database.Cursor;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.common.util.StringUtil2;
import com.valtarel.sdk.database.PmsDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Visit implements IAPMSConsts {
    private Context mContext;
    private PmsDatabase mDB;
    private APIManager apiManager;
    /**
     * getParam fills this and requiredResultProc reads it after the response; a second request
     * before the first response replaces it.
     */
    String[] mStrMaxIds = null;

    public Visit(Context context) {
        this.mContext = context;
        apiManager = APIManager.getInstance(mContext);
        mDB = apiManager.getLogDatabase();
    }

    private JSONObject getParam(String str) {
        JSONArray visitArray = new JSONArray();
        JSONObject paramJson = new JSONObject();
        JSONObject visitJson = new JSONObject();
        Cursor cursor = null;
        try {
            // 저장된 방문 정보 조회
            String senderCount = PrefStore.getString(mContext, "sender_count");
            // A missing or non-numeric "sender_count" throws NumberFormatException, which is not
            // caught here. request's catch logs it, and no request is sent.
            cursor = mDB.getVisitLogs(Integer.valueOf(senderCount).intValue());
            cursor.moveToFirst(); // 조회한 커서 값을 첫번째 Row로 위치 변경
            int count = cursor.getCount();

            // 전송한 screenData의 id값을 저장해 두었다가 전송 성공시 해당 ID값의 데이터를 지운다.
            mStrMaxIds = new String[count];
            if (count > 0) {
                for (int j = 0; j < count; ++j) {
                    com.valtarel.sdk.bean.Visit visit = new com.valtarel.sdk.bean.Visit(cursor); // 조회한 커서로 부터 방문 객체 생성
                    mStrMaxIds[j] = visit.id;

                    visitJson.put("vTime", visit.time);
                    visitJson.put("vCode", visit.code);
                    visitArray.put(visitJson);
                    // A fresh object per entry, which also leaves an empty one ready for the
                    // current visit below.
                    visitJson = new JSONObject();
                    cursor.moveToNext();
                }
            }

            // 이번에 보내는 screen data
            if (!StringUtil2.isEmpty(str)) {
                // 화면 수집 정보
                visitJson.put("vTime", DateUtil.getCurrentTime());
                visitJson.put("vCode", str);
                visitArray.put(visitJson);
            }

            paramJson.put("sessionId", PrefStore.getString(mContext, "session_id"));
            paramJson.put("params", visitArray);

        }
        catch (JSONException e) {
            // The partly built map is still returned and sent.
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paramJson;
    }

    /**
     * Always returns true; a null or empty id array deletes nothing.
     */
    private boolean requiredResultProc(JSONObject jsonResult) {
        // 전송한 데이터의 데이터 id를 저장해 두었다가 해당 id값의 데이터를 지운다.
        if (!StringUtil2.isEmptyArray(mStrMaxIds)) {
            for (int j = 0; j < mStrMaxIds.length; j++) {
                mDB.deleteVisit(mStrMaxIds[j]);
            }
        }

        return true;
    }

    public void request(final String visitCode, final APIManager.APICallback callback) {
        try {
            apiManager.requestApi("visit.m", getParam(visitCode), new APIManager.APICallback() {
                @Override
                public void response(String resultCode, JSONObject responseJson) {
                    // The caller's callback gets every result code, after any deletion.
                    if ("000".equals(resultCode)) {
                        requiredResultProc(responseJson);
                    }
                    if (callback != null) {
                        callback.response(resultCode, responseJson);
                    }
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
