/*
 * Talks to the server over HTTP POST for eight operations: fetching preferences, uploading trace
 * logs, fetching beacon, location, WiFi and single-workflow rules, fetching the next workflow
 * task, and fetching a direct message. Every call builds a DTO from stored preference values such
 * as regId, device id and memId, plus per-call data, and returns before any reply arrives. Its
 * callbacks then write shared static state in ICSettings.ICignalPreferences, ICWorkflowService and
 * ICWorkflowQueue, write rows through ICMainService.mICDatabaseHelper, and send Messages to
 * ICMainManager.mMessengerService. Each onSuccessFalse handler treats error type 300510 the same
 * way: it zeroes the service call interval, clears all four active flags, persists that,
 * disconnects the beacon, geofence and WiFi services and sends message 714102. getTask alone
 * returns a value, telling whether a request was queued.
 */
package com.meltara.wrapper.network;

import android.location.Location;
import android.os.Build;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.meltara.icignalmain.ICDeviceService;
import com.meltara.icignalmain.ICMainManager;
import com.meltara.icignalmain.ICMainService;
import com.meltara.workflow.ICWorkflowLogic;
import com.meltara.workflow.ICWorkflowQueue;
import com.meltara.workflow.ICWorkflowService;
import com.meltara.wrapper.bean.BeaconDataInfo;
import com.meltara.wrapper.bean.DeviceInfo;
import com.meltara.wrapper.bean.ENUM_PUSH_TYPE;
import com.meltara.wrapper.bean.ENUM_TASK_TYPE;
import com.meltara.wrapper.bean.ENUM_TRIGGER_TYPE;
import com.meltara.wrapper.bean.ENUM_WORKFLOW_STATUS;
import com.meltara.wrapper.bean.ICEmPushMsgResponseDTO;
import com.meltara.wrapper.bean.LogBeaconData;
import com.meltara.wrapper.bean.LogGeofenceData;
import com.meltara.wrapper.bean.LogRequestDTO;
import com.meltara.wrapper.bean.LogWifiData;
import com.meltara.wrapper.bean.PreferencesResponseDTO;
import com.meltara.wrapper.bean.PushMRequestDTO;
import com.meltara.wrapper.bean.StatusResponseDTO;
import com.meltara.wrapper.bean.Task;
import com.meltara.wrapper.bean.TaskRequestDTO;
import com.meltara.wrapper.bean.TaskResponseDTO;
import com.meltara.wrapper.bean.WifiDataInfo;
import com.meltara.wrapper.bean.Workflow;
import com.meltara.wrapper.bean.WorkflowResponseDTO;
import com.meltara.wrapper.bean.WorkflowRuleBeaconInfo;
import com.meltara.wrapper.bean.WorkflowRuleLocationInfo;
import com.meltara.wrapper.bean.WorkflowRuleRequestDTO;
import com.meltara.wrapper.bean.WorkflowRuleWifiInfo;
import com.meltara.wrapper.bean.WorkflowRuleWifiRequestDTO;
import com.meltara.wrapper.configure.ICPreference;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.logging.ICLogManager;
import com.meltara.wrapper.util.ICUtils;
import com.meltara.wrapper.volley.GsonRequest;
import com.meltara.wrapper.volley.Response;
import com.meltara.wrapper.volley.VolleyError;
import com.meltara.wrapper.volley.VolleySingleton;

import java.util.ArrayList;

/**
 * Static request builders, one per server endpoint. Each one serialises a DTO to JSON and posts it
 * to SERVER_CONTEXT_URL plus a fixed path, then
 * adds it to the shared VolleySingleton queue. Server results arrive through the
 * BeaconCheckListener callbacks: onSuccessTrue, onSuccessFalse, onSuccessFalseNoWorkflow,
 * onSuccessStart and onSuccessFinish. Transport failures arrive through the ErrorListener.
 */
public class ICNetwork {
    private static final String TAG = "ICNetwork";

