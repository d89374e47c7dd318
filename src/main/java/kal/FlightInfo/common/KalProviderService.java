/*
 * Runs as an accessory-framework provider agent that answers requests from a connected peer device
 * over one socket channel. When a peer connects, onServiceConnectionResponse stores the
 * AccessorySocket; onReceive hands each payload to onDataAvailableOnChannel, which starts a thread
 * and matches the text against the request ids in SAConst. The chosen send method resets the
 * shared result and reason fields, reads login state from KalSession and PrefManager, marks
 * success when data is found and calls sendResponse to wrap the answer in a JSON envelope. Losing
 * the connection clears the socket, after which receives and sends are dropped.
 */
package kal.FlightInfo.common;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.util.KalConnection;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * KalProviderService class, Service Provider Agent implementation
 *
 * </pre>
 *
 * @file KalProviderService.java
 * @see SAAgent
 */
public class KalProviderService extends SAAgent {

    private static final String TAG = KalProviderService.class.getSimpleName();

    /**
     * Passed to the SAAgent constructor so the framework creates AccessorySocket instances for new
     * connections, which is why onServiceConnectionResponse can cast its socket to this type.
     */
    private static final Class<AccessorySocket> SASOCKET_CLASS = AccessorySocket.class;
    private final IBinder iBinder = new LocalBinder();
    /**
     * The one live connection; null before a peer connects and after it is lost, and both
     * onReceive and sendResponse drop their work while it is null.
     */
    private AccessorySocket accessorySocket;
    /**
     * Status copied into every response envelope; each send method sets failure and 1, switches to
     * success and 0 only when data is found, and calls sendResponse, all inside one synchronized
     * method, so another request thread cannot change these between being set and being sent.
     */
    private String result = "failure";
    private int reason = -1;

    /**
     * <pre>
     * The Service Provider Agent class registers itself as a service to the Samsung Accessory Framework.
     * A Accessory service application must register each service it provides.
     * So when an accessory service connection is requested then the framework
     * notifies the peer accessory application and a connection is established.
     * </pre>
     */
    public KalProviderService() {
        super(TAG, SASOCKET_CLASS);
    } // KalProviderService()


    @Override
    public void onCreate() {
        super.onCreate();
        SA sa = new SA();
        try {
            // On the unsupported-SDK exception onCreate ends either way; only vendor or device not
            // supported stops the service, while library problems are just logged. Any other
            // exception stops the service.
            sa.initialize(this);
        } catch (SsdkUnsupportedException e) {
            if (processUnsupportedException(e) == true) {
                return;
            }
        } catch (Exception e1) {
            /*
             * Your application can not use Samsung Accessory Factory.
			 * You application should work smoothly without using this SDK, or you may alternatively exit the
			 * application.
			 */
            stopSelf();
        }
    } // onCreate()

    /**
     * <pre>
     * When the client binds to the service, there is a need for an Binder object, KalProviderService.LocalBinder.
     * </pre>
     *
     * @param intent - the intent as an argument.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same LocalBinder, through which a client in this process reaches
        // the service object.
        return iBinder;
    } // onBind()

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        LogControl.d(TAG, "onFindPeerAgentResponse: result = " + result);
    } // onFindPeerAgentResponse()

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        // Accepts the request from any non-null peer; the socket itself arrives later through
        // onServiceConnectionResponse.
        if (peerAgent != null) {
            LogControl.d(TAG, "Service Connection has been accepted.");
            acceptServiceConnectionRequest(peerAgent);
        } // if
    } // onServiceConnectionRequested()

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        // Keeps the socket only for a successful, non-null connection; an already existing
        // connection is just logged and leaves the stored socket as it was, and other results are
        // ignored.
        if (result == SAAgent.CONNECTION_SUCCESS) {
            if (socket != null) {
                accessorySocket = (AccessorySocket) socket;
                LogControl.d(TAG, "AppName: " + peerAgent.getAppName());
            } // if
        } else if (result == SAAgent.CONNECTION_ALREADY_EXIST) {
            LogControl.e(TAG, "onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
        } // if
    } // onServiceConnectionResponse()

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        super.onError(peerAgent, errorMessage, errorCode);
    } // onError()

    @Override
    protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authToken, int result) {
    } // onAuthenticationResponse()

    /**
     * <pre>
     * The AccessorySocket class represents a connection to a remote
     * Samsung Accessory device. The AccessorySocket class
     * is responsible for receiving data from the peer and exchanges it.
     *
     * </pre>
     */
    public class AccessorySocket extends SASocket {

