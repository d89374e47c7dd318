/*
 * Runs the location SDK as the application starts it, with ServiceHostShadow hosting its services.
 * A LocationServer on the port of the app's location URL serves a JSON data file. The tests check
 * that the preferences the SDK fetches switch its services. A ranged beacon opens the workflow's
 * TaskPopupActivity, and closing a popup or letting its task time out hands over the next task. A
 * direct message opens PushPopupActivity with its text. The SDK is stopped after every test and
 * again before each application start, so no run sees an SDK left running.
 */
package kal.FlightInfo.icignalservice;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltara.SdkTestBase;
import com.meltara.ServiceHostShadow;
import com.meltara.icignalmain.ICMainManager;
import com.meltara.wrapper.bean.Task;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.database.ICDatabaseHelper;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KoreanAirApp;
import stubs.locationserver.LocationServer;

import static kal.FlightInfo.activities.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location SDK as the application starts it (ServiceHostShadow plays the OS for its services),
 * against the location stand-in on the port of the app's setting, with the stand-in's data for the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocationSdkTest.NewProcess.class, shadows = ServiceHostShadow.class)
public class LocationSdkTest {
    /**
     * The application Robolectric created from the Config, which is a NewProcess.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationServer server = new LocationServer();

    /** The app, started with the SDK as a new process has it: an earlier test's app may have started it in this class loader. */
    public static class NewProcess extends KoreanAirApp {
        @Override
        public void onCreate() {
            try {
                SdkTestBase.stopSdk();
            } catch (Exception e) {
                // stopSdk throws checked exceptions, which onCreate cannot declare, so they are
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Before
    public void startLocationServer() throws Exception {
        // The location permissions, the BLE feature and an enabled adapter are set before any step
        // ranges a beacon.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The data file path is relative to the working directory the tests run in.
        server.load(new String(Files.readAllBytes(Paths.get("stubs/data/location/flightinfo.json")), StandardCharsets.UTF_8));
        // The port comes from the app's own location_server_url, so the SDK's requests reach this
        // server without any change to the app.
        server.start(URI.create(app.getString(R.string.location_server_url)).getPort());
    }

    @After
    public void stop() throws Exception {
        // The SDK is stopped before the server, so it makes no requests to a server that is gone.
        SdkTestBase.stopSdk();
        server.stop();
    }

    @Test
    public void theAppStartsTheSdkWhichFetchesItsPreferences() throws Exception {
        // the preferences turn beacons on, Wi-Fi and geofences off
        await(() -> ICSettings.ICignalDeviceServiceStatus.isDeviceBeaconService);
        assertFalse(ICSettings.ICignalDeviceServiceStatus.isDeviceWifiService);
        assertFalse(ICSettings.ICignalDeviceServiceStatus.isDeviceGeofenceService);
        // The API key stored in the SDK's database must be the app's own resource value.
        assertEquals(app.getString(R.string.location_api_key), ICDatabaseHelper.getInstance(app).getPreferenceTableInfo().getApiKey());
    }

    @Test
    public void aBeaconOpensItsWorkflowsWebTaskAndClosingItHandsTheNextTask() throws Exception {
        // rangeBeacon returns null while no popup has started, so await keeps ranging until the
        // SDK is ready and opens one.
        Intent first = await(() -> rangeBeacon());
        ActivityController<TaskPopupActivity> popup = Robolectric.buildActivity(TaskPopupActivity.class, first).setup();
        assertEquals("https://example.org/lounge", shadowOf((WebView) popup.get().findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Welcome to the lounge", ((TextView) popup.get().findViewById(R.id.app_bar_general_title)).getText().toString());

        // Closing the popup completes its task, so the next ranging yields the workflow's
        // following task.
        popup.get().findViewById(R.id.app_bar_general_closebutton).performClick();

        Intent next = await(() -> rangeBeacon());
        // The task travels in the intent as Gson JSON.
        assertEquals("T2", new Gson().fromJson(next.getStringExtra("task"), Task.class).getTaskId());
        // a task without a page is shown as an alert of its text
        assertTrue(next.getBooleanExtra("isDialogPopup", false));
    }

    @Test
    public void aTaskOutOfTimeClosesItsPopupAndTheWorkflowGoesOn() throws Exception {
        TaskPopupActivity popup = Robolectric.buildActivity(TaskPopupActivity.class, await(() -> rangeBeacon())).setup().get();

        // Advancing the main looper's clock by 31 seconds lets the task's time run out, which
        // finishes the popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertTrue(popup.isFinishing());
        Intent next = await(() -> rangeBeacon());
        assertEquals("T2", new Gson().fromJson(next.getStringExtra("task"), Task.class).getTaskId());

        // T2 times out of type FAIL: its fail task follows
        Robolectric.buildActivity(TaskPopupActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Intent fail = await(() -> rangeBeacon());
        assertEquals("T3", new Gson().fromJson(fail.getStringExtra("task"), Task.class).getTaskId());
    }

    @Test
    public void aDirectMessageOpensThePushPopupWithItsText() throws Exception {
        await(() -> ICSettings.ICignalDeviceServiceStatus.isDeviceBeaconService);

        // Delivers a direct message of type EM_PUSH with id M1 and an empty last argument, once
        // the SDK is running.
        ICMainManager.getInstance(app).receivedIcignalEmPush(app, "EM_PUSH", "M1", "");

        Intent shown = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(PushPopupActivity.class.getName(), shown.getComponent().getClassName());
        Robolectric.buildActivity(PushPopupActivity.class, shown).setup();
        // PushPopupActivity shows the message as an alert dialog.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Boarding starts at gate 12 in 20 minutes.", shadowOf(alert).getMessage().toString());
    }

    /** Ranges the data's beacon as a scan does; the popup started then, if any. */
    private Intent rangeBeacon() {
        // A beacon with the identifiers the data expects, with fixed signal values and address.
        Beacon beacon = new Beacon.Builder().setId1("b9407f30-f5f8-466e-aff9-25556b57fe6d").setId2("1").setId3("2")
                .setRssi(-60).setTxPower(-59).setBluetoothAddress("00:11:22:33:44:55").build();
        // Calls every ranging notifier registered on the app's BeaconManager, as a scan would. The
        // region has no identifiers, so it matches any beacon.
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(app).getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), new Region("scan", null, null, null));
        }
        // getNextStartedActivity removes the intent it returns, so each call sees only starts made
        // since the last one.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            // A start of any other activity fails the test at once rather than being returned.
            assertEquals(TaskPopupActivity.class.getName(), started.getComponent().getClassName());
        }
        return started;
    }
}
