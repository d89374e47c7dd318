/*
 * Decides whether a beacon or geofence status report starts a workflow, then queues it.
 * executeWorkflow rejects "OTHER" reports, requires a genuine transition via
 * checkWorkflowDetectedStatus, and for non-geofence entries requires checkCondition to accept the
 * workflow's division against the shared static accountId. It then records the new status, lets
 * geofence sector rules veto, lets GATE workflows switch accountId and push the previous account's
 * workflows through the exit path, and finally queues any workflow whose status is set and not
 * FINISH.
 */
package com.meltara.workflow;

import com.meltara.icignalmain.ICMainService;
import com.meltara.wrapper.bean.ENUM_DEVICE_STATUS;
import com.meltara.wrapper.bean.ENUM_TRIGGER_TYPE;
import com.meltara.wrapper.bean.ENUM_WORKFLOW_DIVISION;
import com.meltara.wrapper.bean.ENUM_WORKFLOW_STATUS;
import com.meltara.wrapper.bean.Workflow;
import com.meltara.wrapper.logging.ICLogManager;

import java.util.ArrayList;

public class ICWorkflowLogic {

    private static final String TAG = "ICWorkflowLogic";
    /**
     * Account of the gate the device is in: set when a GATE workflow enters, cleared when the
     * current account's gate exits, null for none. checkCondition reads it to admit or reject
     * workflows by division.
     */
    public static String accountId = null;

    /**
     * Needs a non-null detected status and trigger type, as both are compared with equals; calls
     * itself for each workflow of an account left by a gate switch, with status forced to EXIT.
     */
    public static void executeWorkflow(Workflow wf) {
        ICLogManager.d(TAG, "[executeWorkflow] " + wf.getWfId() + "_" + wf.getMajor() + "_"  + wf.getMinor() + "_" + Integer.toString(wf.getRssi()));
        if (wf.getDetectedStatus().equals("OTHER"))
        {
            ICLogManager.e(TAG, "[executeWorkflow] DetectedStatus= %s return~~~", wf.getDetectedStatus());
            return;
        }

        // Any status other than ENTER maps to EXIT here, but checkWorkflowDetectedStatus compares
        // the raw string and passes only ENTER or EXIT, so no other value gets past the next step.
        ENUM_DEVICE_STATUS status = wf.getDetectedStatus().equals(ENUM_DEVICE_STATUS.ENTER.toString()) ? ENUM_DEVICE_STATUS.ENTER : ENUM_DEVICE_STATUS.EXIT;
        boolean isEnter = status.equals(ENUM_DEVICE_STATUS.ENTER);
        ICLogManager.d(TAG, "[executeWorkflow] status== %s,    isEnter == %s", status, isEnter);

        // Runs before the condition check and the database write, so a repeated report of the same
        // state changes nothing.
        if (!checkWorkflowDetectedStatus(wf)) return;

        // Only non-geofence entries go through checkCondition; exits skip it, so leaving is never
        // blocked by the account rules.
        if (isEnter && !wf.getTriggerType().equals(ENUM_TRIGGER_TYPE.GEOFENCE) && !checkCondition(wf)) {

            ICLogManager.d(
                         TAG,
                         "[executeWorkflow] checkCondition = false ==> return;  " + wf.getWfId() + "_" + wf.getMajor() + "_" + wf.getMinor() + "_" + Integer.toString(wf.getRssi()));
            return;
        }

        // Stored before the geofence sector check, so a transition that judgeSectorWorkflow vetoes
        // is still recorded.
        ICMainService.mICDatabaseHelper.updateDetectedStatus(wf.getWfId(), status.toString());

        if(wf.getTriggerType().equals(ENUM_TRIGGER_TYPE.GEOFENCE)) {
            if (!ICMainService.mICDatabaseHelper.judgeSectorWorkflow(wf.getWfId(), isEnter))
                return;
        }

        if (wf.getWfDivision() != null) {
            boolean workflowExecution = false;
            String gateAccountId = null;
            if (wf.getWfDivision().equals(ENUM_WORKFLOW_DIVISION.GATE.toString())) {
                // Entering a gate of an account other than the current one switches accounts.
                // Example: accountId "A", a gate workflow of "B" enters, so gateAccountId becomes
                // "A", accountId "B", and the steps below run for "A".
                if (isEnter && wf.getAccountId() != null && (!wf.getAccountId().equals(accountId) || accountId == null)) {
                    gateAccountId = accountId;
                    accountId = wf.getAccountId();
                    workflowExecution = true;
                    ICLogManager.d(TAG, "[executeWorkflow][GATE workflow][진입] : " + wf.getWfId() + "_" + wf.getMajor() + "_" + wf.getMinor() + "_" + Integer.toString(wf.getRssi()));
                }
                else if (!isEnter && wf.getAccountId() != null && !ICMainService.mICDatabaseHelper.confirmAllExitedBeaconInWorkflow(wf.getAccountId()) && wf.getAccountId().equals(accountId)) {
                    gateAccountId = accountId;
                    accountId = null;
                    workflowExecution = true;
                    ICLogManager.d(TAG, "[executeWorkflow][GATE workflow][이탈] : " + wf.getWfId() + "_" + wf.getMajor() + "_" + wf.getMinor() + "_" + Integer.toString(wf.getRssi()));
                }
                if (workflowExecution) {
                    // accountId already holds the new value here, so the recursive exit calls are
                    // checked against it.
                    ArrayList<Workflow> list = ICMainService.mICDatabaseHelper.getWorkflowByAccountId(gateAccountId, wf.getTriggerType());
                    ICLogManager.d(TAG, "[executeWorkflow][GATE workflow] " + wf.getWfId() + "_" + wf.getMajor() + "_" + wf.getMinor() + "_" + Integer.toString(wf.getRssi()) + ", 게이트 비콘 워크플로우 실행");
                    if (list != null && list.size() > 0) {
                        for (Workflow workflow : list) {
                            workflow.setDetectedStatus(ENUM_DEVICE_STATUS.EXIT.toString());
                            executeWorkflow(workflow);
                        }
                    }

                    // 워크플로우 Status Ready로 업데이트하기, 게이트 워크플로우인 경우 비콘 상태 _ Exit으로 업데이트하기
                    ICMainService.mICDatabaseHelper.updateWorkflowStatusToReadyAndBeaconStatusToExit(gateAccountId);
                    // Like the database calls around it, this acts on gateAccountId, the account
                    // being left.
                    ICWorkflowQueue.cancelWorkflowInNewState(gateAccountId);
                    ICMainService.mICDatabaseHelper.updateIndoorBeaconToUnknownAndReady(gateAccountId);
                }
            }
        }

        // A workflow with a null status or status FINISH passes every check above yet is not
        // queued.
        if(wf.getStatus() != null && !wf.getStatus().equals(ENUM_WORKFLOW_STATUS.FINISH.toString()))
        {
            ICLogManager.e(TAG, "[executeWorkflow] workflow 판단 로직 통과!!!!  " + wf.getWfId() + "_" + wf.getMajor() + "_"  + wf.getMinor() + "_" + Integer.toString(wf.getRssi()) + " workflow status = " + wf.getStatus() + ", workflow type = " + wf.getWfType());

            ICWorkflowQueue.insertWorkflowInQueue(wf, status, isEnter);
        }
    }

