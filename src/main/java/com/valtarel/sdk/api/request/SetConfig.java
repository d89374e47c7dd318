/*
 * Sends notification and message settings to "setConfig.m". On "000", it copies any settings
 * echoed in the response into the preferences. Two request overloads build the body through
 * matching getParam overloads, one with customizedMktFlag and one without. Before sending, both
 * write noti_flag and mkt_flag locally when notifications are allowed and either flag is "Y", so
 * those stored values change before the server replies. The listener, when not null, receives
 * every response code.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.database.PmsDatabase;

import org.json.JSONObject;

/**
 * 푸시설정을변경한다.
 */

public class SetConfig implements IAPMSConsts{

    private Context mContext = null;

    private PmsDatabase mDB;
    private APIManager apiManager;
	
    public SetConfig(Context context) {
        super();
        this.mContext = context;
        apiManager = APIManager.getInstance(mContext);
        mDB = apiManager.getLogDatabase();
    }

    private void request(final String msgFlag , final String notiFlag, final String mktFlag, final String customizedMktFlag, final String etqStart, final String etqEnd , final APIManager.APICallback listener){
       try {
            // isNotiAllowed returns a string that is compared with "Y". For example, with notiFlag
            // "N" and mktFlag "N", nothing is stored here, and the local values change only if the
            // response echoes them.
            if ( "Y".equals(AppPrefs.isNotiAllowed( mContext) ) ) {
            	if ( "Y".equals(notiFlag) || "Y".equals( mktFlag ) ) {
                    PrefStore.put(mContext, "noti_flag", notiFlag);
                    PrefStore.put(mContext, "mkt_flag", mktFlag);
            	}
            }

            apiManager.requestApi("setConfig.m", getParam(msgFlag, notiFlag, mktFlag, customizedMktFlag, etqStart, etqEnd),
									new APIManager.APICallback(){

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
            e.printStackTrace();
       }
    }

	/**
	 * Each field present in the response overwrites its preference and absent fields are left
	 * alone. Any exception stops the remaining copies and yields false.
	 */
	private boolean requiredResultProc(JSONObject responseJson){
        try{
            if(responseJson.has("etqStart"))
               PrefStore.put( mContext, "etq_start", responseJson.getString("etqStart") );
            if(responseJson.has("etqEnd"))
                PrefStore.put( mContext, "etq_end", responseJson.getString("etqEnd") );
            if(responseJson.has("msgFlag"))
                PrefStore.put( mContext, "msg_flag", responseJson.getString("msgFlag") );
            if(responseJson.has("notiFlag"))
                PrefStore.put( mContext, "noti_flag", responseJson.getString("notiFlag") );
            if(responseJson.has("mktFlag"))
                PrefStore.put(mContext, "mkt_flag", responseJson.getString("mktFlag"));
            if(responseJson.has("customizedMktFlag"))
                PrefStore.put(mContext, "customizedMktFlag", responseJson.getString("customizedMktFlag"));

        } catch (Exception e){
            e.printStackTrace();
            return false;
        }

		return true;
	}
	
	/**
	 * Builds the body without customizedMktFlag. With org.json, a null argument leaves its key out
	 * of the object. Returns null on any exception.
	 */
	public JSONObject getParam(String msgFlag, String notiFlag, String mktFlag, String etqStart, String etqEnd ){
		JSONObject rPostParam = null;

		try {
			rPostParam = new JSONObject();
			rPostParam.put( "msgFlag", msgFlag );
            rPostParam.put("notiFlag", notiFlag);
            rPostParam.put("mktFlag", mktFlag);
            rPostParam.put("etqStart", etqStart);
            rPostParam.put("etqEnd", etqEnd);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return rPostParam;
	}

	/**
	 * Same as the five-argument version, but also adds customizedMktFlag.
	 */
	public JSONObject getParam(String msgFlag, String notiFlag, String mktFlag, String customizedMktFlag, String etqStart, String etqEnd ){
		JSONObject rPostParam = null;

		try {
			rPostParam = new JSONObject();
			rPostParam.put( "msgFlag", msgFlag );
            rPostParam.put("notiFlag", notiFlag);
            rPostParam.put("mktFlag", mktFlag);
            rPostParam.put("etqStart", etqStart);
            rPostParam.put("etqEnd", etqEnd);
            rPostParam.put("customizedMktFlag", customizedMktFlag);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return rPostParam;
	}

    /**
     * The five-argument body sends no customizedMktFlag, so the stored customizedMktFlag changes
     * only if the response carries one.
     */
    public void request(final String msgFlag , final String notiFlag, final String mktFlag, final String etqStart, final String etqEnd , final APIManager.APICallback listener){
        try {
            if ( "Y".equals(AppPrefs.isNotiAllowed( mContext) ) ) {
            	if ( "Y".equals(notiFlag) || "Y".equals( mktFlag ) ) {
                    PrefStore.put(mContext, "noti_flag", notiFlag);
                    PrefStore.put(mContext, "mkt_flag", mktFlag);
            	}
            }

            apiManager.requestApi("setConfig.m", getParam(msgFlag, notiFlag, mktFlag, etqStart, etqEnd),
									new APIManager.APICallback(){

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
            e.printStackTrace();
        }
    }


}
