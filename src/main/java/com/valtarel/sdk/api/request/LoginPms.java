/*
 * Logs a customer id in with the server and stores the flags it returns. request saves the id
 * under "cust_id" and clears the log database when it differs from "logined_cust_id". It then
 * sends loginPms.m with the payload from getParam: the id, a loginCheck of "Y" or "N", and
 * optional userData. On a "000" reply requiredResultProc records the logged-in id and copies each
 * optional etq and message flag it finds; every reply code then reaches the listener.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.APIManager.APICallback;
import com.valtarel.sdk.bean.LoginCheck;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.database.PmsDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a user in through the loginPms API.
 */
public class LoginPms implements IAPMSConsts {

    private Context             mContext;
    private APIManager          apiManager;
    private PmsDatabase         mDB;

    /**
     * 로그인 클래스 생성자
     * @param context
     */
    public LoginPms(Context context) {
        this.mContext = context;
        apiManager  = APIManager.getInstance(context);
        mDB = apiManager.getLogDatabase();
    }

    /**
     * loginPms API 리턴 처리 함수
     * @param returnParam
     * @return
     */
    private boolean requiredResultProc(JSONObject returnParam)   {
        // 로그인된 user_id 기록
        if(!StringUtil.isEmpty(AppPrefs.getCustId(mContext))){
            // Stored before any reply key is read, so a later JSON failure still keeps it; an
            // empty custId leaves the previous value in place.
            PrefStore.setPref(mContext, "logined_cust_id",AppPrefs.getCustId(mContext));
        }
        // Every reply key is optional here, unlike deviceCert: a missing key leaves that pref
        // unchanged.
        try {
            // etq값 받기
            if (returnParam.has("etqStart")) {
                String etqStart = returnParam.getString("etqStart");
                PrefStore.setPref(mContext, "etq_start", etqStart);
            }
            if (returnParam.has("etqEnd")) {
                String etqEnd = returnParam.getString("etqEnd");
                PrefStore.setPref(mContext, "etq_end", etqEnd);
            }

            if (returnParam.has("msgFlag")) {
                String msgFlag = returnParam.getString("msgFlag");
                PrefStore.setPref(mContext, "msg_flag", msgFlag);
            }
            if (returnParam.has("notiFlag")) {
                String notiFlag = returnParam.getString("notiFlag");
                PrefStore.setPref(mContext, "noti_flag", notiFlag);
            }
            if (returnParam.has("mktFlag")) {
                String mktFlag = returnParam.getString("mktFlag");
                PrefStore.setPref(mContext, "mkt_flag", mktFlag);
            }
            if (returnParam.has("customizedMktFlag")) {
                PrefStore.setPref(mContext, "customizedMktFlag", returnParam.getString("customizedMktFlag"));
            }
        }
        catch (JSONException e){
            // A failure here skips the remaining flags, but the method still returns true.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * loginPms에서 사용할 enParam을 구하기 위한 함수
     * @param custId
     * @param userData
     * @return
     */
    public JSONObject getParam(String custId, JSONObject userData){
        try{
            JSONObject param = new JSONObject();
            param.put("custId", custId);

            // The check uses AppPrefs.getCustId, not the custId argument. Unlike deviceCert there
            // is no empty-id test, so loginCheck depends only on isLoginCustAbsent. The "Y" case
            // also inserts a LoginCheck row with the current time.
            if(!mDB.isLoginCustAbsent(AppPrefs.getCustId(mContext))){
                param.put("loginCheck", "N");
            }else{
                param.put("loginCheck", "Y");
                // loginCheck컬럼 체크하여 log insert
                LoginCheck bean = new LoginCheck();
                bean.custid = AppPrefs.getCustId(mContext);
                bean.date = DateUtil.getCurrentTime();
                mDB.insertLoginCheck(bean);
            }

            if(userData != null){
                param.put("userData", userData);
            }
            return param;
        }
        catch(JSONException e){
            e.printStackTrace();
            // Null is then sent as the loginPms.m payload.
            return null;
        }
    }
    /**
     * loginPms API 요청 및 리턴 콜백 함수
     * @param custId
     * @param userData
     * @param listener
     */
    public void request(String custId, JSONObject userData, final APICallback listener)  {
        try {
            // Saved before the user-change check and before the request, so it stays set even if
            // the call fails.
            PrefStore.setPref(mContext, "cust_id", custId);

            // 사용자가 바뀌면 DB 초기화
            if(!custId.equals(PrefStore.getPref(mContext, "logined_cust_id"))) {
                CLog.i("LoginPms:new user");
                // The database is cleared before getParam runs, so its login check sees the
                // cleared state.
                mDB.clearAll();
            }
            apiManager.requestApi("loginPms.m", getParam(custId, userData), new APICallback() {
                @Override
                public void response(String errorCode, JSONObject returnParam) {
                    // 필수 리턴값 파싱 기록
                    if("000".equals(errorCode)){
                        requiredResultProc(returnParam);
                    }
                    // Every reply code reaches the listener, not only "000".
                    if(listener != null) listener.response(errorCode, returnParam);
                }
            });
        }
        catch (Exception e)    {
            e.printStackTrace();
        }
    }
}
