/*
 * Certifies the device with the server and applies the settings it sends back. request clears the
 * launcher badge and the stored session key, marks certification as in progress, and resets the
 * log database when the customer id differs from the last logged-in one. It then runs
 * PushRegistrar, and from that callback sends deviceCert.m with the payload from getParam. A "000"
 * reply marks certification complete and feeds requiredResultProc, which stores the user id, key,
 * license and feature flags. That method also stops the MQTT service on a deny, a halt or some
 * license values, replays pending read messages and stored clicks, configures private push and may
 * upload logs.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.text.TextUtils;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.APIManager.APICallback;
import com.valtarel.sdk.bean.LoginCheck;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.BadgeCounter;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.PhoneState;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.database.PmsDatabase;
import com.valtarel.sdk.push.PushRegistrar;
import com.valtarel.sdk.push.mqtt.MQTTService;
import com.valtarel.sdk.push.mqtt.RestartReceiver;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs device certification through the deviceCert API.
 */
public class DeviceCert implements IAPMSConsts {
    /** 최대 device certification 체크 횟수 */
    public static final int CHECK_MAX_COUNT = 2;

    private Context             mContext;
    private APIManager          apiManager;
    private PmsDatabase         apmsdb;
    private BadgeCounter        mPrefs;

    /**
     * 디바이스 인증 클래스 생성자
     * @param context
     */
    public DeviceCert(Context context) {
        this.mContext = context;
        apiManager  = APIManager.getInstance(context);
        apmsdb = apiManager.getLogDatabase();
        // BadgeCounter that request uses to clear "pref_enc_key" before each certification.
        mPrefs = apiManager.getPrefs();
    }

