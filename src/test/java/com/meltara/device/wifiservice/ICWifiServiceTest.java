/*
 * Checks that the preferences' SSID filter decides which scanned access points may start
 * workflows. Both access points in each scan have a workflow, but only the lounge's SSID matches
 * the regex.
 */
package com.meltara.device.wifiservice;

import static org.junit.Assert.assertEquals;

import com.meltara.SdkTestBase;
import com.meltara.icignalmain.ICMainManager;

import org.junit.Test;

public class ICWifiServiceTest extends SdkTestBase {

    /**
     * WF1's BSSID is upper case while the scan reports it in lower case, so the task arriving
     * shows the match ignores case.
     */
    static final String DATA = "{\"preferences\": {\"" + API_KEY + "\": {\"activeWifiFlag\": true,"
            + "   \"wifiMatchSsidList\": [\".*(?i)lounge.*\"]}},"
            + " \"workflows\": [{\"wfId\": \"WF1\", \"wfType\": \"VISIT\", \"wfDivision\": \"ANYWHERE\", \"startTaskId\": \"TW1\","
            + "   \"signalStrength\": -70, \"breakSignalStrength\": -90, \"signalWaitTime\": 0, \"breakSignalWaitTime\": 0,"
            + "   \"wifis\": [{\"bssid\": \"AA:BB:CC:00:00:01\"}]},"
            + "  {\"wfId\": \"WF2\", \"wfType\": \"VISIT\", \"wfDivision\": \"ANYWHERE\", \"startTaskId\": \"TW2\","
            + "   \"signalStrength\": -70, \"breakSignalStrength\": -90, \"wifis\": [{\"bssid\": \"aa:bb:cc:00:00:02\"}]}],"
            + " \"tasks\": [{\"taskId\": \"TW1\", \"taskName\": \"Lounge\"}, {\"taskId\": \"TW2\", \"taskName\": \"Cafe\"}]}";

    @Test
    public void anAccessPointMatchingTheSsidFilterRunsItsWorkflow() {
        ICMainManager manager = startSdk(DATA);

        manager.connectionWifiService();

        Runnable scan = () -> scan(app, accessPoint("KAL-Lounge", "aa:bb:cc:00:00:01", -55), accessPoint("Cafe", "aa:bb:cc:00:00:02", -50));
        waitFor("the Wi-Fi workflow's task", () -> !appSide.tasks.isEmpty(), scan);
        assertEquals("TW1", appSide.tasks.get(0).getTaskId());

        // the cafe's access point has a workflow too, but its SSID does not pass the filter
        ICMainManager.resumeNextTask(appSide.tasks.get(0));
        // Scans continue for three seconds after the resume. The count staying at 1 shows the cafe
        // never triggered, although its -50 signal is the stronger one.
        runFor(3000, scan);
        assertEquals(1, appSide.tasks.size());
    }
}