    /**
     * Sends the device identity and receives the server's preference set. On success it copies the
     * values into ICSettings.ICignalPreferences, persists them and forwards them to the support
     * service. On a server refusal with 300510 it shuts the services down. On a transport error it
     * only marks the stored row for a later re-request, so in-memory preferences stay unchanged.
     */
    public static void getPreferences() {
        DeviceInfo device = new DeviceInfo();
        // This only logs when the key is empty. The request below is built and sent whatever the
        // key holds.
        if (ICSettings.ICignalConstants.API_KEY.equals("")) {
            Log.i(TAG, "[getPreferences] ApiKey: " + ICSettings.ICignalConstants.API_KEY);
        }
        device.setRegId(ICPreference.getRegIdFromPreference(ICMainManager.getApplicationContext()));
        device.setUuid(ICPreference.getDeviceIdFromPreference(ICMainManager.getApplicationContext()));
        device.setMemId(ICPreference.getUserIdFromPreference(ICMainManager.getApplicationContext()));
        device.setApiKey(ICSettings.ICignalConstants.API_KEY);
        device.setModelNo(Build.MODEL);
        // The same version literal is sent by the rule requests and stamped into the stored
        // preferences, so these uses have to change together.
        device.setFwVersion("2.4.8");
        ICLogManager.i(TAG, "[getPreferences] REQUEST: " + ICUtils.convertObjToJSon(device));
        GsonRequest<PreferencesResponseDTO> request;
        // The anonymous TypeToken subclass captures PreferencesResponseDTO as the parse target.
        // The request body is the JSON form of the DeviceInfo built above.
        request = new GsonRequest<>(Request.Method.POST, ICSettings.ICignalConstants.SERVER_CONTEXT_URL + "/beacon/mbl/getPreferences.do", new TypeToken<PreferencesResponseDTO>() {
        }.getType(), null, ICUtils.convertObjToJSon(device), new Response.BeaconCheckListener<PreferencesResponseDTO>() {

            @Override
            public void onSuccessTrue(PreferencesResponseDTO response) {
                ICLogManager.d(TAG, "[getPreferences][onSuccessTrue] RESPONSE: " + ICUtils.convertObjToJSon(response));
                // Decides whether the beacon service needs a restart by comparing the stored
                // millisecond values with the server's seconds times 1000. It must run before
                // those fields are overwritten further down. The cast truncates, so 1.5 s becomes
                // 1500 ms and 1.2345 s becomes 1234 ms. The manufacturer test is a substring test
                // on JSON text: a restart is flagged only when the new list's JSON does not appear
                // inside the stored list's JSON.
                if (ICSettings.ICignalPreferences.beaconScanInterval != (long) (response.getBeaconScanInterval() * 1000)
                        || ICSettings.ICignalPreferences.beaconIdleInterval != (long) (response.getBeaconIdleInterval() * 1000)
                        || ICSettings.ICignalPreferences.beaconRegionExitInterval != (long) (response.getBeaconRegionExitInterval() * 1000)
                        || !ICUtils.convertObjToJSon(ICSettings.ICignalPreferences.manufacturerList).contains(ICUtils.convertObjToJSon(response.getManufacturerList()))) {
                    // A successful response always overwrites this flag, to true when any beacon
                    // timing or the manufacturer filter differs and to false otherwise.
                    ICSettings.isBeaconServiceRestart  = true;
                    ICLogManager.e(TAG, "[getPreferences][onSuccessTrue] isBeaconServiceRestart");
                    ICLogManager.d(TAG, "[getPreferences][onSuccessTrue] response.getBeaconScanInterval() = %s,   response.getBeaconIdleInterval() = %s,   response.getBeaconRegionExitInterval() = %s,   response.getManufacturerList() = %s",
                            (long)(response.getBeaconScanInterval() * 1000), (long)(response.getBeaconIdleInterval() *1000),(long)(response.getBeaconRegionExitInterval() * 1000), ICUtils.convertObjToJSon(response.getManufacturerList()));
                }else{
                    ICSettings.isBeaconServiceRestart  = false;
                }

                ICSettings.ICignalPreferences.logInterval = response.getLogInterval();
                ICSettings.ICignalPreferences.sendWaitTime = response.getSendWaitTime();
                ICSettings.ICignalPreferences.logBufferSize = response.getLogBufferSize();
                ICSettings.ICignalPreferences.normBufferSize = response.getNormBufferSize();
                // Only some fields are converted. The network timeout goes from seconds to
                // milliseconds (10 becomes 10000), while values such as logInterval and
                // networkRetryInterval are stored exactly as received.
                ICSettings.ICignalPreferences.networkTimeout = (response.getNetworkTimeout() * 1000);
                ICSettings.ICignalPreferences.beaconSignalTimeout = response.getBeaconSignalTimeout();
                ICSettings.ICignalPreferences.networkRetry = response.getNetworkRetry();
                ICSettings.ICignalPreferences.networkRetryInterval = response.getNetworkRetryInterval();
                // Converts days to milliseconds. The 24L forces long arithmetic: 2 days gives 2 ×
                // 86,400,000 = 172,800,000 ms, and with int arithmetic any value above 24 days
                // would overflow.
                ICSettings.ICignalPreferences.serviceCallInterval = (response.getServiceCallInterval() * 24L * 60 * 60 * 1000);
                ICSettings.ICignalPreferences.geofenceLimitSize = response.getGeofenceLimitSize();
                ICSettings.ICignalPreferences.wifiTimeout = response.getWifiTimeout();
                ICSettings.ICignalPreferences.wifiWFExpiredDate = response.getWifiWFExpiredDate();
                // These assignments come after the restart comparison, which still needed the old
                // values.
                ICSettings.ICignalPreferences.beaconScanInterval = (long) (response.getBeaconScanInterval() * 1000);
                ICSettings.ICignalPreferences.beaconIdleInterval = (long) (response.getBeaconIdleInterval() * 1000);
                ICSettings.ICignalPreferences.beaconRegionExitInterval = (long) (response.getBeaconRegionExitInterval() * 1000);
                ICSettings.ICignalPreferences.geofenceLimitDistance = response.getGeofenceLimitDistance();
                ICSettings.ICignalPreferences.geofenceAccuracyDistance = response.getGeofenceAccuracyDistance();
                ICSettings.ICignalPreferences.geofenceAccuracyFlag = response.isGeofenceAccuracyFlag();
                ICSettings.ICignalPreferences.sendLogFlag = response.isSendLogFlag();

                // The beacon flag is adopted only when the device supports the beacon service.
                // Otherwise the response copy is forced to false, so the persisted and forwarded
                // DTO says off while ICSettings keeps its earlier value.
                if (ICUtils.isBeaconServiceDeviceSupportAble(ICMainManager.getApplicationContext())) {
                    ICSettings.ICignalPreferences.activeBeaconFlag = response.isActiveBeaconFlag();
                } else {
                    response.setActiveBeaconFlag(false);
                }

                // Geofence and WiFi follow the same pattern with an API-level gate of
                // ICE_CREAM_SANDWICH_MR1. Below that level only the DTO flags are cleared and
                // ICSettings is left as it was.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    ICSettings.ICignalPreferences.activeGeofenceFlag = response.isActiveGeofenceFlag();
                    ICSettings.ICignalPreferences.activeWifiFlag = response.isActiveWifiFlag();
                } else {
                    response.setActiveGeofenceFlag(false);
                    response.setActiveWifiFlag(false);
                }
                // A null list keeps the current manufacturer filter instead of clearing it.
                if (response.getManufacturerList() != null) {
                    ICSettings.ICignalPreferences.manufacturerList = response.getManufacturerList();
                }

                // A null or empty SSID list falls back to
                // ICSettings.setWifiMatchSsidDefaultValue(), so the match list is never left empty
                // by this response.
                if (response.getWifiMatchSsidList() != null && response.getWifiMatchSsidList().size() > 0) {
                    ICSettings.ICignalPreferences.wifiMatchSsidList = response.getWifiMatchSsidList();
                } else {
                    ICSettings.setWifiMatchSsidDefaultValue();
                }

                // The creation time is refreshed on every successful fetch. It is stamped into the
                // DTO together with the key and SDK version before persisting, and the 300510
                // handlers later read it back from that stored row.
                ICSettings.sdkOnCreateTime = System.currentTimeMillis();
                response.setApiKey(ICSettings.ICignalConstants.API_KEY);
                response.setSdkversion("2.4.8");
                response.setSdkoncreatetime(ICSettings.sdkOnCreateTime);

                // The row is written before the message is sent, so anything reading the table
                // after the forward sees these values.
                ICMainService.mICDatabaseHelper.insertOrReplacePreference(response);

                ICMainService.sendMessageSupportServicePreferenceInfo(response);
            }

            // The remaining outcomes of this request take no action.
            public void onSuccessFinish(PreferencesResponseDTO response) {
            }

            @Override
            public void onSuccessStart(PreferencesResponseDTO response) {
            }

            @Override
            public void onSuccessFalseNoWorkflow(PreferencesResponseDTO response) throws Exception {

            }

            @Override
            public void onSuccessFalse(PreferencesResponseDTO response) throws Exception {
                Log.w(TAG, "[getPreferences][onSuccessFalse] ERROR CODE : " + response.getErrorType());
                // Error type 300510 triggers the shutdown sequence shared by every request in this
                // class. It reloads the stored preferences, disables every service in both the row
                // and ICSettings, persists the row, disconnects the three scanning services and
                // tells the messenger service. Any other error code only reaches the log line
                // above.
                if(response.getErrorType() == 300510) {
                    PreferencesResponseDTO result = new PreferencesResponseDTO();
                    result = ICMainService.mICDatabaseHelper.getPreferenceTableInfo();
                    // The creation time comes from the stored row, not the clock, so a shutdown
                    // keeps the timestamp of the last successful fetch.
                    ICSettings.sdkOnCreateTime = result.getSdkoncreatetime();

                    // Zero days gives 0 × 24 × 60 × 60 × 1000 = 0 ms for the service call
                    // interval, and all four active flags become false.
                    result.setServiceCallInterval(0);
                    result.setActiveBeaconFlag(false);
                    result.setActiveWifiFlag(false);
                    result.setActiveGeofenceFlag(false);
                    result.setActiveUltraSonicFlag(false);

                    // The in-memory settings are taken from the modified row, so memory and
                    // database agree after the shutdown.
                    ICSettings.ICignalPreferences.serviceCallInterval = (result.getServiceCallInterval() * 24 * 60 * 60 * 1000);
                    ICSettings.ICignalPreferences.activeBeaconFlag = result.isActiveBeaconFlag();
                    ICSettings.ICignalPreferences.activeGeofenceFlag = result.isActiveGeofenceFlag();
                    ICSettings.ICignalPreferences.activeWifiFlag = result.isActiveWifiFlag();
                    ICSettings.ICignalPreferences.activeUltraSonicFlag = result.isActiveUltraSonicFlag();

                    // The disabled state is written back to the preference table, so later reads
                    // of that table also see every service off.
                    ICMainService.mICDatabaseHelper.insertOrReplacePreference(result);

                    // The services are disconnected only after their flags are cleared and stored.
                    ICMainManager.disconnectionBeaconService();
                    ICMainManager.disconnectionGeofenceService();
                    ICMainManager.disconnectionWifiService();

                    // Message what is 714102 with arg1 and arg2 at 0, and obj is the error code as
                    // text, "300510" here. A RemoteException from send is logged and otherwise
                    // ignored.
                    Message msg = Message.obtain(null, 714102, 0, 0);
                    msg.obj = String.valueOf(response.getErrorType());

                    try {
                        ICMainManager.mMessengerService.send(msg);
                    } catch (RemoteException e) {
                        Log.e(TAG, "[getPreferences][onSuccessFalse] RemoteException error " + e.getMessage());
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "[getPreferences][onErrorResponse] : " + error);
                // Only the stored row is changed on a transport failure. The in-memory preferences
                // keep whatever values they already had.
                PreferencesResponseDTO result = new PreferencesResponseDTO();
                result = ICMainService.mICDatabaseHelper.getPreferenceTableInfo();
                result.setReRequestPreference(true);
                // Stored, so that ICMainService asks again once the network comes back.
                ICMainService.mICDatabaseHelper.insertOrReplacePreference(result);
            }
        });
        // Queues the request and returns at once. Every callback above runs later, after the reply
        // arrives.
        VolleySingleton.getInstance(ICMainManager.getApplicationContext()).getRequestQueue().add(request);
    }

