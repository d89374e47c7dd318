/*
 * Turns stored log rows into a per-day JSON report, uploads it, and then clears the days that were
 * sent. buildLogs walks each day from a given date up to today twice, once for API rows and once
 * for private rows, giving {"apiLogs": {date: [...]}, "privateLogs": {date: {...}}}. sendLogs
 * posts that report to "collectLog.m". On result code "000", markLogsSent deletes the rows day by
 * day from the stored "yesterday" date and moves that marker to today.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;
import android.database.Cursor;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.bean.Logs;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.database.PmsDatabase;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader implements IAPMSConsts {
    private Context mContext;
    private PmsDatabase mDB;
    private APIManager apiManager;

    public LogUploader(Context context) {
        this.mContext = context;
        apiManager = APIManager.getInstance(mContext);
        mDB = apiManager.getLogDatabase();
    }

    /**
     * Returns the key with the largest value, or "" for an empty map. Because maxValue starts at
     * 0, a key with a negative value is never chosen. Because the test is <=, a tie goes to
     * whichever key the unordered HashMap iteration reaches last. With {a:5, b:9} the result is
     * "b".
     */
    private String findMaxKey(HashMap<String, Long> map) {
        long maxValue = 0;
        String maxKey = "";
        for (Iterator<String> iter = map.keySet().iterator(); iter.hasNext(); ) {
            String key = iter.next();
            long compareValue = map.get(key);

            if (maxValue <= compareValue) {
                maxValue = compareValue;
                maxKey = key;
            }
        }
        return maxKey;
    }

    /**
     * Keeps each key's maximum: with 30 already stored, a gap of 12 leaves 30 and a gap of 45
     * replaces it.
     */
    private void putMaxValue(HashMap<String, Long> map, long gap, String key) {
        long value = gap;
        if (map.containsKey(key)) {
            long beforeValue = Long.valueOf(map.get(key));
            if (value < beforeValue) {
                value = beforeValue;
            }
        }

        map.put(key, value);
    }

    /**
     * Deletes one day per pass, starting at the stored "yesterday" date and stepping forward
     * getDayGap times. With a gap of 3 from day D, it clears D, D+1 and D+2 but not today. The
     * preferences are written only after every deletion, and any exception returns false before
     * they are written.
     */
    private boolean markLogsSent(JSONObject jsonResult) {
        try {
            String yesterDay = PrefStore.getString(mContext, "yesterday");
            long date = DateUtil.getDayGap(yesterDay, DateUtil.getToday());

            for (int i = 0; i < date; i++) {
                mDB.deleteLogsByDate(yesterDay);
                yesterDay = DateUtil.getNextDay(yesterDay);
            }

            PrefStore.putString(mContext, "yesterday", DateUtil.getToday());
            PrefStore.putString(mContext, "oneday_log", "Y");
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * LogDB로 부터 로그데이터를 JSON으로 생성한다.
     */
    public JSONObject buildLogs(String sendDate) {
        try {
            HashMap<String, Long> map = new HashMap<String, Long>();
            JSONObject tempJson = new JSONObject();

            String nowDate = DateUtil.getToday();
            String dbTime = "";
            long gap = 0;
            // gap is the number of days read. When it is zero or less no cursor is opened,
            // dataAvailable stays false, and null is returned.
            gap = DateUtil.getDayGap(sendDate, nowDate);

            Cursor cursor = null;

            boolean dataAvailable = false;

            // Pass 0 collects API rows ("A") and pass 1 collects private rows ("P"). Each pass
            // gets its own builders, hour state and result object, while map and tempJson span
            // both passes.
            for (int i = 0; i < 2; i++) {
                JSONObject result = new JSONObject();
                JSONObject row = new JSONObject();
                JSONArray array = new JSONArray();

                // prevLog "-1" means no private row has been seen yet this day, so the first row
                // stores no hour entry and adds no summary item.
                String prevTime = "000000";
                String prevLog = "-1";
                String prevHour = "00";

                StringBuilder stringBuilder = new StringBuilder(
                        1024);
                StringBuilder summaryBuilder = new StringBuilder(
                        1024);

                String checkDate = sendDate;

                String key = "";
                int idx = 0;
                for (int j = 0; j < gap; j++) {
                    if (i == 0) { // api
                        cursor = mDB.getLogsByTypeAndDate("A", checkDate);
                        key = "apiLogs";
                    }
                    else
                        if (i == 1) { // private
                            cursor = mDB.getLogsByTypeAndDate("P", checkDate);
                            key = "privateLogs";
                        }

                    while (cursor.moveToNext() != false) {

                        // This is set for any row read, even when the flag preferences keep the
                        // row out of the JSON, so a non-null report may hold no log entries.
                        dataAvailable = true;

                        final Logs logs = new Logs(cursor); // 조회한 커서로 부터 로그 객체 생성

                        // API
                        if ("A".equals(logs.logFlag) && "Y".equals(PrefStore.getString(mContext, "api_log_flag"))) {
                            // API rows are added only while the "api_log_flag" preference is "Y".
                            // row is replaced after each put so the array holds separate objects.
                            row.put("time", logs.time);
                            row.put("api", logs.api);
                            row.put("param", logs.param);
                            row.put("result", logs.result);
                            array.put(row);
                            row = new JSONObject();
                        }

                        // PRIVATE
                        if ("P".equals(logs.logFlag) && "Y".equals(PrefStore.getString(mContext, "private_log_flag"))) {
                            // Private rows are grouped by hour, the first two characters of time.
                            // Within an hour their privateLog values are concatenated, and map
                            // keeps, for each value, its longest gap until the next row.
                            dbTime = logs.time;
                            String dbHour = dbTime.substring(0, 2);
                            long timeGap = DateUtil.getTimeGap(prevTime, dbTime, checkDate);

                            if (dbHour.equals(prevHour)) {
                                stringBuilder.append(logs.privateLog);
                                if (!prevLog.equals("-1")) {
                                    putMaxValue(map, timeGap, prevLog);
                                }
                            }
                            else {
                                // On an hour change the previous hour is closed. Its concatenated
                                // string is cut to its last 10 characters ("abcdefghijkl" becomes
                                // "cdefghijkl") and stored under that hour, and the value with the
                                // longest gap joins the summary. Example: values "1", "2", "1" at
                                // 09:00, 09:10, 09:50 and then "3" at 10:05 store "121" under
                                // "09". If the gaps come out as 10, 40 and 15 minutes, "2|" is
                                // appended.
                                String itemString = stringBuilder
                                        .toString();

                                if (itemString.length() >= 10) {
                                    itemString = itemString.substring(
                                            itemString.length() - 10,
                                            itemString.length());
                                }

                                if (!prevLog.equals("-1")) {
                                    putMaxValue(map, timeGap, prevLog);
                                    row.put(prevHour, itemString);
                                }

                                stringBuilder.delete(0, stringBuilder.length());
                                stringBuilder.append(logs.privateLog);

                                if (!prevLog.equals("-1")) {
                                    summaryBuilder.append(findMaxKey(map) + "|");
                                }

                                map.clear();
                            }

                            // 개인화 수집 범위정리
                            if (cursor.getCount() - 1 == idx) {
                                String itemString = stringBuilder.toString();
                                if (itemString.length() >= 10) {
                                    itemString = itemString.substring(
                                            itemString.length() - 10,
                                            itemString.length());
                                }
                                summaryBuilder.append(findMaxKey(map) + "|");

                                row.put(prevHour, itemString);
                                row.put("S", summaryBuilder.toString()
                                        .substring(0, summaryBuilder.length() - 1));
                            }

                            prevTime = dbTime;
                            prevHour = dbHour;
                            prevLog = logs.privateLog;
                            ++idx;
                        }

                    }
                    cursor.close();
                    // 날짜단계
                    if (i == 0) { // api
                        result.put(checkDate, array);
                    }
                    else
                        if (i == 1) { // private
                            result.put(checkDate, row);

                            // Private entries get a new row object and fresh hour state per day.
                            row = new JSONObject();
                            idx = 0;
                            prevTime = "000000";
                            prevLog = "-1";
                            prevHour = "00";
                            stringBuilder.setLength(0);
                            summaryBuilder.setLength(0);
                            map.clear();
                        }

                    checkDate = DateUtil.getNextDay(checkDate);
                }
                tempJson.put(key, result);

            }

            if (dataAvailable == false) {
                return null;
            }

            return tempJson;
        }
        catch (JSONException je) {
            je.printStackTrace();
            return null;
        }
    }

    /**
     * 로그데이터 전송
     */
    public void sendLogs(String sendDate, final APIManager.APICallback callback) {

        try {
            // A null report, from no rows or a JSON error, sends nothing and never calls callback.
            JSONObject param = buildLogs(sendDate);
            if (param == null)
                return; // nothing to do

            apiManager.requestApi("collectLog.m", param,
                    new APIManager.APICallback() {
                        @Override
                        public void response(String resultCode, JSONObject responseJson) {
                            // Rows are deleted only on result code "000". The caller's callback
                            // gets every result code, after any deletion.
                            if ("000".equals(resultCode)) {
                                markLogsSent(responseJson);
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