    // 워크플로우 실행킬 것인가?
    private static boolean checkCondition(Workflow wf) {
        ICLogManager.d(
                     TAG,
                     "[checkCondition] : %s_%s_%s_%s",
                     wf.getWfId(),
                     wf.getMajor(),
                     wf.getMinor(),
                     Integer.toString(wf.getRssi()));
        ICLogManager.d(TAG, "[checkCondition] workflow.AccountId : %s     accountId : %s", wf.getAccountId(), accountId);
        // condition starts false, so a division matching no branch, or a GATE workflow whose type
        // is not VISIT, is rejected.
        boolean condition = false;

        if (wf.getWfDivision() != null) {
            if (wf.getWfDivision().equals(ENUM_WORKFLOW_DIVISION.INDOOR.toString())) {
                // INDOOR runs only inside its own account; with accountId null it is rejected.
                if (wf.getAccountId() != null && wf.getAccountId().equals(accountId))
                    condition = true;
            } else if (wf.getWfDivision().equals(ENUM_WORKFLOW_DIVISION.OUTDOOR.toString())) {
                // OUTDOOR runs only when no account is current.
                if (accountId == null)
                    condition = true;
            }
            else if (wf.getWfDivision().equals(ENUM_WORKFLOW_DIVISION.GATE.toString()) && wf.getWfType() != null && wf.getWfType().equals("VISIT")) {
                // The list's lock keeps it fixed while scanned. Example: this workflow at RSSI -70
                // and another scheduled GATE workflow with a different uniqueId at -60 gives -60 >
                // -70, so condition becomes false; equal RSSI does not block, and no later entry
                // resets it to true.
                synchronized (ICWorkflowService.workflowScheduleList) {
                    condition = true;
                    // another scheduled gate workflow with a stronger signal wins
                    for (int i = 0; i < ICWorkflowService.workflowScheduleList.size(); i++) {
                        ICLogManager.e(TAG, "[checkCondition] : workflow.getRssi() : " + wf.getRssi());
                        ICLogManager.e(TAG, "[checkCondition] : workflowScheduleList.getRssi() : " + ICWorkflowService.workflowScheduleList.get(i).getRssi());
                        if (ICWorkflowService.workflowScheduleList.get(i).getWfDivision().equals(ENUM_WORKFLOW_DIVISION.GATE.toString())
                                && !ICWorkflowService.workflowScheduleList.get(i).getUniqueId().equals(wf.getUniqueId())
                                && ICWorkflowService.workflowScheduleList.get(i).getRssi() > wf.getRssi()) {
                            condition = false;
                        }
                    }
                }
            } else if (wf.getWfDivision().equals(ENUM_WORKFLOW_DIVISION.ANYWHERE.toString())) {
                // ANYWHERE runs when no account is current or the current one is its own.
                if (accountId == null || (accountId != null && accountId.equals(wf.getAccountId())))
                    condition = true;
            }
        } else {
            ICLogManager.d(TAG, "[checkCondition] getWfDivision => null : return ==> false");
            return false;
        }

        ICLogManager.d(TAG, "[checkCondition] condition = %s", condition);
        return condition;
    }

