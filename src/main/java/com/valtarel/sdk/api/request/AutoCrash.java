/*
 * Reports a crash to the tracking API, then hands it on to the handler that was the default when
 * this object was built. getParam gathers app, network, device, battery and error fields into one
 * JSON object, and getStackTrace turns the throwable into text. request sends that object through
 * Tracking under "err" and passes the reply to the caller's listener. uncaughtException runs this
 * path with the type "crash", then passes the thread and throwable on once request returns.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;
import android.os.Build.VERSION;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager.APICallback;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.DeviceInfo;
import com.valtarel.sdk.common.util.DeviceUtils;

import java.lang.Thread.UncaughtExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uncaught exception handler that reports crashes through the tracking API.
 */
public class AutoCrash implements IAPMSConsts, UncaughtExceptionHandler {

    private static JSONObject mParamTemp;
    private Context             context;

    /**
     * Handler that was the default when this object was constructed; each crash is passed on to it
     * after the report is started.
     */
    private UncaughtExceptionHandler mUncaughtExceptionHandler = null;

    /**
     * 크래시 리포트 클래스 생성자
     * @param context
     */
    public AutoCrash(Context context) {
        this.context = context;
        // Captured once here, so a default handler installed after construction is not the one
        // that receives crashes.
        mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * 에러 enParam을 구하기 위한 함수
     * @param throwable
     * @param errorType
     * @return
     */
    private JSONObject getParam(Throwable throwable, String errorType){
        try{
            JSONObject param = new JSONObject();
            // 앱 정보
            param.put("versionName",DeviceInfo.getAppVersionName(context));
            param.put("versionCode", DeviceInfo.getAppVersionCode(context));
            // Wi-Fi is checked first, so a device on both reports "WIFI"; with neither connection
            // the "network" key is left out.
            if (DeviceInfo.isWifiConnected(context)){
                param.put("network", "WIFI");
            }else if(DeviceInfo.isMobileConnected(context)){
                param.put("network", "3G/LTE");
            }
            // 디바이스 정보
            param.put("osVer",DeviceInfo.getOsVersion());
            param.put("device", DeviceInfo.getDeviceName());
            param.put("Telecom", DeviceUtils.getTelecom(context));
            param.put("locale", DeviceUtils.getLocale(context));
            param.put("board", DeviceUtils.getBoard());
            param.put("brand", DeviceUtils.getBrand());
            param.put("apilevel", VERSION.SDK_INT);
            param.put("date", DateUtil.formatTime(System.currentTimeMillis()));
            param.put("batteryPer", DeviceUtils.getBatteryPercent(context));
            param.put("batteryStatus", DeviceUtils.getBatteryStatus(context));
            // 에러정보
            param.put("errorTitle", throwable.toString());
            // errorContext repeats the title as its first line, then one line per frame, so a
            // throwable with two frames gives three lines. Frames of a cause are not included,
            // only those of this throwable.
            param.put("errorContext", getStackTrace(throwable));
            param.put("errType", errorType);
            return param;
        }catch(JSONException e){
            e.printStackTrace();
            // On a JSON failure the caller gets null and passes it to Tracking as the payload.
            return null;
        }
    }
    private String getStackTrace(Throwable aThrowable){
        StackTraceElement[] elems = aThrowable.getStackTrace();
        StringBuffer stackTrace = new StringBuffer(aThrowable.toString());
        for(int iCount=0; iCount<elems.length; iCount++){
            stackTrace.append("\n");
            stackTrace.append(elems[iCount].toString());
        }
        return stackTrace.toString();
    }

    /**
     * errorData API 리턴 처리 함수
     * @param returnParam
     * @return
     */
    private boolean requiredResultProc(JSONObject returnParam)   {
        return false;
    }

    /**
     * errorData API 요청 및 리턴 콜백 함수
     * @param listener
     */
    public void request(Throwable throwable, String errorType, final APICallback listener)  {
        try {
            // for send log
            JSONObject enParam = getParam(throwable, errorType);
            Tracking tracking = new Tracking(context);
            tracking.request("err",enParam, new APICallback() {
                @Override
                public void response(String errorCode, JSONObject returnParam) {
                    // 필수 리턴값 파싱 기록
                    if ("000".equals(errorCode)) {
                        // requiredResultProc does nothing with the reply and its false result is
                        // ignored, so only the listener sees the response.
                        requiredResultProc(returnParam);
                    }
                    if(listener != null) {
                        listener.response(errorCode, returnParam);
                    }
                }
            });
        }
        catch (Exception e)    {
            // Any failure while building or sending is swallowed, so uncaughtException still
            // reaches its hand-off below.
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        request(e, "crash", new APICallback() {
            @Override
            public void response(String errorCode, JSONObject returnParam) {

            }
        });
        // Runs as soon as request returns, whatever happens to the report; the listener passed
        // above ignores the reply.
        mUncaughtExceptionHandler.uncaughtException(t, e);
    }
}
