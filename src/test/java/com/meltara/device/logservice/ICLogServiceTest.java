/*
 * Checks that, with Wi-Fi and log sending on, a scanned access point ends up in a trace log
 * uploaded to the server. The scan repeats every wait round until the server holds a log.
 */
package com.meltara.device.logservice;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.meltara.SdkTestBase;
import com.meltara.icignalmain.ICMainManager;

import org.junit.Test;

public class ICLogServiceTest extends SdkTestBase {

    @Test
    public void signalsAreSampledAndTheTraceLogUploaded() {
        ICMainManager manager = startSdk("{\"preferences\": {\"" + API_KEY + "\": {\"activeWifiFlag\": true,"
                + " \"sendLogFlag\": true, \"logInterval\": 1, \"sendWaitTime\": 2}}}");

        manager.connectionWifiService();

        waitFor("a trace log on the server", () -> !server.traceLogs().isEmpty(),
                () -> scan(app, accessPoint("KAL-Lounge", "aa:bb:cc:00:00:01", -55)));
        // The log carries the device and member ids that startSdk set, and its first Wi-Fi entry
        // carries the scanned BSSID and level.
        JsonObject log = server.traceLogs().get(0);
        assertEquals("device-1", log.get("uuid").getAsString());
        assertEquals("member-1", log.get("memId").getAsString());
        JsonObject wifi = log.getAsJsonArray("wifiLogs").get(0).getAsJsonObject();
        assertEquals("aa:bb:cc:00:00:01", wifi.get("bssid").getAsString());
        assertEquals(-55, wifi.get("signal").getAsInt());
    }
}
