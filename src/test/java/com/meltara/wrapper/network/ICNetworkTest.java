/*
 * End-to-end tests of the SDK's network calls against the test base's local server, with the
 * app-side notifier recording what the SDK reports. The first test has the server refuse the API
 * key, which turns all three detection channels off both in memory and in the stored preferences.
 * Another fails a preference fetch while the server is down and checks that it is fetched again on
 * a connectivity broadcast. Two more fail task requests while the server is stopped, once called
 * directly and once from the workflow queue, and the last asks for geofence rules for a place with
 * no workflows.
 */
package com.meltara.wrapper.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;

import com.meltara.SdkTestBase;
import com.meltara.ServiceHostShadow;
import com.meltara.device.wifiservice.ICWifiService;
import com.meltara.icignalmain.ICMainManager;
import com.meltara.workflow.ICWorkflowQueue;
import com.meltara.workflow.ICWorkflowService;
import com.meltara.wrapper.bean.ENUM_DEVICE_STATUS;
import com.meltara.wrapper.bean.ENUM_TRIGGER_TYPE;
import com.meltara.wrapper.bean.PreferencesResponseDTO;
import com.meltara.wrapper.bean.Workflow;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.database.ICDatabaseHelper;

import org.junit.Test;

public class ICNetworkTest extends SdkTestBase {

    /**
     * Preferences under the test API key with beacon, geofence and Wi-Fi all on and a call
     * interval of 7, so the SDK starts with every channel available.
     */
    private static final String ALL_ON = "{\"preferences\": {\"" + API_KEY + "\": {\"activeBeaconFlag\": true,"
            + " \"activeGeofenceFlag\": true, \"activeWifiFlag\": true, \"serviceCallInterval\": 7}}}";

    @Test
    public void apiNotSupportedTurnsTheChannelsOff() {
        ICMainManager manager = startSdk(ALL_ON);
        manager.connectionBeaconService();
        manager.connectionGeofenceService();
        manager.connectionWifiService();
        // Waits until the Wi-Fi service is actually running, so that its later stop can be
        // observed.
        waitFor("the Wi-Fi service", () -> ServiceHostShadow.service(ICWifiService.class) != null);
        // the server no longer serves this API key
        server.load("{\"preferences\": {\"another-key\": {}}}");

        // The access-point scan is repeated while waiting and is what leads the SDK to ask the
        // server again, which now answers without this key.
        waitFor("the refusal", () -> !appSide.preferenceFailures.isEmpty(),
                () -> scan(app, accessPoint("iCignal-Lounge", "aa:bb:cc:00:00:01", -55)));

        // The first failure the app is given carries code 300510.
        assertEquals("300510", appSide.preferenceFailures.get(0));
        assertFalse(ICSettings.ICignalDeviceServiceStatus.isDeviceBeaconService);
        assertFalse(ICSettings.ICignalDeviceServiceStatus.isDeviceGeofenceService);
        assertFalse(ICSettings.ICignalDeviceServiceStatus.isDeviceWifiService);
        PreferencesResponseDTO stored = ICDatabaseHelper.getInstance(app).getPreferenceTableInfo();
        // The stored preferences are switched off as well, and their call interval drops to 0.
        assertFalse(stored.isActiveBeaconFlag() || stored.isActiveGeofenceFlag() || stored.isActiveWifiFlag());
        assertEquals(0, stored.getServiceCallInterval());
        // Turning the Wi-Fi flag off also stops the running Wi-Fi service.
        waitFor("the Wi-Fi service to stop", () -> ServiceHostShadow.service(ICWifiService.class) == null);
    }

    @Test
    public void preferencesThatCouldNotBeFetchedAreFetchedWhenTheNetworkComesBack() throws Exception {
        server.load(ALL_ON);
        // The port is taken from the end of the server URL so the server can be restarted on the
        // same address the SDK was given.
        int port = Integer.parseInt(serverUrl.substring(serverUrl.lastIndexOf(':') + 1));
        // With the server stopped before connecting, the first preference fetch fails.
        server.stop();
        ICMainManager manager = ICMainManager.getInstance(app);
        manager.setHttpServerContext(serverUrl);
        manager.setApiKey(API_KEY);
        manager.setPreferenceNotifier(appSide);
        manager.connectionMeltaRa();
        // A failed fetch is recorded in the stored preferences as the re-request flag.
        waitFor("the failed fetch", () -> ICDatabaseHelper.getInstance(app).getPreferenceTableInfo().isReRequestPreference());

        server.start(port);
        // The connectivity broadcast prompts the SDK to fetch again now that the server is back.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        waitFor("the preferences", () -> !appSide.enabled.isEmpty());
        // After a successful fetch the re-request flag is cleared.
        assertFalse(ICDatabaseHelper.getInstance(app).getPreferenceTableInfo().isReRequestPreference());
    }

    @Test
    public void aTaskTheServerCannotBeAskedForReachesTheAppAsAFailure() {
        startSdk(ALL_ON);
        server.stop();
        Workflow workflow = new Workflow();
        workflow.setWfId("W1");

        // getTask returns true even with the server down, so the failure reaches the app later
        // through the notifier, not through the return value.
        assertTrue(ICNetwork.getTask(workflow, "W1", "T1", null, false));

        waitFor("the failure", () -> !appSide.taskFailures.isEmpty());
        // No task reaches the app alongside the failure.
        assertTrue(appSide.tasks.isEmpty());
    }

    @Test
    public void aWorkflowWhoseTaskCannotBeAskedForLetsTheQueueGoOn() {
        startSdk(ALL_ON);
        server.stop();
        Workflow workflow = new Workflow();
        workflow.setWfId("W1");
        workflow.setStartTaskId("T1");
        workflow.setTriggerType(ENUM_TRIGGER_TYPE.BEACON);

        // With the server stopped, the workflow's start task T1 cannot be fetched.
        ICWorkflowQueue.insertWorkflowInQueue(workflow, ENUM_DEVICE_STATUS.ENTER, true);

        waitFor("the failure", () -> !appSide.taskFailures.isEmpty());
        // After the failure the queue ends the workflow, leaving the executor with no current
        // work.
        waitFor("the workflow to end", () -> ICWorkflowQueue.executor.getCurrentWork() == null);
    }

    @Test
    public void aPlaceWithoutGeofenceWorkflowsIsRemembered() {
        startSdk(ALL_ON);
        Location here = new Location("network");
        here.setLatitude(37.5583);
        here.setLongitude(126.7906);
        // The flag is set as an in-flight request would set it; the answer is expected to clear
        // it.
        ICWorkflowService.isNetworkRequestingGeofence = true;

        ICNetwork.getWorkflowLocationRule(here);

        waitFor("the answer", () -> !ICWorkflowService.isNetworkRequestingGeofence);
        // A place with no workflows is kept as the last such location, while the last location
        // that had workflows stays unset.
        assertEquals(here, ICWorkflowService.lastNottingWorkflowRequestLocationPoint);
        assertNull(ICWorkflowService.lastWorkflowRequestLocationPoint);
        // Nothing is stored for that place.
        assertTrue(ICDatabaseHelper.getInstance(app).getWorkflowLocationInfoList().isEmpty());
    }
}
