/*
 * Reports the end of an app session through Tracking as "ssEnd", but only while
 * "session_start_falg" is "Y". getParam reads the start time that SessionStart stored in the
 * preferences and reports the duration in whole seconds. On success both session flags become "N"
 * and the stored start string is cleared. If the stored system start time changed after the
 * request was sent, showing that another session was started, this clearing is skipped.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.BadgeCounter;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.DeviceInfo;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.database.PmsDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 세션 종료를 로깅한다.
 */
public class SessionEnd implements IAPMSConsts{

    private Context mContext = null;

    private APIManager apiManager;

    private PmsDatabase mDB;

    private BadgeCounter mPrefs;

    public SessionEnd(Context context) {
        super();
        this.mContext = context;
        apiManager = APIManager.getInstance(mContext);
        mDB = apiManager.getLogDatabase();
        mPrefs = apiManager.getPrefs();
    }

    private JSONObject getParam(Long systemEndTime){
        JSONObject rPostParam = new JSONObject();

        try {
        	String strEndTime, strStartTime, strDurTime;

            // Start string and system start time come from the preferences written by
            // SessionStart.getParam.
            strStartTime = mPrefs.getString("pref_start_time");
        	strEndTime = DateUtil.format( systemEndTime );
        	Long systemStartTime = mPrefs.getLong( "pref_system_start_time" );

            // The millisecond difference is divided by 1000.0 and cast to long, which truncates.
            // For example, a start of 1,000 and an end of 61,500 give 60.5, reported as 60.
            Long durTime = (long) ( (systemEndTime - systemStartTime )/1000.0);
            strDurTime = String.valueOf( durTime );


            rPostParam.put( "device", DeviceInfo.getDeviceModel() );
            rPostParam.put("appKey", AppPrefs.getAppKey(mContext));
            rPostParam.put("appVersion", DeviceInfo.getAppVersion(mContext));
            rPostParam.put("endTime", strEndTime);
            rPostParam.put("durSeconds", strDurTime);
            rPostParam.put("startTime", strStartTime);
            rPostParam.put("jailBreak", DeviceInfo.isJailBroken());

            return rPostParam;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Returns null on a JSONException.
		return null;
    }

	/**
	 * With the start flag set to "N", later calls to request, and SessionStart's check for an open
	 * session, skip sending another end.
	 */
	private boolean requiredResultProc(JSONObject responseJson){
        PrefStore.put(mContext, "session_start_falg", "N");
        PrefStore.put(mContext, "session_end_falg", "N");
        mPrefs.setString("pref_start_time", "");
        return true;
	}

	public void request(final APIManager.APICallback listener){
		try {
            CLog.e(PrefStore.get(mContext, "session_start_falg"));
            // Without a started session, nothing is sent and the listener is never called.
            if(!"Y".equals(PrefStore.get(mContext, "session_start_falg"))) return;
            
		    long endTime = System.currentTimeMillis();
		    // Captured before sending so that the callback can tell whether a new session has
		    // overwritten the stored start time in the meantime.
		    final long sentStartTime = mPrefs.getLong("pref_system_start_time");

		    new Tracking(mContext).request( "ssEnd", getParam( endTime ) , new APIManager.APICallback(){

                @Override
                public void response(String code, JSONObject response){
                    // SessionStart.getParam overwrites pref_system_start_time. If it ran after
                    // this request was sent, the values differ and the newer session's flags stay
                    // as they are.
                    if ("000".equals(code) && sentStartTime == mPrefs.getLong("pref_system_start_time")) {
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
