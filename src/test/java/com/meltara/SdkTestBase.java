package com.meltara;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.meltara.icignalmain.ICMainManager;
import com.meltara.notifier.ICPreferenceInfoResultNotifier;
import com.meltara.notifier.ICTaskResultNotifier;
import com.meltara.wrapper.bean.ICEmPushMsgResponseDTO;
import com.meltara.wrapper.bean.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.locationserver.LocationServer;

/**
 * Runs the SDK as the app would: its services join themselves (ServiceHostShadow plays the OS),
 * its server is the stand-in on this machine, and App records what the SDK tells the app.
 * Between tests the SDK's process-wide state is put back as it was at the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ServiceHostShadow.class)
public abstract class SdkTestBase {

    protected static final String API_KEY = "key-1";

    private static final String[] STATEFUL = {
            "wrapper.configure.ICSettings", "wrapper.configure.ICSettings$ICignalDeviceServiceStatus",
            "wrapper.configure.ICSettings$ICignalConstants", "wrapper.configure.ICSettings$ICignalPreferences",
            "wrapper.configure.ICSettings$ICignalMotionStatus", "icignalmain.ICMainManager", "icignalmain.ICMainService",
            "icignalmain.ICDeviceService", "icignalmain.ICAppForegroundStatus", "workflow.ICWorkflowService",
            "workflow.ICWorkflowQueue", "workflow.ICWorkflowLogic", "device.logservice.ICLogService",
            "device.sensorservice.ICSensorService", "device.magneticservice.ICMxService",
            "device.beaconservice.ICBeaconService", "device.wifiservice.ICWifiService",
            "wrapper.database.ICDatabaseHelper", "wrapper.volley.VolleySingleton"};
    private static Map<Field, Object> initialState;

    protected Application app;
    protected LocationServer server;
    protected String serverUrl;
    protected final App appSide = new App();

    /** What the SDK hands the app through its notifiers. */
    public static class App implements ICPreferenceInfoResultNotifier, ICTaskResultNotifier {
        public final List<boolean[]> enabled = new ArrayList<>();
        public final List<String> preferenceFailures = new ArrayList<>();
        public final List<Task> tasks = new ArrayList<>();
        public final List<Task> timedOutTasks = new ArrayList<>();
        public final List<String> taskFailures = new ArrayList<>();
        public final List<ICEmPushMsgResponseDTO> pushes = new ArrayList<>();

        @Override
        public void onPreferenceServiceEnable(boolean enabledBle, boolean enabledWifi, boolean enabledLocation) {
            enabled.add(new boolean[] {enabledBle, enabledWifi, enabledLocation});
        }

        @Override
        public void onPreferenceReceivedFailure(String result) {
            preferenceFailures.add(result);
        }

        @Override
        public void onSuccessTaskReceived(Task task) {
            tasks.add(task);
        }

        @Override
        public void onSuccessEmPushReceived(ICEmPushMsgResponseDTO push) {
            pushes.add(push);
        }

        @Override
        public void onSuccessTaskReceivedInTimeOut(Task task) {
            timedOutTasks.add(task);
        }

        @Override
        public void onFailureTaskReceived(String message) {
            taskFailures.add(message);
        }
    }

    @Before
    public void setUpSdkWorld() throws Exception {
        resetState();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        server = new LocationServer();
        serverUrl = "http://127.0.0.1:" + server.start(0);
    }

    @After
    public void tearDownSdkWorld() throws Exception {
        stopSdk();
        server.stop();
    }

    /** Stops the SDK's services, request queue and workflow thread and puts its static state back. */
    public static void stopSdk() throws Exception {
        ServiceHostShadow.shutdown();
        Object volley = read("wrapper.volley.VolleySingleton", "instance");
        if (volley != null) {
            Object queue = volley.getClass().getMethod("getRequestQueue").invoke(volley);
            queue.getClass().getMethod("stop").invoke(queue);
        }
        // a workflow still waiting for the app is let go; with the request queue stopped it asks nothing more
        ExecutorService executor = (ExecutorService) read("workflow.ICWorkflowQueue", "executor");
        if (executor != null) {
            executor.shutdownNow();
            executor.awaitTermination(500, TimeUnit.MILLISECONDS);
        }
        Object db = read("wrapper.database.ICDatabaseHelper", "uniqueInstance");
        if (db != null) {
            db.getClass().getMethod("close").invoke(db);
        }
        resetState();
    }

    /** Starts the SDK with its settings, as the app does, and waits for the preferences (714101). */
    protected ICMainManager startSdk(String dataJson) {
        server.load(dataJson);
        ICMainManager manager = ICMainManager.getInstance(app);
        manager.setHttpServerContext(serverUrl);
        manager.setApiKey(API_KEY);
        manager.setDeviceId("device-1");
        manager.setRegId(app, "reg-1");
        ICMainManager.setUserId(app, "member-1");
        manager.setAppName("FlightInfo");
        manager.setAppVersion("1.0");
        manager.setPreferenceNotifier(appSide);
        manager.setTaskNotifier(appSide);
        assertTrue(manager.connectionMeltaRa());
        waitFor("the preferences", () -> !appSide.enabled.isEmpty());
        return manager;
    }

    protected static ScanResult accessPoint(String ssid, String bssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        result.frequency = 2437;
        return result;
    }

    /** A finished Wi-Fi scan, as the system announces it. */
    protected static void scan(Context context, ScanResult... results) {
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(results));
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, null);
    }

    /** Runs the main looper (and each round's action, e.g. a scan) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition, Runnable eachRound) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            if (eachRound != null) {
                eachRound.run();
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            pause(20);
        }
    }

    /** Runs the main looper (and each round's action) for the given time. */
    protected static void runFor(long ms, Runnable eachRound) {
        long end = System.currentTimeMillis() + ms;
        waitFor("the time to pass", () -> System.currentTimeMillis() >= end, eachRound);
    }

    protected static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Object read(String type, String field) throws Exception {
        Field f = Class.forName("com.meltara." + type).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * The first call (ServiceHostShadow's, before this test's app starts) notes the SDK's static state; every call puts
     * it back as a new process has it. An app of an earlier test in this class loader may have started the SDK already:
     * its singletons, contexts and handles are dropped (a new process has none), its lists emptied.
     */
    @SuppressWarnings("rawtypes")
    static void resetState() throws Exception {
        boolean first = initialState == null;
        if (first) {
            initialState = new LinkedHashMap<>();
        }
        for (String type : STATEFUL) {
            for (Field f : Class.forName("com.meltara." + type).getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                if (first) {
                    initialState.put(f, f.get(null));
                }
                Object value = initialState.get(f);
                if (value instanceof Collection) {
                    ((Collection) value).clear();
                } else if (value instanceof Map) {
                    ((Map) value).clear();
                } else if (!(value instanceof String || f.getType().isPrimitive())) {
                    value = null;
                }
                f.set(null, value);
            }
        }
    }
}
