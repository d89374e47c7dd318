/*
 * Builds read-receipt arrays from one id, a list of ids or a ready array, wraps each array in a
 * request body and posts it through the shared APIManager. Each request variant handles the reply
 * in its own callback. It updates the local message database and the resend counter, then forwards
 * the result code and response to the caller's callback, which may be null. Failed sends go
 * through sendReadEventToBatch, which may store the array and wakes the resend receiver with a
 * broadcast. requestResend is the only variant that clears the pending reads after a success.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;
import android.content.Intent;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.BadgeCounter;
import com.valtarel.sdk.database.PmsDatabase;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends read receipts to "readMsg.m" with a body of {"reads": [...]}. On result "000" the messages
 * are marked read locally and the resend count goes back to 0; a resend, which sends every pending
 * read, also clears the pending reads. On any other result the reads are handed to
 * ReadMsgResendScheduler.
 */
public class ReadMsg implements IAPMSConsts {


    private APIManager apiManager;
    private PmsDatabase mDB;
    /**
     * Despite its type, it is used here only to store the resend counter with putInt, which is
     * reset to 0 after every successful send.
     */
    private BadgeCounter prefs;
    /**
     * Used for database access, the stored batch, the component check and the broadcast.
     */
    private Context mContext;

    /**
     * All collaborators come from the APIManager instance returned for this context, so the
     * constructor does no network or database work itself.
     */
    public ReadMsg(Context context) {
        mContext = context;
        apiManager = APIManager.getInstance(context);
        mDB = apiManager.getLogDatabase();
        prefs = apiManager.getPrefs();
    }

    private boolean requiredResultProc(JSONObject result){
        return true;
    }

    /**
     * Does nothing when the ReadMsgResendScheduler component is disabled, so a failed read is then
     * neither stored nor retried by this class. With isResend false the array is saved to the
     * batch store first. With isResend true it is not saved again and only the broadcast goes out.
     */
    private void sendReadEventToBatch(JSONArray reads, boolean isResend){
        if (AppPrefs.isComponentEnabled(mContext, ReadMsgResendScheduler.class)) {
            if (!isResend) {
                AppPrefs.saveReadMsgBatch(mContext, reads);
            }

            Intent rescheduleIntent = new Intent(mContext, ReadMsgResendScheduler.class);
            rescheduleIntent.setAction("ACTION_RESEND_START_FROM_READMSG");
            mContext.sendBroadcast(rescheduleIntent);
        }
    }

    /**
     * Builds a one-element array whose item shape comes from AppPrefs.createReadItem. The array
     * variants' success handlers expect each item to carry a "msgId" string.
     */
    public JSONArray getJsonArrayFromMsgId(String msgId) {
        JSONArray array = new JSONArray();
        array.put(AppPrefs.createReadItem(msgId));
        return array;
    }