    /**
     * Uploads buffered beacon, geofence and WiFi logs together with device and app details. All
     * three lists must be non-null, because their sizes are read straight away for the log line.
     */
    public static void traceLog(final ArrayList<LogBeaconData> beaconLogList, final ArrayList<LogGeofenceData> geofenceLogList, final ArrayList<LogWifiData> wifiLogList) {
        ICLogManager.i(TAG, "[setLoglist] beaconLogList.size = %s,    GeofenceLogList = %s,   wifiLogList = %s ", beaconLogList.size(), geofenceLogList.size(), wifiLogList.size());

        LogRequestDTO log = new LogRequestDTO();
        // The OS version, app version and GMT offset describe the sending device. The token field
        // carries the same stored regId that the other requests send as regId.
        log.setOsType(ICSettings.ICignalConstants.MOBILE_TYPE);
        log.setOsVersion(android.os.Build.VERSION.RELEASE);
        log.setAppVersion(ICPreference.getAppVersionFromPreference(ICMainManager.getApplicationContext()));
        log.setTimeZone(ICUtils.getGMTOffset());
        log.setToken(ICPreference.getRegIdFromPreference(ICMainManager.getApplicationContext()));
        log.setLogs(beaconLogList);
        log.setGeofenceLogs(geofenceLogList);
        log.setWifiLogs(wifiLogList);
        log.setUuid(ICPreference.getDeviceIdFromPreference(ICMainManager.getApplicationContext()));
        log.setFwVersion("2.4.8");
        log.setModelNo(Build.MODEL);
        log.setAppName(ICPreference.getAppNameFromPreference(ICMainManager.getApplicationContext()));
        log.setMemId(ICPreference.getUserIdFromPreference(ICMainManager.getApplicationContext()));
        log.setApiKey(ICSettings.ICignalConstants.API_KEY);

        // The battery percentage is added only when the battery log setting is on. Otherwise the
        // field is left unset.
        if (ICPreference.getBatteryLogFlagSetting(ICMainManager.getApplicationContext())) {
            log.setBattery(ICUtils.getBatteryPercentage(ICMainManager.getApplicationContext()));
    	}

        // The account id comes from ICWorkflowLogic.accountId when it is non-empty, then from the
        // account id of a stored workflow, and is "" when neither exists.
        if (ICWorkflowLogic.accountId != null && ICWorkflowLogic.accountId.length() > 0) {
            log.setAccountId(ICWorkflowLogic.accountId);
        } else {
            Workflow work = ICMainService.mICDatabaseHelper.getWorkflowAccountId();
            if (work != null) {
                log.setAccountId(work.getAccountId());
                ICLogManager.i(TAG, "[traceLog] 로그 서버 work.getAccountId() 요청");
            } else {
                log.setAccountId("");
                ICLogManager.i(TAG, "[traceLog] 로그 서버 work.getAccountId() null 요청");
            }
        }

        ICLogManager.i(TAG, "[traceLog] REQUEST: " + ICUtils.convertObjToJSon(log));
        GsonRequest<StatusResponseDTO> request;
        request = new GsonRequest<>(Request.Method.POST, ICSettings.ICignalConstants.SERVER_CONTEXT_URL + "/beacon/mbl/traceLog.do", new TypeToken<StatusResponseDTO>() {
        }.getType(), null, ICUtils.convertObjToJSon(log), new Response.BeaconCheckListener<StatusResponseDTO>() {

            // A finished upload clears all three log tables. onSuccessTrue itself only logs.
            public void onSuccessFinish(StatusResponseDTO response) {
                ICMainService.mICDatabaseHelper.clearBeaconLogTable();
                ICMainService.mICDatabaseHelper.clearGeofenceLogTable();
                ICMainService.mICDatabaseHelper.clearWifiLogTable();

            }

            @Override
            public void onSuccessStart(StatusResponseDTO response) {

            }

            @Override
            public void onSuccessTrue(StatusResponseDTO response) {
                ICLogManager.d(TAG, "[traceLog][onSuccessTrue] RESPONSE: log response: " + response);

            }

            @Override
            public void onSuccessFalse(StatusResponseDTO response) throws Exception {
                Log.w(TAG, "[traceLog][onSuccessFalse] ERROR CODE : " + response.getErrorType());
                // The same 300510 shutdown as in getPreferences. The log tables are not touched on
                // this path.
                if(response.getErrorType() == 300510) {
                    PreferencesResponseDTO result = new PreferencesResponseDTO();
                    result = ICMainService.mICDatabaseHelper.getPreferenceTableInfo();
                    ICSettings.sdkOnCreateTime = result.getSdkoncreatetime();

                    result.setServiceCallInterval(0);
                    result.setActiveBeaconFlag(false);
                    result.setActiveWifiFlag(false);
                    result.setActiveGeofenceFlag(false);
                    result.setActiveUltraSonicFlag(false);

                    ICSettings.ICignalPreferences.serviceCallInterval = (result.getServiceCallInterval() * 24 * 60 * 60 * 1000);
                    ICSettings.ICignalPreferences.activeBeaconFlag = result.isActiveBeaconFlag();
                    ICSettings.ICignalPreferences.activeGeofenceFlag = result.isActiveGeofenceFlag();
                    ICSettings.ICignalPreferences.activeWifiFlag = result.isActiveWifiFlag();
                    ICSettings.ICignalPreferences.activeUltraSonicFlag = result.isActiveUltraSonicFlag();

                    ICMainService.mICDatabaseHelper.insertOrReplacePreference(result);

                    ICMainManager.disconnectionBeaconService();
                    ICMainManager.disconnectionGeofenceService();
                    ICMainManager.disconnectionWifiService();

                    Message msg = Message.obtain(null, 714102, 0, 0);
                    msg.obj = String.valueOf(response.getErrorType());

                    try {
                        ICMainManager.mMessengerService.send(msg);
                    } catch (RemoteException e) {
                        Log.e(TAG, "[traceLog][onSuccessFalse] RemoteException error " + e.getMessage());
                    }
                }
            }

            @Override
            public void onSuccessFalseNoWorkflow(StatusResponseDTO response) throws Exception {

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "[traceLog][onErrorResponse] error: " + error);
                // A transport failure also empties the three tables, so a failed batch is not
                // resent from them.
                ICMainService.mICDatabaseHelper.clearBeaconLogTable();
                ICMainService.mICDatabaseHelper.clearGeofenceLogTable();
                ICMainService.mICDatabaseHelper.clearWifiLogTable();
            }
        });
        VolleySingleton.getInstance(ICMainManager.getApplicationContext()).getRequestQueue().add(request);
    }


    /**
     * Asks the server again for the rules of one known workflow, sending its id and trigger type,
     * then sets that workflow's stored status. Success leads to READY or FINISH depending on the
     * queue, while every failure path leads to FINISH, except onSuccessFalseNoWorkflow with codes
     * other than 300500.
     */
    public static void getUpdateWorkFlowRule(final String workflowId, final ENUM_TRIGGER_TYPE triggerType) {
        WorkflowRuleBeaconInfo param = new WorkflowRuleBeaconInfo();
        WorkflowRuleRequestDTO macro = new WorkflowRuleRequestDTO();

        param.setRegId(ICPreference.getRegIdFromPreference(ICMainManager.getApplicationContext()));
        param.setUuid(ICPreference.getDeviceIdFromPreference(ICMainManager.getApplicationContext()));
        param.setMemId(ICPreference.getUserIdFromPreference(ICMainManager.getApplicationContext()));
        param.setModelNo(Build.MODEL);
        macro.setParam(param);
        // The trigger type is sent as its enum name, so a null triggerType throws here, before any
        // request is built.
        macro.setTriggerType(triggerType.toString());
        macro.setWorkflowId(workflowId);
        macro.setType(ICSettings.ICignalConstants.MOBILE_TYPE);
        macro.setApiKey(ICSettings.ICignalConstants.API_KEY);
        macro.setFwVersion("2.4.8");
        macro.setAppVersion(ICPreference.getAppVersionFromPreference(ICMainManager.getApplicationContext()));

        ICLogManager.i(TAG, "[getUpdateWorkFlowRule] REQUEST: " + ICUtils.convertObjToJSon(macro));
        GsonRequest<WorkflowResponseDTO> request;
        request = new GsonRequest<>(Request.Method.POST, ICSettings.ICignalConstants.SERVER_CONTEXT_URL + "/beacon/mbl/getUpdateWFRule.do", new TypeToken<WorkflowResponseDTO>() {

        }.getType(), null, ICUtils.convertObjToJSon(macro), new Response.BeaconCheckListener<WorkflowResponseDTO>() {

            @Override
            public void onSuccessTrue(WorkflowResponseDTO response) {
                ICLogManager.d(TAG, "[getUpdateWorkFlowRule][onSuccessTrue] RESPONSE: " + ICUtils.convertObjToJSon(response));
                // Traced cases: for UNKNOWN, if changeReadyWorkflowState returns false the rules
                // are stored under BEACON and marked READY, and if it returns true nothing else
                // happens. For any other trigger a false return stores the rules under that
                // trigger and marks READY, while a true return marks the workflow FINISH.
                if(triggerType.equals(ENUM_TRIGGER_TYPE.UNKNOWN)) {
                    if(!ICWorkflowQueue.changeReadyWorkflowState(workflowId)) {
                        ICMainService.mICDatabaseHelper.insertWorkflowInfo(response, ENUM_TRIGGER_TYPE.BEACON);
                        ICMainService.mICDatabaseHelper.updateWorkflowStatus(workflowId, ENUM_WORKFLOW_STATUS.READY);
                    }
                } else if (!ICWorkflowQueue.changeReadyWorkflowState(workflowId)) {

                    // GEOFENCE rules are not reinserted here. Only the status of the existing
                    // workflow row moves to READY.
                    if (!triggerType.equals(ENUM_TRIGGER_TYPE.GEOFENCE)) {
                        ICMainService.mICDatabaseHelper.insertWorkflowInfo(response, triggerType);
                    }

                    ICMainService.mICDatabaseHelper.updateWorkflowStatus(workflowId, ENUM_WORKFLOW_STATUS.READY);
                } else {
                    ICMainService.mICDatabaseHelper.updateWorkflowStatus(workflowId, ENUM_WORKFLOW_STATUS.FINISH);
                }
            }

            @Override
            public void onSuccessFinish(WorkflowResponseDTO response) {

            }

            @Override
            public void onSuccessStart(WorkflowResponseDTO response) {

            }

            @Override
            public void onSuccessFalse(WorkflowResponseDTO response) throws Exception {
                // The whole handler holds the executor's monitor, so the status write and any
                // 300510 shutdown do not interleave with code synchronised on the same executor.
                synchronized (ICWorkflowQueue.executor) {
                    Log.w(TAG, "[getUpdateWorkFlowRule][onSuccessFalse] response.getErrorType(): " + response.getErrorType());

                    // Any refusal, whatever its code, finishes this workflow before the 300510
                    // check runs.
                    ICMainService.mICDatabaseHelper.updateWorkflowStatus(workflowId, ENUM_WORKFLOW_STATUS.FINISH);

                    Log.w(TAG, "[getUpdateWorkFlowRule][onSuccessFalse] workflowId: " + workflowId + "   workflowStatus: " + ENUM_WORKFLOW_STATUS.FINISH);
                    if (response.getErrorType() == 300510) {
                        PreferencesResponseDTO result = new PreferencesResponseDTO();
                        result = ICMainService.mICDatabaseHelper.getPreferenceTableInfo();
                        ICSettings.sdkOnCreateTime = result.getSdkoncreatetime();

                        result.setServiceCallInterval(0);
                        result.setActiveBeaconFlag(false);
                        result.setActiveWifiFlag(false);
                        result.setActiveGeofenceFlag(false);
                        result.setActiveUltraSonicFlag(false);

                        ICSettings.ICignalPreferences.serviceCallInterval = (result.getServiceCallInterval() * 24 * 60 * 60 * 1000);
                        ICSettings.ICignalPreferences.activeBeaconFlag = result.isActiveBeaconFlag();
                        ICSettings.ICignalPreferences.activeGeofenceFlag = result.isActiveGeofenceFlag();
                        ICSettings.ICignalPreferences.activeWifiFlag = result.isActiveWifiFlag();
                        ICSettings.ICignalPreferences.activeUltraSonicFlag = result.isActiveUltraSonicFlag();

                        ICMainService.mICDatabaseHelper.insertOrReplacePreference(result);

                        ICMainManager.disconnectionBeaconService();
                        ICMainManager.disconnectionGeofenceService();
                        ICMainManager.disconnectionWifiService();

                        Message msg = Message.obtain(null, 714102, 0, 0);
                        msg.obj = String.valueOf(response.getErrorType());

                        try {
                            ICMainManager.mMessengerService.send(msg);
                        } catch (RemoteException e) {
                            Log.e(TAG, "[getWorkflowLocationRule][onSuccessFalse] RemoteException error " + e.getMessage());
                        }
                    }
                }

            }


            @Override
            public void onSuccessFalseNoWorkflow(WorkflowResponseDTO response) throws Exception {
                synchronized (ICWorkflowQueue.executor) {
                    ICLogManager.v(TAG, "[getUpdateWorkFlowRule][onSuccessFalseNoWorkflow] response.getErrorType(): " + response.getErrorType());
                	// Only error type 300500 finishes the workflow. Other codes are only logged,
                	// and the status stays as it was.
                	if (response.getErrorType() == 300500) {
                        ICMainService.mICDatabaseHelper.updateWorkflowStatus(workflowId, ENUM_WORKFLOW_STATUS.FINISH);
                        ICLogManager.v(TAG, "[getUpdateWorkFlowRule][onSuccessFalseNoWorkflow] workflowId: " + workflowId + "   workflowStatus: " + ENUM_WORKFLOW_STATUS.FINISH);
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "[getUpdateWorkFlowRule][onErrorResponse] error: " + error);
                // A transport failure finishes the workflow without holding the executor lock,
                // unlike the two refusal handlers above.
                ICMainService.mICDatabaseHelper.updateWorkflowStatus(workflowId, ENUM_WORKFLOW_STATUS.FINISH);
                Log.e(TAG, "[getUpdateWorkFlowRule][onErrorResponse] workflowId: " + workflowId + "   workflowStatus: " + ENUM_WORKFLOW_STATUS.FINISH);
            }
        });
        VolleySingleton.getInstance(ICMainManager.getApplicationContext()).getRequestQueue().add(request);

    }

    /**
     * Requests one task of a running workflow. It returns true once a request is queued, and
     * false, with nothing sent, when no task id is left. The Workflow supplies the RSSI, beacon
     * UUID, major, minor and wfId sent to the server, while workflowId is used for status updates,
     * log lines and the forwarded task.
     */
    public static boolean getTask(final Workflow work, final String workflowId, String nextTaskId, final String exitTaskId, final boolean RUN_MAX_WORK_FLOW_COUNT) {
        ICLogManager.i(TAG, "[getTask] wf_id : " + workflowId + " 서버로 task요청 시도");
        ICLogManager.i(TAG, "[getTask] nextTaskId : " + nextTaskId + " exitTaskId: " + exitTaskId);

        // Any running timeout timer is cancelled first, even when the method then returns false,
        // so every call stops the previous task's timeout.
        if (ICWorkflowQueue.timeOutTimer != null) {
            ICWorkflowQueue.timeOutTimer.cancel();
        }

        // When the flag is set, the exit task replaces the next task. For example, next "T2" with
        // exit "T9" requests "T9", and a null or empty exit id then makes the method return false.
        if(RUN_MAX_WORK_FLOW_COUNT) {
            nextTaskId = exitTaskId;
        }

        if (nextTaskId != null && nextTaskId.length() != 0) {
            TaskRequestDTO task = new TaskRequestDTO();
            task.setApiKey(ICSettings.ICignalConstants.API_KEY);
            task.setRegId(ICPreference.getRegIdFromPreference(ICMainManager.getApplicationContext()));
            task.setUuid(ICPreference.getDeviceIdFromPreference(ICMainManager.getApplicationContext()));
            task.setMemId(ICPreference.getUserIdFromPreference(ICMainManager.getApplicationContext()));
            task.setModelNo(Build.MODEL);
            task.setRssi(work.getRssi());
            task.setBeaconUuid(work.getUuid());
            task.setBeaconMajor(work.getMajor());
            task.setBeaconMinor(work.getMinor());
            // The task id sent is whichever id survived the flag check above. The workflow id is
            // taken from the Workflow object and passed through ICUtils.nullCheck.
            task.setWorkflowId(ICUtils.nullCheck(work.getWfId()));
            task.setTaskId(nextTaskId);

            ICLogManager.i(TAG, "[getTask] REQUEST: " + ICUtils.convertObjToJSon(task));
            GsonRequest<TaskResponseDTO> request;
            request = new GsonRequest<>(Request.Method.POST, ICSettings.ICignalConstants.SERVER_CONTEXT_URL + "/beacon/mbl/getTask.do", new TypeToken<TaskResponseDTO>() {
            }.getType(), null, ICUtils.convertObjToJSon(task), new Response.BeaconCheckListener<TaskResponseDTO>() {

                @Override
                public void onSuccessTrue(final TaskResponseDTO response) {
                    ICLogManager.d(TAG, "[getTask][onSuccessTrue] RESPONSE: " + ICUtils.convertObjToJSon(response));
                    ICLogManager.d(TAG, "[getTask][onSuccessTrue] Work - wf_id : " + workflowId + " 서버로 task요청 수행 성공");

                    try {
                        // Blocks the callback's thread for waitTime seconds before the task is
                        // forwarded, so 3 gives 3000 ms. An interruption is logged and the task is
                        // still forwarded at once.
                        Thread.sleep(response.getWaitTime() * 1000);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "[getTask][onSuccessTrue] InterruptedException: " + e.getMessage());
                    }

                    // The URL is first rewritten by ICUtils.changeUrl. FEEDBACK and COUPON tasks
                    // then wrap that rewritten URL through generateWebViewUrl, so the order of
                    // these two steps matters.
                    if (response.getTaskUrl() != null) {
                        response.setTaskUrl(ICUtils.changeUrl(response.getTaskUrl()));
                    }

                    if (response.getTaskType() == ENUM_TASK_TYPE.FEEDBACK || response.getTaskType() == ENUM_TASK_TYPE.COUPON) {
                        response.setTaskUrl(ICUtils.generateWebViewUrl(ICMainManager.getApplicationContext(), response.getTaskUrl()));
                    }

                    ICLogManager.d(TAG, "[getTask][onSuccessTrue] Url = %s", response.getTaskUrl());

                    // The beacon intersection rows for this workflow are read here only to log
                    // them.
                    ArrayList<BeaconDataInfo> list = ICMainService.mICDatabaseHelper.getBeaconIntersectionTableInfo(workflowId);
                    ICLogManager.d(TAG, "[getTask][onSuccessTrue] list.size: " + list.size() + " workflowId: " + workflowId);
                    for (BeaconDataInfo beaconResult : list) {
                        ICLogManager.d(TAG, "[getTask][onSuccessTrue] 실행된 workflow : " + workflowId + " major : " + beaconResult.getMajor() + " minor : " + beaconResult.getMinor() + " rssi : " + work.getRssi() + " status = " + beaconResult.getStatus());
                    }
                    // Message 711451 carries a Task built from the response. The caller's
                    // workflowId is set on the response first, so both the Task and the timeout
                    // copy below carry it.
                    Message msg = Message.obtain(null, 711451, 0, 0);
                    response.setWorkflowId(workflowId);

                    ICLogManager.d(TAG, "[getTask][onSuccessTrue] NextTaskId: " + response.getNextTaskId() + " ExitTaskId: " + response.getExitTaskId());
                    ICLogManager.d(TAG, "[getTask][onSuccessTrue] response.getTaskUrl: " + ICUtils.convertObjToJSon(response.getTaskUrl()));
                    msg.obj = new Task(response);

                    try {
                        ICMainManager.mMessengerService.send(msg);
                    } catch (RemoteException e) {
                        Log.e(TAG, "[getTask][onSuccessTrue] RemoteException: " + e.getMessage());
                    }

                    // The timer receives its own copy of the response with timeOut set to true.
                    // The copy takes the rewritten URL and the caller's workflow id, so later
                    // changes to the response object cannot affect it.
                    TaskResponseDTO timeOutTask = new TaskResponseDTO();
                    timeOutTask.setErrorType(response.getErrorType());
                    timeOutTask.setExitTaskId(response.getExitTaskId());
                    timeOutTask.setFailTaskId(response.getFailTaskId());
                    timeOutTask.setMessage(response.getMessage());
                    timeOutTask.setNextTaskId(response.getNextTaskId());
                    timeOutTask.setSuccess(response.getSuccess());
                    timeOutTask.setTaskContent(response.getTaskContent());
                    timeOutTask.setTaskId(response.getTaskId());
                    timeOutTask.setTaskName(response.getTaskName());
                    timeOutTask.setTaskType(response.getTaskType());
                    timeOutTask.setTaskUrl(response.getTaskUrl());
                    timeOutTask.setTimeOut(true);
                    timeOutTask.setTimeOutSecond(response.getTimeOutSecond());
                    timeOutTask.setTimeOutType(response.getTimeOutType());
                    timeOutTask.setWaitTime(response.getWaitTime());
                    timeOutTask.setWorkflowId(response.getWorkflowId());

                    // A timer starts only for a positive timeout. With 30 seconds it is created
                    // with 30 × 1000 = 30000 ms and a 1000 ms tick; zero or a negative value
                    // leaves no timer, since the old one was cancelled on entry.
                    if (response.getTimeOutSecond() > 0) {
                        ICLogManager.d(TAG, "[getTask][onSuccessTrue] set timeOutTimer : time=" + response.getTimeOutSecond());
                        ICWorkflowQueue.timeOutTimer = new ICWorkflowQueue.TimeOutTimer(timeOutTask.getTimeOutSecond() * 1000, 1000L, timeOutTask);
                        ICWorkflowQueue.timeOutTimer.start();
                    }
                }

                public void onSuccessFinish(TaskResponseDTO response) {

                }

                @Override
                public void onSuccessStart(TaskResponseDTO response) {

                }

                @Override
                public void onSuccessFalse(TaskResponseDTO response) throws Exception {
                    Log.w(TAG, "[getTask][onSuccessFalse] response.getErrorType: " + response.getErrorType());

                    // On a refusal the current work's next and exit ids are cleared and the
                    // waiting executor is woken. notify must run while holding the executor's
                    // monitor, or Java throws IllegalMonitorStateException. setWaiting(false) sits
                    // inside the same block, so the woken thread cannot resume before the flag is
                    // cleared. Unlike the transport-error path, this handler does not change the
                    // workflow's stored status.
                    if(ICWorkflowQueue.executor.getCurrentWork() != null) {
                        ICWorkflowQueue.executor.getCurrentWork().setNextTaskId(null);
                        ICWorkflowQueue.executor.getCurrentWork().setExitTaskId(null);
                        synchronized (ICWorkflowQueue.executor) {
                            ICWorkflowQueue.executor.notify();
                            ICWorkflowQueue.executor.getCurrentWork().setWaiting(false);
                        }
                    }

                    // The same 300510 shutdown as in getPreferences, run after the executor has
                    // been released.
                    if (response.getErrorType() == 300510) {
                        PreferencesResponseDTO result = new PreferencesResponseDTO();
                        result = ICMainService.mICDatabaseHelper.getPreferenceTableInfo();
                        ICSettings.sdkOnCreateTime = result.getSdkoncreatetime();

                        result.setServiceCallInterval(0);
                        result.setActiveBeaconFlag(false);
                        result.setActiveWifiFlag(false);
                        result.setActiveGeofenceFlag(false);
                        result.setActiveUltraSonicFlag(false);

                        ICSettings.ICignalPreferences.serviceCallInterval = (result.getServiceCallInterval() * 24 * 60 * 60 * 1000);
                        ICSettings.ICignalPreferences.activeBeaconFlag = result.isActiveBeaconFlag();
                        ICSettings.ICignalPreferences.activeGeofenceFlag = result.isActiveGeofenceFlag();
                        ICSettings.ICignalPreferences.activeWifiFlag = result.isActiveWifiFlag();
                        ICSettings.ICignalPreferences.activeUltraSonicFlag = result.isActiveUltraSonicFlag();

                        ICMainService.mICDatabaseHelper.insertOrReplacePreference(result);

                        ICMainManager.disconnectionBeaconService();
                        ICMainManager.disconnectionGeofenceService();
                        ICMainManager.disconnectionWifiService();

                        Message msg = Message.obtain(null, 714102, 0, 0);
                        msg.obj = String.valueOf(response.getErrorType());

                        try {
                            ICMainManager.mMessengerService.send(msg);
                        } catch (RemoteException e) {
                            Log.e(TAG, "[getTask][onSuccessFalse] RemoteException error " + e.getMessage());
                        }
                    }

                }

                @Override
                public void onSuccessFalseNoWorkflow(TaskResponseDTO response) throws Exception {
                    ICLogManager.v(TAG, "[getTask][onSuccessFalseNoWorkflow] response.getErrorType: " + response.getErrorType());

                }


            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "[getTask][onErrorResponse] wf_id : " + workflowId + " 서버로 task요청 수행 : 수신 실패 : " + error);

                    // A transport failure finishes the workflow first, then releases the executor
                    // in the same way as a refusal.
                    ICMainService.mICDatabaseHelper.updateWorkflowStatus(workflowId, ENUM_WORKFLOW_STATUS.FINISH);

                    // Clear the current work's pending task ids and wake the waiting executor.
                    if(ICWorkflowQueue.executor.getCurrentWork() != null) {
                        ICWorkflowQueue.executor.getCurrentWork().setNextTaskId(null);
                        ICWorkflowQueue.executor.getCurrentWork().setExitTaskId(null);
                        synchronized (ICWorkflowQueue.executor) {
                            ICWorkflowQueue.executor.notify();
                            ICWorkflowQueue.executor.getCurrentWork().setWaiting(false);
                        }
                    }

                    // Message 711454 carries the Volley error text, which may be null.
                    // getDirectMsg sends the same code for its own transport failures.
                    Message msg = Message.obtain(null, 711454, 0, 0);

                    msg.obj = error.getMessage();

                    try {
                        ICMainManager.mMessengerService.send(msg);
                    } catch (RemoteException e) {
                        Log.e(TAG, "[getTask][onErrorResponse] RemoteException: " + e.getMessage());
                    }

                }
            });
            VolleySingleton.getInstance(ICMainManager.getApplicationContext()).getRequestQueue().add(request);

            return true;
        } else {
            ICLogManager.i(TAG, "[getTask] - wf_id : " + workflowId + " 서버로 task요청 시도 - taskId가 없기 때문에 요청 중단");
            return false;
        }
    }

    /**
     * Fetches one message by id and hands it to the messenger service as message 711452. A
     * transport failure is reported as 711454.
     */
    public static void getDirectMsg(final String msgId, String reserved) {
        PushMRequestDTO param = new PushMRequestDTO();

        param.setRegId(ICPreference.getRegIdFromPreference(ICMainManager.getApplicationContext()));
        param.setUuid(ICPreference.getDeviceIdFromPreference(ICMainManager.getApplicationContext()));
        param.setMemId(ICPreference.getUserIdFromPreference(ICMainManager.getApplicationContext()));
        // The id passes through ICUtils.nullCheck before being sent.
        param.setMsgId(ICUtils.nullCheck(msgId));
        param.setApiKey(ICSettings.ICignalConstants.API_KEY);

        ICLogManager.i(TAG, "[getDirectMsg] REQUEST: " + ICUtils.convertObjToJSon(param));
        GsonRequest<ICEmPushMsgResponseDTO> request;
        request = new GsonRequest<>(Request.Method.POST, ICSettings.ICignalConstants.SERVER_CONTEXT_URL + "/beacon/mbl/getDirectMsg.do", new TypeToken<ICEmPushMsgResponseDTO>() {
        }.getType(), null, ICUtils.convertObjToJSon(param), new Response.BeaconCheckListener<ICEmPushMsgResponseDTO>() {

            @Override
            public void onSuccessTrue(ICEmPushMsgResponseDTO response) {
                ICLogManager.d(TAG, "[getDirectMsg][onSuccessTrue] RESPONSE: " + ICUtils.convertObjToJSon(response));
                Message msg = Message.obtain(null, 711452, 0, 0);
                // The push type is always overwritten with EM_PUSH, whatever the server returned,
                // before the response becomes the message payload.
                response.setPushType(ENUM_PUSH_TYPE.EM_PUSH.toString());
                msg.obj = response;
                ICLogManager.d(TAG, "[getDirectMsg][onSuccessTrue] getPushType: " + response.getPushType() + " getContent: " + response.getContent());

                try {
                    ICMainManager.mMessengerService.send(msg);
                } catch (RemoteException e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            public void onSuccessFinish(ICEmPushMsgResponseDTO response) {

            }

            @Override
            public void onSuccessStart(ICEmPushMsgResponseDTO response) {

            }

            @Override
            public void onSuccessFalse(ICEmPushMsgResponseDTO response) throws Exception {
                Log.w(TAG, "[getDirectMsg][onSuccessFalse]: " + response.getErrorType());
                // The same 300510 shutdown as in getPreferences. Other codes are only logged.
                if(response.getErrorType() == 300510) {
                    PreferencesResponseDTO result = new PreferencesResponseDTO();
                    result = ICMainService.mICDatabaseHelper.getPreferenceTableInfo();
                    ICSettings.sdkOnCreateTime = result.getSdkoncreatetime();

                    result.setServiceCallInterval(0);
                    result.setActiveBeaconFlag(false);
                    result.setActiveWifiFlag(false);
                    result.setActiveGeofenceFlag(false);
                    result.setActiveUltraSonicFlag(false);

                    ICSettings.ICignalPreferences.serviceCallInterval = (result.getServiceCallInterval() * 24 * 60 * 60 * 1000);
                    ICSettings.ICignalPreferences.activeBeaconFlag = result.isActiveBeaconFlag();
                    ICSettings.ICignalPreferences.activeGeofenceFlag = result.isActiveGeofenceFlag();
                    ICSettings.ICignalPreferences.activeWifiFlag = result.isActiveWifiFlag();
                    ICSettings.ICignalPreferences.activeUltraSonicFlag = result.isActiveUltraSonicFlag();

                    ICMainService.mICDatabaseHelper.insertOrReplacePreference(result);

                    ICMainManager.disconnectionBeaconService();
                    ICMainManager.disconnectionGeofenceService();
                    ICMainManager.disconnectionWifiService();

                    Message msg = Message.obtain(null, 714102, 0, 0);
                    msg.obj = String.valueOf(response.getErrorType());

                    try {
                        ICMainManager.mMessengerService.send(msg);
                    } catch (RemoteException e) {
                        Log.e(TAG, "[getDirectMsg][onSuccessFalse] RemoteException error " + e.getMessage());
                    }
                }


            }

            @Override
            public void onSuccessFalseNoWorkflow(ICEmPushMsgResponseDTO response) throws Exception {
                ICLogManager.v(TAG, "[getDirectMsg][onSuccessFalseNoWorkflow]: " + response.getErrorType());

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "[getDirectMsg][onErrorResponse] : " + error);
                Message msg = Message.obtain(null, 711454, 0, 0);
                msg.obj = error.getMessage();

                try {
                    ICMainManager.mMessengerService.send(msg);
                } catch (RemoteException e) {
                    Log.e(TAG, "[getDirectMsg][onErrorResponse] RemoteException: " + e.getMessage());
                }
            }

        });
        VolleySingleton.getInstance(ICMainManager.getApplicationContext()).getRequestQueue().add(request);
    }


    /**
     * Looks up the workflow rules for one detected beacon. The beacon's UUID goes into the guid
     * field, while the uuid field carries the stored device id, as in every other request here.
     * Only a successful reply changes state: it stores the workflows under the caller's trigger
     * type.
     */
    public static void getWorkFlowRule(final BeaconDataInfo beaconDataInfo, final ENUM_TRIGGER_TYPE triggerType) {
        WorkflowRuleBeaconInfo param = new WorkflowRuleBeaconInfo();
        WorkflowRuleRequestDTO macro = new WorkflowRuleRequestDTO();

        param.setGuid(ICUtils.nullCheck(beaconDataInfo.getUuid()));
        param.setMajor(ICUtils.nullCheck(beaconDataInfo.getMajor()));
        param.setMinor(ICUtils.nullCheck(beaconDataInfo.getMinor()));
        param.setRegId(ICPreference.getRegIdFromPreference(ICMainManager.getApplicationContext()));
        param.setUuid(ICPreference.getDeviceIdFromPreference(ICMainManager.getApplicationContext()));
        param.setMemId(ICPreference.getUserIdFromPreference(ICMainManager.getApplicationContext()));
        param.setModelNo(Build.MODEL);
        macro.setParam(param);
        macro.setType(ICSettings.ICignalConstants.MOBILE_TYPE);
        macro.setApiKey(ICSettings.ICignalConstants.API_KEY);
        macro.setFwVersion("2.4.8");
        macro.setAppVersion(ICPreference.getAppVersionFromPreference(ICMainManager.getApplicationContext()));

        ICLogManager.i(TAG, "[getWorkFlowRule] REQUEST: " + ICUtils.convertObjToJSon(macro));
        GsonRequest<WorkflowResponseDTO> request;
        request = new GsonRequest<>(Request.Method.POST, ICSettings.ICignalConstants.SERVER_CONTEXT_URL + "/beacon/mbl/getWFRule.do", new TypeToken<WorkflowResponseDTO>() {

        }.getType(), null, ICUtils.convertObjToJSon(macro), new Response.BeaconCheckListener<WorkflowResponseDTO>() {

            @Override
            public void onSuccessTrue(WorkflowResponseDTO response) {
                ICLogManager.d(TAG, "[getWorkFlowRule][onSuccessTrue] RESPONSE: " + ICUtils.convertObjToJSon(response));
                // The rules are stored under the trigger type the caller passed in, with no status
                // change here.
                ICMainService.mICDatabaseHelper.insertWorkflowInfo(response, triggerType);
            }

            @Override
            public void onSuccessFinish(WorkflowResponseDTO response) {

            }

            @Override
            public void onSuccessStart(WorkflowResponseDTO response) {

            }

            @Override
            public void onSuccessFalse(WorkflowResponseDTO response) throws Exception {
                Log.w(TAG, "[getWorkFlowRule][onSuccessFalse] ERROR CODE : " + response.getErrorType());
                // The same 300510 shutdown as in getPreferences. No-workflow replies and transport
                // errors below are only logged, so nothing here retries the lookup.
                if(response.getErrorType() == 300510) {
                    PreferencesResponseDTO result = new PreferencesResponseDTO();
                    result = ICMainService.mICDatabaseHelper.getPreferenceTableInfo();
                    ICSettings.sdkOnCreateTime = result.getSdkoncreatetime();

                    result.setServiceCallInterval(0);
                    result.setActiveBeaconFlag(false);
                    result.setActiveWifiFlag(false);
                    result.setActiveGeofenceFlag(false);
                    result.setActiveUltraSonicFlag(false);

                    ICSettings.ICignalPreferences.serviceCallInterval = (result.getServiceCallInterval() * 24 * 60 * 60 * 1000);
                    ICSettings.ICignalPreferences.activeBeaconFlag = result.isActiveBeaconFlag();
                    ICSettings.ICignalPreferences.activeGeofenceFlag = result.isActiveGeofenceFlag();
                    ICSettings.ICignalPreferences.activeWifiFlag = result.isActiveWifiFlag();
                    ICSettings.ICignalPreferences.activeUltraSonicFlag = result.isActiveUltraSonicFlag();

                    ICMainService.mICDatabaseHelper.insertOrReplacePreference(result);

                    ICMainManager.disconnectionBeaconService();
                    ICMainManager.disconnectionGeofenceService();
                    ICMainManager.disconnectionWifiService();

                    Message msg = Message.obtain(null, 714102, 0, 0);
                    msg.obj = String.valueOf(response.getErrorType());

                    try {
                        ICMainManager.mMessengerService.send(msg);
                    } catch (RemoteException e) {
                        Log.e(TAG, "[getWorkFlowRule][onSuccessFalse] RemoteException error " + e.getMessage());
                    }
                }

            }

            @Override
            public void onSuccessFalseNoWorkflow(WorkflowResponseDTO response) throws Exception {
                ICLogManager.v(TAG, "[getWorkFlowRule][onSuccessFalseNoWorkflow] response: " + response.getErrorType() + " uniqueId: " + beaconDataInfo.getUniqueId());
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "[getWorkFlowRule][onErrorResponse] error: " + error);
            }
        });
        VolleySingleton.getInstance(ICMainManager.getApplicationContext()).getRequestQueue().add(request);
    }

    /**
     * Looks up workflows near a location and records which point produced them. After success, a
     * no-workflow reply, a refusal other than 300510, or a transport error, at most one of
     * lastWorkflowRequestLocationPoint and lastNottingWorkflowRequestLocationPoint is set.
     * isNetworkRequestingGeofence is cleared here only in onSuccessFinish and in the error
     * listener.
     */
    public static void getWorkflowLocationRule(final Location location) {
        WorkflowRuleLocationInfo param = new WorkflowRuleLocationInfo();
        // The generic request wrapper carries location info here and WiFi info in
        // getWorkflowWifiRule.
        WorkflowRuleWifiRequestDTO<WorkflowRuleLocationInfo> macro = new WorkflowRuleWifiRequestDTO<>();

        param.setLat(location.getLatitude());
        param.setLng(location.getLongitude());
        param.setRegId(ICPreference.getRegIdFromPreference(ICMainManager.getApplicationContext()));
        param.setUuid(ICPreference.getDeviceIdFromPreference(ICMainManager.getApplicationContext()));
        param.setMemId(ICPreference.getUserIdFromPreference(ICMainManager.getApplicationContext()));
        param.setModelNo(Build.MODEL);
        macro.setParam(param);
        macro.setType(ICSettings.ICignalConstants.MOBILE_TYPE);
        macro.setApiKey(ICSettings.ICignalConstants.API_KEY);
        macro.setFwVersion("2.4.8");
        macro.setAppVersion(ICPreference.getAppVersionFromPreference(ICMainManager.getApplicationContext()));

        ICLogManager.i(TAG, "[getWorkflowLocationRule] REQUEST: " + ICUtils.convertObjToJSon(macro));
        GsonRequest<WorkflowResponseDTO> request;
        request = new GsonRequest<>(Request.Method.POST, ICSettings.ICignalConstants.SERVER_CONTEXT_URL + "/beacon/mbl/getWFLocationRule.do", new TypeToken<WorkflowResponseDTO>() {

        }.getType(), null, ICUtils.convertObjToJSon(macro), new Response.BeaconCheckListener<WorkflowResponseDTO>() {

            @Override
            public void onSuccessTrue(WorkflowResponseDTO response) {
                ICLogManager.d(TAG, "[getWorkflowLocationRule][onSuccessTrue] RESPONSE: " + ICUtils.convertObjToJSon(response));
                // Location rules use the insert-or-update call, while the beacon and WiFi lookups
                // use insertWorkflowInfo.
                ICMainService.mICDatabaseHelper.insertOrUpdateWorkflowInfoLocation(response);

                // The null check is needed because synchronized on a null reference throws
                // NullPointerException. The lock is taken on the old Location object, which is
                // then dropped from the field.
                if (ICWorkflowService.lastNottingWorkflowRequestLocationPoint != null) {
                    synchronized (ICWorkflowService.lastNottingWorkflowRequestLocationPoint) {
                        ICWorkflowService.lastNottingWorkflowRequestLocationPoint = null;
                    }
                }

                // This point is recorded as the last location that returned workflows, without
                // taking a lock.
                ICWorkflowService.lastWorkflowRequestLocationPoint = location;

                ICLogManager.d(TAG, "[getWorkflowLocationRule][onSuccessTrue] lastWorkflowRequestLocationPoint: " +
                        ICWorkflowService.lastWorkflowRequestLocationPoint.getLatitude() + ", " + ICWorkflowService.lastWorkflowRequestLocationPoint.getLongitude());
            }

            @Override
            public void onSuccessFinish(WorkflowResponseDTO response) {
                ICLogManager.d(TAG, "[getWorkflowLocationRule][onSuccessFinish]");
                // Clears the in-flight marker for geofence lookups. The error listener clears it
                // too.
                ICWorkflowService.isNetworkRequestingGeofence = false;
            }

            @Override
            public void onSuccessStart(WorkflowResponseDTO response) {

            }

            @Override
            public void onSuccessFalse(WorkflowResponseDTO response) throws Exception {
                Log.w(TAG, "[getWorkflowLocationRule][onSuccessFalse] error: " + response.getErrorType());

                // On 300510 the shutdown runs and neither location field is reset. Any other code
                // clears both location fields.
                if(response.getErrorType() == 300510) {
                    PreferencesResponseDTO result = new PreferencesResponseDTO();
                    result = ICMainService.mICDatabaseHelper.getPreferenceTableInfo();
                    ICSettings.sdkOnCreateTime = result.getSdkoncreatetime();

                    result.setServiceCallInterval(0);
                    result.setActiveBeaconFlag(false);
                    result.setActiveWifiFlag(false);
                    result.setActiveGeofenceFlag(false);
                    result.setActiveUltraSonicFlag(false);
                    ICSettings.ICignalPreferences.serviceCallInterval = (result.getServiceCallInterval() * 24 * 60 * 60 * 1000);
                    ICSettings.ICignalPreferences.activeBeaconFlag = result.isActiveBeaconFlag();
                    ICSettings.ICignalPreferences.activeGeofenceFlag = result.isActiveGeofenceFlag();
                    ICSettings.ICignalPreferences.activeWifiFlag = result.isActiveWifiFlag();
                    ICSettings.ICignalPreferences.activeUltraSonicFlag = result.isActiveUltraSonicFlag();
                    ICMainService.mICDatabaseHelper.insertOrReplacePreference(result);

                    ICMainManager.disconnectionBeaconService();
                    ICMainManager.disconnectionGeofenceService();
                    ICMainManager.disconnectionWifiService();

                    Message msg = Message.obtain(null, 714102, 0, 0);
                    msg.obj = String.valueOf(response.getErrorType());

                    try {
                        ICMainManager.mMessengerService.send(msg);
                    } catch (RemoteException e) {
                        Log.e(TAG, "[getWorkflowLocationRule][onSuccessFalse] RemoteException error " + e.getMessage());
                    }
                } else {
                    if (ICWorkflowService.lastNottingWorkflowRequestLocationPoint != null) {
                        synchronized (ICWorkflowService.lastNottingWorkflowRequestLocationPoint) {
                            ICWorkflowService.lastNottingWorkflowRequestLocationPoint = null;
                        }
                    }

                    if (ICWorkflowService.lastWorkflowRequestLocationPoint != null) {
                        synchronized (ICWorkflowService.lastWorkflowRequestLocationPoint) {
                            ICWorkflowService.lastWorkflowRequestLocationPoint = null;
                        }
                    }
                }
                // When geofenceDataInfo is already null, the synchronized statement throws
                // NullPointerException. The exception is caught and logged, and the field stays
                // null.
                try {
                    synchronized (ICDeviceService.geofenceDataInfo) {
                        ICDeviceService.geofenceDataInfo = null;
                    }
                } catch (NullPointerException e) {
                    Log.e(TAG, "[getWorkflowLocationRule][onSuccessFalse] Exception: " + e.getMessage());
                }
            }

            @Override
            public void onSuccessFalseNoWorkflow(WorkflowResponseDTO response) throws Exception {
                ICLogManager.v(TAG, "[getWorkflowLocationRule][onSuccessFalseNoWorkflow] error: " + response.getErrorType());
                // A no-workflow reply empties the geofence table, drops the last successful point
                // and records this location as the point that had none.
                ICMainService.mICDatabaseHelper.clearGeofenceTable();
                if (ICWorkflowService.lastWorkflowRequestLocationPoint != null) {
                    synchronized (ICWorkflowService.lastWorkflowRequestLocationPoint) {
                        ICWorkflowService.lastWorkflowRequestLocationPoint = null;
                    }
                }
                // Set without a lock. The log line below relies on this field being non-null,
                // which holds because location was already dereferenced when the request was
                // built.
                ICWorkflowService.lastNottingWorkflowRequestLocationPoint = location;
                ICLogManager.v(TAG, "[getWorkflowLocationRule][onSuccessFalseNoWorkflow] mIsNoWorkflowLocationPoint: "
                        + ICWorkflowService.lastNottingWorkflowRequestLocationPoint.getLatitude() + ", " + ICWorkflowService.lastNottingWorkflowRequestLocationPoint.getLongitude());
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "[getWorkflowLocationRule][onErrorResponse] error: " + error);

                // A transport failure resets the same state as a refusal other than 300510 and
                // also clears the in-flight marker.
                if (ICWorkflowService.lastNottingWorkflowRequestLocationPoint != null) {
                    synchronized (ICWorkflowService.lastNottingWorkflowRequestLocationPoint) {
                        ICWorkflowService.lastNottingWorkflowRequestLocationPoint = null;
                    }
                }

                if (ICWorkflowService.lastWorkflowRequestLocationPoint != null) {
                    synchronized (ICWorkflowService.lastWorkflowRequestLocationPoint) {
                        ICWorkflowService.lastWorkflowRequestLocationPoint = null;
                    }
                }

                try {
                    synchronized (ICDeviceService.geofenceDataInfo) {
                        ICDeviceService.geofenceDataInfo = null;
                    }
                } catch (NullPointerException e) {
                    Log.e(TAG, "[getWorkflowLocationRule][onErrorResponse] Exception: " + e.getMessage());
                }

                ICWorkflowService.isNetworkRequestingGeofence = false;
            }
        });
        VolleySingleton.getInstance(ICMainManager.getApplicationContext()).getRequestQueue().add(request);
    }


    /**
     * Looks up the workflow rules for one WiFi access point, identified by its BSSID. Success
     * stores them under the caller's trigger type; other outcomes only log, apart from the 300510
     * shutdown.
     */
    public static void getWorkflowWifiRule(final WifiDataInfo wifiDataInfo, final ENUM_TRIGGER_TYPE triggerType) {
        WorkflowRuleWifiInfo param = new WorkflowRuleWifiInfo();
        WorkflowRuleWifiRequestDTO<WorkflowRuleWifiInfo> macro = new WorkflowRuleWifiRequestDTO<>();

        // The BSSID passes through ICUtils.nullCheck, and the other identity fields match the rest
        // of the rule requests.
        param.setBssid(ICUtils.nullCheck(wifiDataInfo.getBssid()));
        param.setRegId(ICPreference.getRegIdFromPreference(ICMainManager.getApplicationContext()));
        param.setUuid(ICPreference.getDeviceIdFromPreference(ICMainManager.getApplicationContext()));
        param.setMemId(ICPreference.getUserIdFromPreference(ICMainManager.getApplicationContext()));
        param.setModelNo(Build.MODEL);
        macro.setParam(param);
        macro.setType(ICSettings.ICignalConstants.MOBILE_TYPE);
        macro.setApiKey(ICSettings.ICignalConstants.API_KEY);
        macro.setFwVersion("2.4.8");
        macro.setAppVersion(ICPreference.getAppVersionFromPreference(ICMainManager.getApplicationContext()));

        ICLogManager.i(TAG, "[getWorkflowWifiRule] REQUEST: " + ICUtils.convertObjToJSon(macro));
        GsonRequest<WorkflowResponseDTO> request;
        request = new GsonRequest<>(Request.Method.POST, ICSettings.ICignalConstants.SERVER_CONTEXT_URL + "/beacon/mbl/getWFWifiRule.do", new TypeToken<WorkflowResponseDTO>() {

        }.getType(), null, ICUtils.convertObjToJSon(macro), new Response.BeaconCheckListener<WorkflowResponseDTO>() {

            @Override
            public void onSuccessTrue(WorkflowResponseDTO response) {
                ICLogManager.d(TAG, "[getWorkflowWifiRule][onSuccessTrue] RESPONSE: " + ICUtils.convertObjToJSon(response));
                ICMainService.mICDatabaseHelper.insertWorkflowInfo(response, triggerType);
            }

            @Override
            public void onSuccessFinish(WorkflowResponseDTO response) {

            }

            @Override
            public void onSuccessStart(WorkflowResponseDTO response) {

            }

            @Override
            public void onSuccessFalse(WorkflowResponseDTO response) throws Exception {
                Log.w(TAG, "[getWorkflowWifiRule][onSuccessFalse]: " + response.getErrorType());
                // The same 300510 shutdown as in getPreferences.
                if(response.getErrorType() == 300510) {
                    PreferencesResponseDTO result = new PreferencesResponseDTO();
                    result = ICMainService.mICDatabaseHelper.getPreferenceTableInfo();
                    ICSettings.sdkOnCreateTime = result.getSdkoncreatetime();

                    result.setServiceCallInterval(0);
                    result.setActiveBeaconFlag(false);
                    result.setActiveWifiFlag(false);
                    result.setActiveGeofenceFlag(false);
                    result.setActiveUltraSonicFlag(false);

                    ICSettings.ICignalPreferences.serviceCallInterval = (result.getServiceCallInterval() * 24 * 60 * 60 * 1000);
                    ICSettings.ICignalPreferences.activeBeaconFlag = result.isActiveBeaconFlag();
                    ICSettings.ICignalPreferences.activeGeofenceFlag = result.isActiveGeofenceFlag();
                    ICSettings.ICignalPreferences.activeWifiFlag = result.isActiveWifiFlag();
                    ICSettings.ICignalPreferences.activeUltraSonicFlag = result.isActiveUltraSonicFlag();

                    ICMainService.mICDatabaseHelper.insertOrReplacePreference(result);

                    ICMainManager.disconnectionBeaconService();
                    ICMainManager.disconnectionGeofenceService();
                    ICMainManager.disconnectionWifiService();

                    Message msg = Message.obtain(null, 714102, 0, 0);
                    msg.obj = String.valueOf(response.getErrorType());

                    try {
                        ICMainManager.mMessengerService.send(msg);
                    } catch (RemoteException e) {
                        Log.e(TAG, "[getWorkflowWifiRule][onSuccessFalse] RemoteException error " + e.getMessage());
                    }
                }
            }

            @Override
            public void onSuccessFalseNoWorkflow(WorkflowResponseDTO response) throws Exception {
                ICLogManager.v(TAG, "[getWorkflowWifiRule][onSuccessFalseNoWorkflow]: " + response.getErrorType());

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure is only logged, and no state changes.
                Log.e(TAG, "[getWorkflowWifiRule][onErrorResponse] : " + error);

            }
        });
        VolleySingleton.getInstance(ICMainManager.getApplicationContext()).getRequestQueue().add(request);
    }


}