    /**
     * deviceCert API 리턴 처리 함수
     * @param returnParam
     * @return
     */
    private boolean requiredResultProc(JSONObject returnParam)   {
        // Stays false unless every step below finishes. A missing required key or another
        // exception skips all later steps, while settings read before it stay stored.
        boolean success = false;
        try {
            // appUserId and encKey are required: getString throws if either is absent, and nothing
            // after this runs.
            AppPrefs.setAppUserId(mContext, returnParam.getString("appUserId"));
            AppPrefs.setEncKey(mContext, returnParam.getString("encKey"));

            // appDeny 값이 있을 경우
            if (returnParam.has("appDeny")) {
                AppPrefs.setAppDeny(mContext, returnParam.getString("appDeny"));
                // Only "Y" stops the MQTT service; any other value is just stored.
                if ("Y".equals(returnParam.getString("appDeny"))) {
                    mContext.stopService(new Intent(mContext, MQTTService.class));
                }
            }

            // license 값이 있을 경우
            if (returnParam.has("license")){
                AppPrefs.setLicense(mContext, returnParam.getString("license"));
                // The stored value is read back rather than the reply. "E" or "P" stops the MQTT
                // service, and "A" resets "license_yesterday" to empty.
                if ("E".equals(AppPrefs.getLicense(mContext))) {
                    mContext.stopService(new Intent(mContext, MQTTService.class));
                }else if ("P".equals(AppPrefs.getLicense(mContext))) {
                    mContext.stopService(new Intent(mContext, MQTTService.class));
                }else if ("A".equals(AppPrefs.getLicense(mContext))) {
                    PrefStore.setPref(mContext, "license_yesterday", "");
                }
            }

            // sdkHalt 값이 있을 경우
            if (returnParam.has("sdkHalt")){
                AppPrefs.setSdkHalt(mContext, returnParam.getString("sdkHalt"));
                // As with appDeny, only "Y" stops the service.
                if ("Y".equals(AppPrefs.getSdkHalt(mContext))) {
                    mContext.stopService(new Intent(mContext, MQTTService.class));
                }
            }

            if (returnParam.has("trackable")) {
                AppPrefs.setTrackable(mContext, returnParam.getString("trackable"));
            }

            // etq값 받기
            String etqStart = returnParam.getString("etqStart");
            String etqEnd =  returnParam.getString("etqEnd");
            PrefStore.setPref(mContext, "etq_start", etqStart);
            PrefStore.setPref(mContext, "etq_end", etqEnd);

            // debugging api로그 on/off
            String apiLogFlag = returnParam.getString("collectApiLogFlag");
            PrefStore.setPref(mContext, "api_log_flag", apiLogFlag);
            // debugging 개발자 로그 on/off
            String privateLogFlag = returnParam.getString("collectPrivateLogFlag");
            PrefStore.setPref(mContext, "private_log_flag", privateLogFlag);

            // 로그인된 user_id 기록
            if(!StringUtil.isEmpty(AppPrefs.getCustId(mContext))){
                String CUSTID=AppPrefs.getCustId(mContext);
                PrefStore.setPref(mContext, "logined_cust_id",CUSTID);
            }

            String msgFlag = returnParam.getString("msgFlag");
            String notiFlag = returnParam.getString("notiFlag");
            String mktFlag = returnParam.getString("mktFlag");
            PrefStore.setPref(mContext, "msg_flag", msgFlag);
            PrefStore.setPref(mContext, "noti_flag", notiFlag);
            PrefStore.setPref(mContext, "mkt_flag", mktFlag);
            if (returnParam.has("customizedMktFlag")) {
                PrefStore.setPref(mContext, "customizedMktFlag", returnParam.getString("customizedMktFlag"));
            }
            // pending resend 처리
            final JSONArray pendingResendMsgs = AppPrefs.getPendingResendMsgs(mContext);
            // Pending read-message resends are only started here, by a broadcast to
            // ReadMsgResendScheduler; the list itself is left unchanged.
            if(pendingResendMsgs != null && pendingResendMsgs.length() > 0){
                Intent intent = new Intent(mContext, ReadMsgResendScheduler.class);
                intent.setAction("ACTION_RESEND_START_FROM_DEVICECERT");
                mContext.sendBroadcast(intent);
            }
            // click 전송 처리
            JSONArray clickArray = AppPrefs.getJsonArray(mContext, "click_list");
            // Stored clicks go out in one clickMsg call. On a "000" reply "click_list" is set to
            // an empty string through a new BadgeCounter; on any other code it is kept.
            if(clickArray.length() > 0){
                ClickMsg cms = new ClickMsg(mContext);
                cms.request(clickArray,
                        new APICallback() {
                            @Override
                            public void response(String errorCode, JSONObject returnParam) {
                                // 필수 리턴값 파싱 기록
                                if ("000".equals(errorCode)) {
                                    new BadgeCounter(mContext).setValue("click_list","");
                                }
                            }
                        });
            }else{
                CLog.i("clickArray is null");
            }

            // private push 설정 처리
            if ("Y".equals(AppPrefs.isPrivateEnabled(mContext))){
                String PrivateFlag = returnParam.getString("privateFlag");
                PrefStore.setPref(mContext, "private_flag", PrivateFlag);

                // private push 수신설정  처리
                if("Y".equals(PrivateFlag)){
                    String PrivateProtocol = returnParam.getString("privateProtocol");
                    try {
                        URI privateUri = new URI(AppPrefs.getPrivateUri(mContext));
                        String scheme = "";
                        // "T" gives the scheme "tcp" and "S" gives "ssl". Any other protocol
                        // leaves it empty, so the comparison below cannot succeed and the service
                        // is stopped.
                        if(PrivateProtocol.equals("T"))  scheme  = PrivateProtocol.toLowerCase() + "cp";
                        else if(PrivateProtocol.equals("S"))     scheme  = PrivateProtocol.toLowerCase() + "sl";

                        if (privateUri.getScheme().equals(scheme)) {
                            // 기존 protocol과 서버로 부터 받은 protocol이 같은 경우
                            PrefStore.setPref(mContext, "private_protocol", PrivateProtocol);
                        } else {
                            // 기존 protocol과 서버로 부터 받은 protocol이 다른 경우
                            PrefStore.setPref(mContext, "private_protocol", PrivateProtocol);
                            // When the stored URI's scheme differs from the server's protocol, the
                            // running MQTT service is stopped before the start broadcast below.
                            mContext.stopService(new Intent(mContext, MQTTService.class));
                        }
                    }catch(NullPointerException ne){
                        PrefStore.setPref(mContext, "private_protocol", PrivateProtocol);
                    }

                    // private MQTT 허용
                    Intent restartForeground = new Intent(mContext, RestartReceiver.class);
                    // Sent whenever privateFlag is "Y", whether or not the service was stopped
                    // above.
                    restartForeground.setAction("MQTT.START");
                    mContext.sendBroadcast(restartForeground);
                }
            }

            // 개발자 로거 설정에 따라 1일치 로그 보내기
            boolean isNoCollect = "N".equals(PrefStore.getPref(mContext, "api_log_flag"))
                    && "N".equals(PrefStore.getPref(mContext, "private_log_flag"));

            // Logs are collected unless both flags are "N"; for example, "N" and "Y" still calls
            // setCollectLog.
            if(!isNoCollect){
                setCollectLog();
            }

            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Upload runs only while "oneday_log" is anything but "N". A day change since "yesterday" sets
     * it to "Y", so the days from "yesterday" up to today are sent. A failed date comparison counts
     * as the same day. An empty "yesterday" is set to today before sending.
     */
    private void setCollectLog() {
        String collectDevLogDate = PrefStore.getPref(mContext, "yesterday");
        String nowDate = DateUtil.getToday();
        boolean isDiffDay = false;
        try {
            // A parse failure leaves isDiffDay false, which is handled as the same day.
            isDiffDay = DateUtil.isDifferentDay(collectDevLogDate, nowDate);
        } catch (Exception e) {

        }
        // 하루가 지났으면 체크해둔 로그 전송을 처리하기위해 Pref 값 재설정
        if(isDiffDay) {
            PrefStore.setPref(mContext, "oneday_log", "Y");
        }
        // 하루 로그 체크한지 하루가 지났으면
        if (!"N".equals(PrefStore.getPref(mContext, "oneday_log"))) {
            if (collectDevLogDate.equals("")) {
                collectDevLogDate = DateUtil.getToday();
                PrefStore.setPref(mContext, "yesterday", collectDevLogDate);
            }
            // Sending starts from the stored day, not from today, and no callback is given.
            new LogUploader(mContext).sendLogs(collectDevLogDate, null);
        }
    }

    /**
     * location의 criteria를 구한다
     * @param criteriaType
     * @return
     */
    public Criteria getCriteria(int criteriaType) {
        // Accuracy comes from the caller. The rest asks for high power and speed data and allows
        // cost, without altitude or bearing.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(criteriaType);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(true);

        return criteria;
    }

    /**
     * deviceCert에서 사용할 enParam을 구하기 위한 함수
     * @param userData
     * @return JSONObject
     */
    public JSONObject getParam(JSONObject userData){
        try{
            JSONObject param = new JSONObject();
            param.put("appKey", AppPrefs.getAppKey(mContext));
            param.put("uuid", AppPrefs.getUuid(mContext));
            param.put("pushToken", AppPrefs.getPushToken(mContext));
            param.put("custId", AppPrefs.getCustId(mContext));
            param.put("appVer", PhoneState.getAppVersion(mContext));
            param.put("sdkVer", "2.6.22");
            param.put("os", "A");
            param.put("osVer", PhoneState.getOsVersion());
            param.put("device", PhoneState.getDeviceName());
            // sessCnt is always sent as "1".
            param.put("sessCnt", "1");

            // loginCheck is "Y" only when a custId is set and isLoginCustAbsent reports true for
            // it. That case also inserts a LoginCheck row stamped with the current time.
            if(StringUtil.isEmpty(AppPrefs.getCustId(mContext)) || !apmsdb.isLoginCustAbsent(AppPrefs.getCustId(mContext))){
                param.put("loginCheck", "N");
            }else {
                param.put("loginCheck", "Y");
                LoginCheck bean = new LoginCheck();
                bean.custid = AppPrefs.getCustId(mContext);
                bean.date = DateUtil.getCurrentTime();
                apmsdb.insertLoginCheck(bean);
            }

            if(userData != null){
                param.put("userData", userData);
            }
            return param;
        }catch(JSONException e){
            e.printStackTrace();
            // On a JSON failure null is returned and sent as the deviceCert.m payload.
            return null;
        }
    }

    /**
     * deviceCert API 요청 및 리턴 콜백 함수
     * @param param
     * @param listener
     */
    public void request(final JSONObject param, final APICallback listener)  {
        CLog.i("lat" + " DeviceCert:request");

        // Clearing the badge comes first, and only when badges are both enabled and set up.
        if (AppPrefs.isBadgeEnabled(mContext) && AppPrefs.isBadgeSetup(mContext)) {
            APMS.getInstance(mContext).clearLauncherBadgeValue(false);
        }
        // Session유지 기존 KeyStore 지우기
        if(!TextUtils.isEmpty(mPrefs.getValue("pref_enc_key")))
            mPrefs.setValue("pref_enc_key", "");
        // without a key the certification is no longer complete: calls made before its answer certify first
        AppPrefs.markStatus(mContext, "devicecert_progress");

        // 사용자가 바뀌면 DB 초기화
        if(!AppPrefs.getCustId(mContext).equals(PrefStore.getPref(mContext, "logined_cust_id"))) {
            CLog.i("DeviceCert:new user");
            apmsdb.clearAll();
        }
        // The result is only logged; the request goes ahead the same way whether the token was
        // created or already existed.
        boolean isUUIDChanged = PhoneState.createDeviceToken(mContext);
        CLog.i("Device Cert request get UUID : " + (isUUIDChanged ? "Created" : "Exists"));
            
        PushRegistrar loTask = new PushRegistrar(mContext, AppPrefs.getPushSenderId(mContext), new PushRegistrar.RegisterCallback() {
            @Override
            public void onRegistered(boolean success, final String token) {
                // The request is sent whatever success is; getParam takes pushToken from AppPrefs,
                // not from the token argument.
                try {
                    apiManager.requestApi("deviceCert.m", getParam(param), new APICallback() {
                        @Override
                        public void response(String errorCode, JSONObject returnParam) {
                            // 필수 리턴값 파싱 기록
                            if ("000".equals(errorCode)) {
                                // 1회 devicecert 마크
                                AppPrefs.markStatus(mContext, "devicecert_complete");
                                requiredResultProc(returnParam);
                            }

                            if (listener != null) {
                                // The listener gets every reply code, not just "000".
                                listener.response(errorCode, returnParam);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Nothing is sent to the server until PushRegistrar calls onRegistered.
        loTask.execute();
    }
}
