package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.APIManager.APICallback;
import com.valtarel.sdk.common.util.BadgeCounter;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.common.util.StringUtils2;
import com.valtarel.sdk.database.PmsDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends events through the event API.
 */
public class Event implements IAPMSConsts {

    private Context             mContext;
    private APIManager          apiManager;
    private PmsDatabase         apmsdb;
    private BadgeCounter        mPrefs;

    /**
     * 이벤트 요청 클래스 생성자
     * @param context
     */
    public Event(Context context) {
        this.mContext = context;
        apiManager  = APIManager.getInstance(context);
        apmsdb = apiManager.getLogDatabase();
        mPrefs = apiManager.getPrefs();
    }

    /**
     * event에서 사용할 enParam을 구하기 위한 함수
     * @param evtId
     * @return
     */
    private JSONObject getParam(String evtId){
        JSONArray params    = new JSONArray();
        JSONObject param    = new JSONObject();
        JSONObject inParam  = new JSONObject();

        // One timestamp serves both the event and the stored previous time, so the next event's
        // prevEvtTime equals this evtTime.
        String evtTime = DateUtil.getCurrentTime();
        try{
            //event 호출시 참여하면 prevEvtId설정
            if (!StringUtils2.isEmpty(evtId)) {
                inParam.put("evtId", evtId);
                inParam.put("evtTime", evtTime);
                inParam.put("prevEvtId", mPrefs.getValue("pref_prev_event_id"));
                inParam.put("prevEvtTime", mPrefs.getValue("pref_prev_event_time"));

                params.put(inParam);
            }

            param.put("sessionId", PrefStore.getPref(mContext, "session_id"));
            param.put("params", params);
            // The previous-event prefs advance when the params are built, before any response, so
            // a failed request still moves them on. They advance only for a non-empty evtId, and
            // not if a put above throws.
            if (!StringUtils2.isEmpty(evtId)) {
                mPrefs.setValue("pref_prev_event_id", evtId);
                mPrefs.setValue("pref_prev_event_time", evtTime);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return param;
    }

    /**
     * event API 리턴 처리 함수
     * @param returnParam
     * @return
     */
    private boolean requiredResultProc(JSONObject returnParam)   {

        // Does nothing on success; the listener still gets the raw response.
        return true;
    }

    /**
     * event API 요청 및 리턴 콜백 함수
     * @param listener
     */
    public void request(String evtId, final APICallback listener)  {
        try {
            apiManager.requestApi("event.m", getParam(evtId), new APICallback() {
                @Override
                public void response(String errorCode, JSONObject returnParam) {
                    // 필수 리턴값 파싱 기록
                    if("000".equals(errorCode)){
                        requiredResultProc(returnParam);
                    }
                    if(listener != null) listener.response(errorCode, returnParam);
                }
            });
        }
        catch (Exception e)    {
            e.printStackTrace();
        }
    }
}
