/*
 * Plays a 30-bit magnetic code into a shadow magnetometer in real time and expects the SDK to turn
 * it into a popup push to the app. The magnetometer must be added to the shadow SensorManager
 * before the SDK starts. Sending only begins once the SDK has registered a listener. Each wait
 * round then replays the whole code until a push whose URL holds value= arrives.
 */
package com.meltara.device.magneticservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.meltara.SdkTestBase;
import com.meltara.icignalmain.ICMainManager;
import com.meltara.wrapper.bean.ICEmPushMsgResponseDTO;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class ICMxServiceTest extends SdkTestBase {

    /**
     * Two z-axis field strengths mark 0 and 1; PULSE is the length of one bit slot.
     */
    private static final float LOW = 40f;   // [uT]
    private static final float HIGH = 80f;
    private static final int PULSE = 80;    // [ms]

    private ShadowSensorManager sensors;
    private Sensor magnetometer;

    private void sample(float strength) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[] {0f, 0f, strength}).build());
    }

    /** Plays the field for the given time in real time: level(ms since start) every few ms. */
    private void play(long duration, java.util.function.LongFunction<Float> level) {
        long start = System.currentTimeMillis();
        // t is read from the clock, not stepped, so each sample's slot follows real elapsed time
        // even though samples arrive every 3 ms or more.
        for (long t = 0; t < duration; t = System.currentTimeMillis() - start) {
            sample(level.apply(t));
            pause(3);
        }
    }

    /**
     * One code as a magnetic pulse sender plays it: after a quiet spell, three frames of a start
     * pulse and ten 80 ms bits each, 30 bits in all.
     */
    private void sendCode(int code) {
        // Left-pads the binary form to 30 characters; for example, 5 becomes 27 zeros followed by
        // 101.
        String bits = String.format("%30s", Integer.toBinaryString(code)).replace(' ', '0');
        play(1100, t -> LOW);
        for (int frame = 0; frame < 3; frame++) {
            String frameBits = bits.substring(frame * 10, frame * 10 + 10);
            // Each frame lasts 11 slots plus 10 ms. Slot 0 is the high start pulse and slots 1 to
            // 10 are the frame's bits, high for 1. For example, t = 250 ms is slot 3, the frame's
            // third bit.
            play(11 * PULSE + 10, t -> {
                int slot = (int) (t / PULSE);
                return slot == 0 || (slot <= 10 && frameBits.charAt(slot - 1) == '1') ? HIGH : LOW;
            });
            play(100, t -> LOW);
        }
    }

    private ICEmPushMsgResponseDTO codePush() {
        for (ICEmPushMsgResponseDTO push : appSide.pushes) {
            // Pushes without value= in their URL are skipped, so other pushes cannot end the wait.
            if (push.getPushUrl().contains("value=")) {
                return push;
            }
        }
        return null;
    }

    @Test
    public void aMagneticCodeReachesTheAppAsAPopupPush() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(sensorManager);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(magnetometer);
        ICMainManager manager = startSdk("{\"preferences\": {\"" + API_KEY + "\": {}}}");

        manager.connectionMxService();
        waitFor("the magnetometer to be listened to", () -> !sensors.getListeners().isEmpty());

        // 123456784: 12345678 and its check digit 4
        waitFor("the decoded code", () -> codePush() != null, () -> sendCode(123456784));
        assertEquals("EM_POPUP", codePush().getPushType());
        // The trailing & shows that the value stops at 12345678, without the check digit.
        assertEquals(true, codePush().getPushUrl().contains("value=12345678&"));
    }
}
