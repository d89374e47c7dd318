/*
 * Feeds accelerometer readings with explicit timestamps to check motion detection. Sixty seconds
 * without movement should turn the status STILL, and a change on x should turn it back to MOVING,
 * each reported through the geofence accuracy motion notifier. The accelerometer is added before
 * the SDK starts, and readings wait until a listener exists.
 */
package com.meltara.device.sensorservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.meltara.SdkTestBase;
import com.meltara.icignalmain.ICMainManager;
import com.meltara.wrapper.configure.ICSettings;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ICSensorServiceTest extends SdkTestBase {

    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    /**
     * Seconds are converted to nanoseconds, the unit of SensorEvent.timestamp; z holds gravity, so
     * x = 0 describes a device at rest.
     */
    private void reading(long seconds, float x) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {x, 0f, SensorManager.GRAVITY_EARTH}).setTimestamp(seconds * 1000000000L).build());
    }

    @Test
    public void aMinuteWithoutMotionIsStillAndMotionIsMovingAgain() {
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        ICMainManager manager = startSdk("{\"preferences\": {\"" + API_KEY + "\": {\"activeGeofenceFlag\": true}}}");
        List<String> motions = new ArrayList<>();
        manager.setMotionDataGeofenceAccuracyServiceNotifier(motions::add);

        // motion detection runs while a beacon or geofence channel is on
        manager.connectionGeofenceService();
        waitFor("the accelerometer to be listened to", () -> !sensors.getListeners().isEmpty());

        reading(0, 0f);
        reading(30, 0f);
        // An already-true condition idles the main looper once, so the readings at 0 and 30 s are
        // handled before the status is checked.
        waitFor("nothing yet", () -> true);
        assertEquals(ICSettings.ICignalMotionStatus.MOVING, ICSettings.ICignalMotionStatus.MOTIONSTATUS);
        // 61 s after the first reading passes the one-minute mark.
        reading(61, 0f);
        waitFor("still", () -> motions.size() == 1);
        assertEquals(ICSettings.ICignalMotionStatus.STILL, ICSettings.ICignalMotionStatus.MOTIONSTATUS);

        // x = 5 one second later is the movement.
        reading(62, 5f);
        waitFor("moving", () -> motions.size() == 2);
        assertEquals(Arrays.asList("STILL", "MOVING"), motions);
    }
}
