/*
 * Logs the current user out. It first clears the stored login id, resets the highest user message
 * id and clears the log database, and only then sends "logoutPms.m". Because of that order, the
 * local reset takes effect even when the server call fails. When the server answers "000",
 * requiredResultProc copies any notification settings returned in the response into the preference
 * store. After that the caller's listener receives the result.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.database.PmsDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그아웃요청을한다.
 */

public class LogoutPms implements IAPMSConsts{

    private Context mContext = null;

    private PmsDatabase mDB;
    private APIManager apiManager;

    public LogoutPms(Context context) {
        super();
        this.mContext = context;
        apiManager = APIManager.getInstance(mContext);
        mDB = apiManager.getLogDatabase();
    }

    /**
     * Copies each setting that the response carries into preferences under its own key. A field
     * missing from the response leaves the stored value untouched. A JSONException stops the
     * remaining copies, but the method still returns true.
     */
    private boolean requiredResultProc(JSONObject responseJson){

        try {
            if(responseJson.has("etqStart"))
                PrefStore.put( mContext, "etq_start", responseJson.getString("etqStart") );
            if(responseJson.has("etqEnd"))
                PrefStore.put( mContext, "etq_end", responseJson.getString("etqEnd") );
            if(responseJson.has("msgFlag"))
                PrefStore.put( mContext, "msg_flag", responseJson.getString("msgFlag") );
            if(responseJson.has("notiFlag"))
                PrefStore.put( mContext, "noti_flag", responseJson.getString("notiFlag") );
            if(responseJson.has("mktFlag"))
                PrefStore.put( mContext, "mkt_flag", responseJson.getString("mktFlag") );
            if(responseJson.has("customizedMktFlag"))
                PrefStore.put( mContext, "customizedMktFlag", responseJson.getString("customizedMktFlag") );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    public void request(final APIManager.APICallback listener){
        try {
            //로그아웃 후에는 기존 로그인유저 아이디는 "" 로 세팅한다.
            AppPrefs.setLoginCustId(mContext,  "");
            PrefStore.put(mContext, "logined_cust_id", "");

            // "-1" replaces the value that NewMsg overwrites with the server's maxUserMsgId after
            // each successful page.
            PrefStore.put( mContext, "max_user_msg_id", "-1");

            mDB.clearAll();

            // The logout call sends an empty JSON body. Settings are applied only on "000", but
            // the listener, when not null, receives every code.
            apiManager.requestApi("logoutPms.m", new JSONObject(), new APIManager.APICallback() {

                @Override
                public void response(String code, JSONObject response){
                    if ("000".equals(code)) {
                        requiredResultProc(response);
                    }
                    if (listener != null){
                        listener.response(code, response);
                    }
                }
            });
        } catch (Exception e) {
            // An exception during the local reset or while starting the request is only printed,
            // and the listener is not called.
            e.printStackTrace();
        }
    }


}
