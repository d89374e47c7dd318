package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.APIManager.APICallback;
import com.valtarel.sdk.database.PmsDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends message clicks through the clickMsg API.
 */
public class ClickMsg implements IAPMSConsts {

    private Context             context;
    private APIManager          apiManager;
    private PmsDatabase         apmsdb;

    /**
     * Viewer 클릭 요청 클래스 생성자
     * @param context
     */
    public ClickMsg(Context context) {
        this.context = context;
        apiManager  = APIManager.getInstance(context);
        apmsdb      = apiManager.getLogDatabase();
    }

    /**
     * clickMsg API 리턴 처리 함수
     * @param returnParam
     * @return
     */
    private boolean requiredResultProc(JSONObject returnParam)   {

        return true;
    }
    /**
     * clickMsg에서 사용할 enParam을 구하기 위한 함수
     * @param enParam
     * @return
     */
    public JSONObject getParam(JSONArray enParam){
        // The array is wrapped under "clicks" unchanged. The result is null only if the put fails.
        try{
            JSONObject param = new JSONObject();
            param.put("clicks",enParam);
            return param;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    /**
     * clickMsg API 요청 및 리턴 콜백 함수
     * @param listener
     */
    public void request(JSONArray enParam, final APICallback listener)  {
        try {
            // The stored click list is not cleared here; DeviceCert clears it on a "000" response.
            apiManager.requestApi("clickMsg.m", getParam(enParam), new APICallback() {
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
