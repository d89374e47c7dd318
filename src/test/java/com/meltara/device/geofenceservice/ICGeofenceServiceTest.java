/*
 * Exercises the geofence channel with simulated network fixes. Each test loads preferences that
 * turn geofencing on, with or without the accuracy service, plus one VISIT workflow with a single
 * location, then pushes a fix through the shadow LocationManager on every wait round. The three
 * tests cover a radial fence, a polygonal fence through the accuracy flag, and disconnecting after
 * a fix, which should make ServiceHostShadow destroy the service.
 */
package com.meltara.device.geofenceservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.meltara.SdkTestBase;
import com.meltara.ServiceHostShadow;
import com.meltara.icignalmain.ICMainManager;

import org.junit.Test;

public class ICGeofenceServiceTest extends SdkTestBase {

    /**
     * accuracyService sets geofenceAccuracyFlag; location is inserted raw into the locations
     * array, so callers pass a complete JSON object.
     */
    private static String data(boolean accuracyService, String location) {
        return "{\"preferences\": {\"" + API_KEY + "\": {\"activeGeofenceFlag\": true, \"geofenceAccuracyFlag\": " + accuracyService + "}},"
                + " \"workflows\": [{\"wfId\": \"G1\", \"wfType\": \"VISIT\", \"wfDivision\": \"ANYWHERE\", \"startTaskId\": \"TG1\","
                + "   \"signalStrength\": 50, \"breakSignalStrength\": 50, \"signalWaitTime\": 0, \"breakSignalWaitTime\": 0,"
                + "   \"locations\": [" + location + "]}],"
                + " \"tasks\": [{\"taskId\": \"TG1\", \"taskName\": \"Welcome to the airport\"}]}";
    }

    /** A network fix at the given place, as the location provider delivers it. */
    private void fix(double lat, double lng) {
        // Fixes come from the network provider, which the base setup enables, with 20 m accuracy
        // and the current time as timestamp.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(20);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @Test
    public void enteringARadialGeofenceRunsItsWorkflow() {
        ICMainManager manager = startSdk(data(false,
                "{\"locationId\": \"L1\", \"type\": \"RADIAL\", \"lat\": \"37.5583\", \"lng\": \"126.7906\", \"radius\": 300}"));

        manager.connectionGeofenceService();

        // 100 m from the centre of a 300 m circle
        waitFor("the geofence workflow's task", () -> appSide.tasks.size() == 1, () -> fix(37.5592, 126.7906));
        assertEquals("TG1", appSide.tasks.get(0).getTaskId());
        assertEquals("G1", appSide.tasks.get(0).getWorkflowId());
    }

    @Test
    public void turningGeofencesOffAfterAFixStopsTheService() {
        ICMainManager manager = startSdk(data(false,
                "{\"locationId\": \"L1\", \"type\": \"RADIAL\", \"lat\": \"37.5583\", \"lng\": \"126.7906\", \"radius\": 300}"));
        manager.connectionGeofenceService();
        // Fixes are only sent once the host has created the service.
        waitFor("the geofence service", () -> ServiceHostShadow.service(ICGeofenceService.class) != null);
        // The fix repeats until getGeofenceData returns a value, so disconnection is tested while
        // the service already holds data.
        waitFor("the fix", () -> ICGeofenceService.getGeofenceData() != null, () -> fix(37.5592, 126.7906));

        ICMainManager.disconnectionGeofenceService();

        // The service leaves ServiceHostShadow only after its last client unbinds and the posted
        // disconnect runs on the main looper, which waitFor idles.
        waitFor("the geofence service to stop", () -> ServiceHostShadow.service(ICGeofenceService.class) == null);
    }

    @Test
    public void enteringAPolygonalGeofenceRunsItsWorkflowThroughTheAccuracyService() {
        // The polygon's corners are given as parallel comma-separated latitude and longitude lists
        // spanning 37.550 to 37.560 and 126.780 to 126.800.
        ICMainManager manager = startSdk(data(true,
                "{\"locationId\": \"L2\", \"type\": \"POLYGONAL\", \"lat\": \"37.550,37.550,37.560,37.560\","
                        + " \"lng\": \"126.780,126.800,126.800,126.780\"}"));

        manager.connectionGeofenceService();

        // 37.555, 126.790 is the centre of that rectangle.
        waitFor("the geofence workflow's task", () -> appSide.tasks.size() == 1, () -> fix(37.555, 126.790));
        assertEquals("TG1", appSide.tasks.get(0).getTaskId());
    }
}
