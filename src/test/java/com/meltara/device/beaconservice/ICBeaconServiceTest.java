/*
 * Drives a beacon-triggered workflow end to end. The server is loaded with preferences that enable
 * beacons, one workflow keyed to a beacon's UUID, major and minor, and a two-task chain. The test
 * then feeds ranging results straight into every RangeNotifier the SDK registered with the beacon
 * library, repeating this on each wait round until the app's notifier has the expected task.
 * Resuming the first task must then yield the second.
 */
package com.meltara.device.beaconservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.meltara.SdkTestBase;
import com.meltara.icignalmain.ICMainManager;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;

import java.util.Collections;

public class ICBeaconServiceTest extends SdkTestBase {

    static final String UUID = "b9407f30-f5f8-466e-aff9-25556b57fe6d";
    /**
     * T1 chains to T2 and T2 has no nextTaskId, which the last assertion checks.
     */
    static final String DATA = "{\"preferences\": {\"" + API_KEY + "\": {\"activeBeaconFlag\": true}},"
            + " \"workflows\": [{\"wfId\": \"W1\", \"wfType\": \"VISIT\", \"wfDivision\": \"ANYWHERE\", \"startTaskId\": \"T1\","
            + "   \"signalStrength\": -70, \"breakSignalStrength\": -90, \"signalWaitTime\": 0, \"breakSignalWaitTime\": 0,"
            + "   \"beacons\": [{\"uuid\": \"" + UUID + "\", \"major\": \"1\", \"minor\": \"2\"}]}],"
            + " \"tasks\": [{\"taskId\": \"T1\", \"taskName\": \"Welcome\", \"nextTaskId\": \"T2\"},"
            + "   {\"taskId\": \"T2\", \"taskName\": \"Lounge coupon\"}]}";

    /** Ranges the beacon through the beacon library's callback, as a scan on the device does. */
    private static void range(int rssi) {
        // The UUID, major 1 and minor 2 match the workflow's beacon entry; only the RSSI comes
        // from the caller.
        Beacon beacon = new Beacon.Builder().setId1(UUID).setId2("1").setId3("2").setRssi(rssi).setTxPower(-59)
                .setBluetoothAddress("00:11:22:33:44:55").build();
        // Calls the notifiers the SDK added to the application-context BeaconManager directly, so
        // no Bluetooth scan is involved; the Region with null ids matches any beacon.
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(
                ICMainManager.getApplicationContext()).getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), new Region("test", null, null, null));
        }
    }

    @Test
    public void aBeaconInRangeRunsItsWorkflowAndResumeMovesTheQueueOn() {
        // The shadow adapter reports Bluetooth as on before the SDK starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ICMainManager manager = startSdk(DATA);

        manager.connectionBeaconService();

        // -60 is stronger than the workflow's signalStrength of -70. Ranging repeats every round,
        // so a range sent before the service has registered its notifier is not the only one.
        waitFor("the workflow's first task", () -> appSide.tasks.size() == 1, () -> range(-60));
        assertEquals("T1", appSide.tasks.get(0).getTaskId());
        assertEquals("W1", appSide.tasks.get(0).getWorkflowId());

        // Hands the delivered task back so the queue can move on to its nextTaskId.
        ICMainManager.resumeNextTask(appSide.tasks.get(0));

        waitFor("the workflow's next task", () -> appSide.tasks.size() == 2, () -> range(-60));
        assertEquals("T2", appSide.tasks.get(1).getTaskId());
        assertNull(appSide.tasks.get(1).getNextTaskId());
    }
}
