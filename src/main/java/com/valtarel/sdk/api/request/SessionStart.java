/*
 * Reports the start of an app session through Tracking as "ssStart". If the previous session still
 * looks open, with start flag "Y" and end flag "N", it first sends SessionEnd with no listener.
 * getParam writes the new start time into the preferences as a side effect. A "000" reply sets
 * "session_start_falg" to "Y", which SessionEnd.request requires before it sends anything.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.BadgeCounter;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.DeviceInfo;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.database.PmsDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 세션 시작을 로깅한다.
 */

public class SessionStart implements IAPMSConsts{

    private Context mContext = null;
    private APIManager apiManager;

    private PmsDatabase mDB;

    private BadgeCounter mPrefs;

    public SessionStart(Context context) {
        super();
        this.mContext = context;
        apiManager = APIManager.getInstance(mContext);
        mDB = apiManager.getLogDatabase();
        mPrefs = apiManager.getPrefs();
    }

    private JSONObject getParam(long paramStartTime){

        try {

        	JSONObject rPostParam = new JSONObject();

        	String strStartTime, strPlatform, strAppVersion, strDevice, strOsVersion, strIpAddress, strNetworkState;

        	strStartTime = DateUtil.format( paramStartTime );

        	// The start times are written as soon as the body is built, before the result is
        	// known, so they are replaced even if "ssStart" fails.
        	mPrefs.setString( "pref_start_time", strStartTime );
        	mPrefs.setLong(  "pref_system_start_time", paramStartTime );

            // Network state is "WIFI", "3G/LTE", or "" when neither check passes.
            if ( DeviceInfo.isWifi(mContext) ) {
            	strNetworkState = "WIFI";
            } else if ( DeviceInfo.isMobileNetwork(mContext) ) {
            	strNetworkState = "3G/LTE";
            } else {
            	strNetworkState = "";
            }

            strIpAddress = DeviceInfo.getIpAddress(mContext);

            strAppVersion = DeviceInfo.getAppVersion(mContext);
            strDevice = DeviceInfo.getDeviceModel();
            // The platform is the fixed value "A".
            strPlatform = "A";
            strOsVersion = DeviceInfo.getOsVersion();

            rPostParam.put( "appVersion", strAppVersion);
            rPostParam.put( "device", strDevice );
            rPostParam.put("platform", strPlatform);
            rPostParam.put("osVersion", strOsVersion);
            rPostParam.put("ipAddress", strIpAddress);
            rPostParam.put("networkState", strNetworkState);
            rPostParam.put("startTime", strStartTime);
            rPostParam.put("jailBreak", DeviceInfo.isJailBroken());

			return rPostParam;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Returns null on a JSONException, after the start times have already been stored.
		return null;
    }

	private boolean requiredResultProc(JSONObject responseJson){
        // Only the start flag is set here. The end flag keeps whatever value it had.
        PrefStore.put( mContext, "session_start_falg", "Y" );
		return true;
	}

	public void request(final APIManager.APICallback listener){
		try {
			long systemStartTime = System.currentTimeMillis();
			//1. 세션끝 여부 체크
            String strStartFlag = PrefStore.get( mContext, "session_start_falg" );
            String strEndFlag = PrefStore.get( mContext, "session_end_falg" );
            
            CLog.e(strStartFlag + " " + strEndFlag);
            
            if( "Y".equals( strStartFlag ) && "N".equals( strEndFlag ) ) {
                // SessionEnd builds its body from the stored times before getParam below
                // overwrites them. Because that overwrite changes pref_system_start_time, the
                // earlier session's success callback then skips clearing the flags.
                new SessionEnd( mContext ).request( null );
            }
            //2. 세션시작 처리
            new Tracking(mContext).request( "ssStart", getParam( systemStartTime ) , new APIManager.APICallback(){

                @Override
                public void response(String code, JSONObject response){
                    if ("000".equals(code)) {
                        requiredResultProc(response);
                    }
                    if (listener != null) {
                        listener.response(code, response);
                    }
                }

            });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