    /**
     * Keeps list order, and an empty list gives an empty array. A null list throws
     * NullPointerException, which request(List) catches and only prints.
     */
    public JSONArray getJsonArrayFromMsgIdList(List<String> msgIdList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < msgIdList.size(); i++) {
            array.put(AppPrefs.createReadItem(msgIdList.get(i)));
        }
        return array;
    }

    /**
     * Returns null instead of throwing if put fails, and callers pass that null straight on to
     * requestApi.
     */
    public JSONObject getParamFromJsonArray(JSONArray array){
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("reads", array);
        } catch (Exception e){
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    /**
     * The reads array is built once and captured by the callback, so a failure hands the batch
     * exactly what was sent.
     */
    public void request(final String msgId, final APIManager.APICallback callback) {
        try {
            final JSONArray reads = getJsonArrayFromMsgId(msgId);
            JSONObject param = getParamFromJsonArray(reads);
            apiManager.requestApi("readMsg.m", param, new APIManager.APICallback() {
                @Override
                public void response(String resultCd, JSONObject reponseData) {
                    // 공통 처리
                    if ("000".equals(resultCd)) {
                        // 읽기 성공
                        PmsDatabase.getInstance(mContext).markMsgReadById(msgId);
                        requiredResultProc(reponseData);
                        // A successful send resets the resend counter to 0.
                        prefs.putInt("PREF_READMSG_RESEND_COUNT", 0);
                    } else {
                        // 실패 시 배치에 저장 후 재전송 요청
                        sendReadEventToBatch(reads, false);
                    }
                    // The caller's callback runs after local handling in both branches, so on
                    // "000" the database already shows the message as read.
                    if (callback != null) {
                        callback.response(resultCd, reponseData);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the caller gets no error signal beyond the
            // log.
            e.printStackTrace();
        }
    }

    public void request(final List<String> msgIdList, final APIManager.APICallback callback) {
        try {
            final JSONArray reads = getJsonArrayFromMsgIdList(msgIdList);
            JSONObject param = getParamFromJsonArray(reads);
            apiManager.requestApi("readMsg.m", param, new APIManager.APICallback() {
                @Override
                public void response(String resultCd, JSONObject reponseData) {
                    // 공통 처리
                    if("000".equals(resultCd)) {
                        PmsDatabase db = PmsDatabase.getInstance(mContext);
                        // 읽기 성공
                        for (int i = 0; i < msgIdList.size(); i++) {
                            try {
                                // Each id is marked in its own try, so one failure does not stop
                                // the rest: for ids a, b, c where b throws, a and c are still
                                // marked.
                                db.markMsgReadById(msgIdList.get(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        requiredResultProc(reponseData);
                        prefs.putInt("PREF_READMSG_RESEND_COUNT", 0);
                    } else {
                        sendReadEventToBatch(reads, false);
                    }
                    if (callback != null) {
                        callback.response(resultCd, reponseData);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a caller-built array as it is, without checking its items before sending.
     */
    public void request(final JSONArray array, final APIManager.APICallback callback) {
        try {
            JSONObject param = getParamFromJsonArray(array);
            apiManager.requestApi("readMsg.m", param, new APIManager.APICallback() {
                @Override
                public void response(String resultCd, JSONObject reponseData) {
                    // 공통 처리
                    if ("000".equals(resultCd)) {
                        PmsDatabase db = PmsDatabase.getInstance(mContext);
                        // 읽기 성공
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                // An item without a string "msgId" throws inside this try and is
                                // skipped. The counter is still reset afterwards.
                                db.markMsgReadById(array.getJSONObject(i).getString("msgId"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        requiredResultProc(reponseData);
                        prefs.putInt("PREF_READMSG_RESEND_COUNT", 0);
                    } else {
                        // Passes isResend false, so the array is saved to the batch store before
                        // the broadcast.
                        sendReadEventToBatch(array, false);
                    }
                    if (callback != null) {
                        callback.response(resultCd, reponseData);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void requestResend(final JSONArray array, final APIManager.APICallback callback) {
        try {
            JSONObject param = getParamFromJsonArray(array);
            apiManager.requestApi("readMsg.m", param, new APIManager.APICallback() {
                @Override
                public void response(String resultCd, JSONObject reponseData) {
                    // 공통 처리
                    if ("000".equals(resultCd)) {
                        PmsDatabase db = PmsDatabase.getInstance(mContext);
                        // 읽기 성공
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                // Marks each item the same way as request(JSONArray), skipping
                                // items that lack a string "msgId".
                                db.markMsgReadById(array.getJSONObject(i).getString("msgId"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        requiredResultProc(reponseData);
                        // Only this variant clears the pending reads on success, and it does so
                        // before the counter reset.
                        AppPrefs.clearReadMsgPending(mContext);
                        prefs.putInt("PREF_READMSG_RESEND_COUNT", 0);
                    } else {
                        // Passes isResend true, so the array is not saved to the batch store again
                        // and only the broadcast is sent.
                        sendReadEventToBatch(array, true);
                    }
                    if (callback != null) {
                        callback.response(resultCd, reponseData);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
