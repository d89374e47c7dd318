/*
 * Covers the main manager's preference flow and push handling against the local server.
 * Preferences are fetched on start, again on sendPreferenceCall, and again when an activity comes
 * to the foreground after serviceCallInterval has passed. Each fetch shows up as one more entry in
 * the app's enabled list. A direct-message push is fetched by id and handed to the app's task
 * notifier.
 */
package com.meltara.icignalmain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.meltara.SdkTestBase;
import com.meltara.wrapper.bean.PreferencesResponseDTO;
import com.meltara.wrapper.database.ICDatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ICMainManagerTest extends SdkTestBase {

    /**
     * Beacon and geofence are always on; only Wi-Fi and the interval vary between calls.
     */
    private static String data(boolean wifi, int serviceCallInterval) {
        return "{\"preferences\": {\"" + API_KEY + "\": {\"activeBeaconFlag\": true, \"activeWifiFlag\": " + wifi
                + ", \"activeGeofenceFlag\": true, \"serviceCallInterval\": " + serviceCallInterval + "}}}";
    }

    @Test
    public void startingTheSdkFetchesItsPreferencesAndSendPreferenceCallFetchesThemAgain() {
        ICMainManager manager = startSdk(data(false, 1));

        // beacon, Wi-Fi and location, in the order the app's notifier names them
        assertArrayEquals(new boolean[] {true, false, true}, appSide.enabled.get(0));
        // the device service is handed out as the running instance, which binds the geofence service the app turns on
        manager.connectionGeofenceService();
        waitFor("the geofence service", () -> ICDeviceService.getInstance(app).isBindGeofenceService());
        // The server's data is swapped before the second fetch, so the changed Wi-Fi flag proves
        // that a new request was made.
        server.load(data(true, 1));

        ICMainManager.sendPreferenceCall(app);

        waitFor("the second preferences", () -> appSide.enabled.size() == 2);
        assertArrayEquals(new boolean[] {true, true, true}, appSide.enabled.get(1));
    }

    @Test
    public void aDirectMessagePushIsFetchedAndHandedToTheApp() {
        ICMainManager manager = startSdk("{\"preferences\": {\"" + API_KEY + "\": {}},"
                + " \"messages\": [{\"msgId\": \"M1\", \"pushUrl\": \"https://example.org/lounge\", \"content\": \"Lounge open\"}]}");

        // M1 is the message id loaded on the server above.
        manager.receivedIcignalEmPush(app, "EM_PUSH", "M1", "");

        waitFor("the push", () -> !appSide.pushes.isEmpty());
        assertEquals("EM_PUSH", appSide.pushes.get(0).getPushType());
        assertEquals("Lounge open", appSide.pushes.get(0).getContent());
        assertEquals("https://example.org/lounge", appSide.pushes.get(0).getPushUrl());
    }

    @Test
    public void comingToTheForegroundAfterTheIntervalFetchesThemAgain() {
        startSdk(data(false, 30));
        // Reads the preferences row stored by the first fetch.
        ICDatabaseHelper db = ICDatabaseHelper.getInstance(app);
        PreferencesResponseDTO stored = db.getPreferenceTableInfo();
        assertEquals(30, stored.getServiceCallInterval());
        // 31 days have passed since the preferences were fetched
        stored.setSdkoncreatetime(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
        // Writing the backdated row back makes the stored fetch time older than the interval.
        db.insertOrReplacePreference(stored);
        server.load(data(true, 30));

        // Setting up an activity moves the app into the foreground; nothing else in this test asks
        // for the third fetch.
        Robolectric.buildActivity(Activity.class).setup();

        waitFor("the preferences fetched on coming to the foreground", () -> appSide.enabled.size() == 2);
        assertArrayEquals(new boolean[] {true, true, true}, appSide.enabled.get(1));
    }
}