        /**
         * Socket Constructor.
         */
        protected AccessorySocket() {
            // Non-static inner class, so the callbacks below read and clear the enclosing
            // service's accessorySocket field and dispatch through its methods.
            super(AccessorySocket.class.getName());
        } // AccessorySocket()

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
        } // onError()

        @Override
        public void onReceive(int channelId, byte[] data) {

            // Drops data that arrives while no connection is stored, for example after
            // onServiceConnectionLost has run.
            if (accessorySocket == null) {
                return;
            } // if

            // Decodes with the platform default charset, the same one sendResponse uses to encode.
            String dataSpec = new String(data);
            onDataAvailableOnChannel(channelId, dataSpec);
        } // onReceive()

        /**
         * Close ServiceConnection connection.
         */
        @Override
        protected void onServiceConnectionLost(int reason) {
            accessorySocket = null;
            LogControl.d(TAG, "Service Connection has been terminated.");
        } // onServiceConnectionLost()
    } // AccessorySocket

    /**
     * <pre>
     * The Binder subclass being used when an KalProviderService instance
     * returns to the clients.
     *
     * </pre>
     *
     * @see Binder
     */
    public class LocalBinder extends Binder {

        /**
         * Get KalProviderService.
         *
         * @return current service instance
         */
        public KalProviderService getService() {
            return KalProviderService.this;
        } // getService()
    } // LocalBinder

    /**
     * Returns true for every error type except LIBRARY_UPDATE_IS_RECOMMENDED, including types the
     * switch does not list, since the flag starts true.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {

        boolean exceptionFlag = true;
        int errType = e.getType();

        switch (errType) {
            case SsdkUnsupportedException.VENDOR_NOT_SUPPORTED:
            case SsdkUnsupportedException.DEVICE_NOT_SUPPORTED:
                /*
                 * Your application can not use Samsung Accessory Factory.
				 * You application should work smoothly without using this SDK, or you may alternatively exit the
				 * application.
				 */
                stopSelf();
                break; // case

            case SsdkUnsupportedException.LIBRARY_NOT_INSTALLED:
                LogControl.e(TAG,
                        "You need to install Samsung Accessory SDK to use this application.");
                break; // case

            case SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED:
                LogControl.e(TAG,
                        "You need to update Samsung Accessory SDK to use this application.");
                break; // case

            case SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED:
                LogControl.e(TAG,
                        "We recommend that you update your Samsung Accessory SDK before using this application.");
                exceptionFlag = false;
                break; // case

        } // switch

        return exceptionFlag;
    } // processUnsupportedException()


    /**
     * 현재 연결된 기기로 data 전송
     *
     * @param msgKal
     * @param key
     * @param value
     */
    private void sendResponse(String msgKal, String key, String value) {
        // Without a connection the answer is lost and the caller gets no error back.
        if (accessorySocket == null) {
            LogControl.d(TAG, "sendResponse(), connection is null!");
            return;
        }

        String fullResponse;
        JSONObject jsonResponse = new JSONObject();

        try {
            jsonResponse.put(SAConst.MSG_ID, msgKal);

            // reason and result are the values the calling send method just set, so this has to
            // run inside that method's synchronized call.
            jsonResponse.put(SAConst.NAME_REASON, reason);

            jsonResponse.put(SAConst.NAME_RESULT, result);

            // value is already JSON text, so it is nested as an escaped string; e.g. a failed
            // skypass lookup sends msgKal kal_resp_get_skypass_info, reason 1, result failure and
            // skypass holding the text {}.
            jsonResponse.put(key, value);

            fullResponse = jsonResponse.toString();
            accessorySocket.send(SAConst.CHANNEL_ID, fullResponse.getBytes());
            LogControl.d(TAG, "send(" + SAConst.CHANNEL_ID + ", " + jsonResponse + ")");
        } catch (JSONException e) {
            LogControl.e(TAG, e.getMessage());
        } catch (IOException e) {
            LogControl.e(TAG, e.getMessage());
        }

    } // sendResponse()

    /**
     * 로그인 정보 응답
     */
    private synchronized void sendUserInfoData() {
        // Starts as failure with reason 1, so any path that finds no data answers that way.
        result = "failure";
        reason = 1;

        String responseUserInfo = null;

        boolean isLogin = KalSession.getInstace().isLogin;
        boolean isAutoLogin = PrefManager.getAutoLogin(this, false);
        boolean isUserLogout = KalSession.getInstace().isUserLogout;

        LogControl.d(TAG, "isLogin: " + isLogin + ", isAutoLogin: " + isAutoLogin + ", isUserLogout: " + isUserLogout);

        String skypassNo = null;
        String memberLevel = null;

        // 사용자 로그인 상태
        if (isLogin || (isAutoLogin && !isUserLogout)) {

            // The user counts as logged in when the session says so, or when auto-login is on and
            // the user has not logged out; session values win, and stored preferences are read
            // only in the auto-login case.
            if (isLogin) {
                skypassNo = KalSession.getInstace().skypassNumber;
                memberLevel = KalSession.getInstace().skypassTier;

                LogControl.d(TAG, "KalSession.skypassNumber: " + skypassNo);
                LogControl.d(TAG, "KalSession.skypassTier: " + memberLevel);
            } else {
                skypassNo = PrefManager.getSkypassNo(this, null);

                LogControl.d(TAG, "PrefManager.skypassNo: " + skypassNo);

                try {
                    // When the stored member level text is null, malformed or lacks memberLevel,
                    // the catch below falls back to the stored tier instead.
                    JSONObject userMemberLevelJson = new JSONObject(PrefManager.getUserMemberLevel(this, null));
                    memberLevel = userMemberLevelJson.getString("memberLevel");

                    LogControl.d(TAG, "PrefManager.getUserMemberLevel: " + memberLevel);
                } catch (JSONException | NullPointerException e) {
                    memberLevel = PrefManager.getSkypassTier(this, null);

                    LogControl.d(TAG, "PrefManager.getSkypassTier: " + memberLevel);

                    LogControl.e(TAG, e.getMessage());
                }
            }
        }

        try {
            JSONObject userInfoJson = new JSONObject();
            // Success needs both values non-null; session fields start as empty strings rather
            // than null, so a session login passes this check even before those fields are filled.
            if (skypassNo != null && memberLevel != null) {
                result = "success";
                reason = 0;
            }

            // Missing values go out as empty strings, so the peer always receives both keys and
            // must read result to tell a failure.
            skypassNo = (skypassNo == null) ? "" : skypassNo;
            userInfoJson.put(SAConst.NAME_SKYPASS_NO, skypassNo);

            memberLevel = (memberLevel == null) ? "" : memberLevel;
            userInfoJson.put(SAConst.NAME_MEMBER_LEVEL, memberLevel);


            responseUserInfo = userInfoJson.toString();

            sendResponse(SAConst.GET_USER_INFO_RESP, SAConst.RESPONSE_NAME_USERINFO, responseUserInfo);
        } catch (JSONException e) {
            LogControl.e(TAG, e.getMessage());
        }
    }

    /**
     * 로그인 정보 응답 - skypass 회원번호
     */
    public synchronized void sendSkypassInfoData() {

        // Public, unlike the other two senders, so a client holding the service through
        // LocalBinder can push this answer without a peer request; it still needs a stored
        // connection.
        result = "failure";
        reason = 1;

        String responseSkypassInfo;

        JSONObject skypassJson = new JSONObject();

        boolean isLogin = KalSession.getInstace().isLogin;
        boolean isAutoLogin = PrefManager.getAutoLogin(this, false);
        boolean isUserLogout = KalSession.getInstace().isUserLogout;

        LogControl.d(TAG, "isLogin: " + isLogin + ", isAutoLogin: " + isAutoLogin + ", isUserLogout: " + isUserLogout);

        // 사용자 로그인 상태
        String skypassNo = null;
        // Same login rule as sendUserInfoData, split so the session number wins and preferences
        // are read only for auto-login.
        if (isLogin) {
            skypassNo = KalSession.getInstace().skypassNumber;
            LogControl.d(TAG, "KalSession.skypassNumber: " + skypassNo);
        } else if (isAutoLogin && !isUserLogout) {
            skypassNo = PrefManager.getSkypassNo(this, null);
            LogControl.d(TAG, "PrefManager.skypassNo: " + skypassNo);
        }

        try {
            // Unlike the user info answer, a missing number leaves the key out entirely, so the
            // failure payload is the text {}.
            if (skypassNo != null) {
                result = "success";
                reason = 0;

                skypassJson.put(SAConst.NAME_SKYPASS_NO, skypassNo);
            }

            responseSkypassInfo = skypassJson.toString();

            sendResponse(SAConst.GET_SKYPASS_INFO_RESP, SAConst.RESPONSE_NAME_SKYPASS,
                    responseSkypassInfo);
        } catch (JSONException e) {
            LogControl.e(TAG, e.getMessage());
        }
    }

    /**
     * 회원등급 유효기간(effectiveTo) 응답
     */
    private synchronized void sendEffectiveTo() {
        result = "failure";
        reason = 1;

        String responseEffectiveTo = null;
        String effectiveTo = null;

        boolean isLogin = KalSession.getInstace().isLogin;
        boolean isAutoLogin = PrefManager.getAutoLogin(this, false);
        boolean isUserLogout = KalSession.getInstace().isUserLogout;

        LogControl.d(TAG, "isLogin: " + isLogin + ", isAutoLogin: " + isAutoLogin + ", isUserLogout: " + isUserLogout);

        // 사용자 로그인 상태
        if (isLogin || (isAutoLogin && !isUserLogout)) {

            // A non-empty stored response is reused as is; only an empty or null one triggers a
            // fetch.
            String effectiveToData = PrefManager.getEffectiveTo(this, "");

            if (effectiveToData == null || effectiveToData.length() == 0) {
                String encodeS = PrefManager.getEncodedS(this, "");

                String url = this.getString(R.string.url_domain)
                        + "/api/skypass/profile/memberOverviewLevelInfoNew/" + encodeS;

                // Runs on the request thread from onDataAvailableOnChannel, not on the socket
                // callback; whatever text comes back is stored for later calls before it is
                // parsed.
                effectiveToData = KalConnection.getInstance().getJson(url, false);

                PrefManager.setEffectiveTo(this, effectiveToData);
            }

            try {
                // A null, malformed or effectiveTo-less response is caught here and leaves
                // effectiveTo null, which becomes a failure answer with an empty effective_to.
                JSONObject effectiveToJson = new JSONObject(effectiveToData);
                effectiveTo = effectiveToJson.getString("effectiveTo");

                LogControl.d(TAG, "effectiveTo: " + effectiveTo);
            } catch (JSONException | NullPointerException e) {
                LogControl.e(TAG, e.getMessage());
            }
        }

        try {
            JSONObject effectiveToResponsJson = new JSONObject();
            if (effectiveTo != null) {
                result = "success";
                reason = 0;
            }

            effectiveTo = (effectiveTo == null) ? "" : effectiveTo;
            effectiveToResponsJson.put(SAConst.NAME_EFFECTIVE_TO, effectiveTo);

            responseEffectiveTo = effectiveToResponsJson.toString();

            sendResponse(SAConst.GET_EFFECTIVE_TO_RESP, SAConst.RESPONSE_NAME_EFFECTIVE_TO, responseEffectiveTo);
        } catch (JSONException e) {
            LogControl.e(TAG, e.getMessage());
        }
    }

    /**
     * 기기에서 앱 실행 및 진동 알림
     */
    private void showOnDevice() {

        // 진동
        Vibrator vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
        // In the platform's pattern format, in milliseconds: wait 300, vibrate 300, pause 300,
        // vibrate 300.
        long[] pattern = {300, 300, 300, 300};
        vibrator.vibrate(pattern, -1); // -1: 반복 없음, 0 : 반복

        // 화면 켜기
        PowerManager manager = (PowerManager) getSystemService(POWER_SERVICE);
        // Silences the deprecation warning for SCREEN_BRIGHT_WAKE_LOCK; ACQUIRE_CAUSES_WAKEUP
        // turns the screen on when the lock is taken rather than only keeping it on.
        @SuppressWarnings("deprecation")
        PowerManager.WakeLock lock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        // released by itself after ten seconds, so the screen can turn off again
        lock.acquire(10 * 1000L);

        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK is required to start an activity from a service context; SINGLE_TOP reuses
        // MainActivity when it is already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        // No response is sent for this request; the peer gets only the vibration and the opened
        // screen.
        this.startActivity(intent);
    }

    /**
     * 요청 온 msg Id 정보를 가져와서 분기
     *
     * @param channelId
     * @param dataSpec
     */
    private void onDataAvailableOnChannel(int channelId, final String dataSpec) {
        // 요청별 스레드로 response 실행
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Matches by substring in this order, so text holding several request ids runs
                // only the first match, and text with none does nothing and sends no answer.
                if (dataSpec.contains(SAConst.GET_USER_INFO_REQ)) {
                    sendUserInfoData();
                } else if (dataSpec.contains(SAConst.GET_SKYPASS_INFO_REQ)) {
                    sendSkypassInfoData();
                } else if (dataSpec.contains(SAConst.GET_EFFECTIVE_TO_REQ)) {
                    sendEffectiveTo();
                } else if (dataSpec.contains(SAConst.SHOW_ON_DEVICE_REQ)) {
                    showOnDevice();
                }
            }
        }).start();
    }
}