    /**
     * Accepts only a real transition: UNKNOWN or EXIT to ENTER, or ENTER to EXIT. The previous
     * status comes from the database for geofence triggers, otherwise from the workflow's
     * before-status. Example: previous UNKNOWN, current EXIT matches neither rule and returns
     * false.
     */
    private static boolean checkWorkflowDetectedStatus(Workflow wf) {
        String currentDetectedStatus = wf.getDetectedStatus();
        String getBeforeGeofenceDetectedStatus = null;

        //GEOFENCE 워크플로우는 fencing 진입 여부, 이탈 여부가 Geofence 워크플로우 실행의 기준이 됨
        if (wf.getTriggerType().equals(ENUM_TRIGGER_TYPE.GEOFENCE))
            getBeforeGeofenceDetectedStatus = ICMainService.mICDatabaseHelper.getBeforeGeofenceDetectedStatus(wf.getLocationId(), wf.getWfId());
        else
            getBeforeGeofenceDetectedStatus = wf.getBeforeStatus();

        // With no known previous status no transition can be judged, so the workflow is rejected.
        if (getBeforeGeofenceDetectedStatus== null) {
            return false;
        }

        if (currentDetectedStatus.equals(getBeforeGeofenceDetectedStatus)) {
            ICLogManager.i(TAG, "[checkWorkflowDeviceStatus] LocationId: %s,    %s_%s_%s_%s_%s,    이전 상태 ( %s ) 와 현재 상태 ( %s ) 가 일치 return~~~", wf.getLocationId(), wf.getWfId(), wf.getUuid(), wf.getMajor(), wf.getMinor(), Integer.toString(wf.getRssi()), getBeforeGeofenceDetectedStatus, currentDetectedStatus);
            return false;
        }

        // 이전 상태가 UNKNOWN 또는 EXIT 에서 현재 상태가 ENTER 로 바뀐 경우
        if ((getBeforeGeofenceDetectedStatus.equals(ENUM_DEVICE_STATUS.UNKNOWN.toString()) || getBeforeGeofenceDetectedStatus.equals(ENUM_DEVICE_STATUS.EXIT.toString())) && currentDetectedStatus.equals(ENUM_DEVICE_STATUS.ENTER.toString())) {
            ICLogManager.d(TAG, "[checkWorkflowDeviceStatus] LocationId: %s,    %s_%s_%s_%s_%s,    상태를 ( %s ) -> ( %s ) 로 DB 업데이트", wf.getLocationId(), wf.getWfId(), wf.getUuid(), wf.getMajor(), wf.getMinor(), Integer.toString(wf.getRssi()), getBeforeGeofenceDetectedStatus, currentDetectedStatus);
            return true;
        }

        // 이전 상태가 ENTER 에서 현재 상태가 EXIT 인 경우
        if (getBeforeGeofenceDetectedStatus.equals(ENUM_DEVICE_STATUS.ENTER.toString()) && currentDetectedStatus.equals(ENUM_DEVICE_STATUS.EXIT.toString())) {
            ICLogManager.d(TAG, "[checkWorkflowDeviceStatus] LocationId: %s,    %s_%s_%s_%s_%s,    상태를 ( %s ) -> ( %s ) 로 DB 업데이트", wf.getLocationId(), wf.getWfId(), wf.getUuid(), wf.getMajor(), wf.getMinor(), Integer.toString(wf.getRssi()), getBeforeGeofenceDetectedStatus, currentDetectedStatus);
            return true;
        }

        ICLogManager.w(TAG, "[checkWorkflowDeviceStatus] LocationId: %s,    %s_%s_%s_%s_%s,    이전 상태 ( %s ) 에서 현재 상태 ( %s ) 로 DB 업데이트 불가 return~~~", wf.getLocationId(), wf.getWfId(), wf.getUuid(), wf.getMajor(), wf.getMinor(), Integer.toString(wf.getRssi()), getBeforeGeofenceDetectedStatus, currentDetectedStatus);
        return false;
    }
}
