package com.meltara.device.sensorservice;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.meltara.icignalmain.ICMainManager;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.logging.ICLogManager;

/**
 * Motion detection from the accelerometer. A reading whose strength differs from gravity by more
 * than MOTION_THRESHOLD is motion: the status turns MOVING. Readings without motion for
 * STILL_TIME turn it STILL. Each change sets ICSettings.ICignalMotionStatus.MOTIONSTATUS and is
 * sent as message 712101, so the beacon and geofence services can stop and resume scanning.
 */
public class ICSensorService extends Service implements SensorEventListener {

    private static final String TAG = ICSensorService.class.getSimpleName();

    private static final double MOTION_THRESHOLD = 0.6;    // [m/s^2]
    private static final long STILL_TIME = 60000L;         // [ms]

    /**
     * True while the device is without motion and the time to STILL is being counted. Whoever
     * turns the status back to MOVING clears it, so the count starts anew.
     */
    public static boolean RunnigMotionStillTime = false;

    private final IBinder mBinder = new Binder();
    private SensorManager sensorManager;
    private long stillSinceTime = 0;

    @Override
    public void onCreate() {
        ICLogManager.i(TAG, "[onCreate]");
        super.onCreate();

        RunnigMotionStillTime = false;
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onDestroy() {
        ICLogManager.i(TAG, "[onDestroy]");
        super.onDestroy();

        sensorManager.unregisterListener(this);
        RunnigMotionStillTime = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        ICLogManager.i(TAG, "[onBind]");
        return mBinder;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long time = event.timestamp / 1000000L;
        boolean moving = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH) > MOTION_THRESHOLD;

        if (moving) {
            RunnigMotionStillTime = false;
            if (ICSettings.ICignalMotionStatus.MOTIONSTATUS.equals(ICSettings.ICignalMotionStatus.STILL)) {
                sendMotion(ICSettings.ICignalMotionStatus.MOVING);
            }
        } else if (!RunnigMotionStillTime) {
            RunnigMotionStillTime = true;
            stillSinceTime = time;
        } else if (time - stillSinceTime >= STILL_TIME
                && ICSettings.ICignalMotionStatus.MOTIONSTATUS.equals(ICSettings.ICignalMotionStatus.MOVING)) {
            sendMotion(ICSettings.ICignalMotionStatus.STILL);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void sendMotion(String motion) {
        ICLogManager.d(TAG, "[sendMotion] %s", motion);
        ICSettings.ICignalMotionStatus.MOTIONSTATUS = motion;

        Message msg = Message.obtain(null, 712101, 0, 0);
        msg.obj = motion;
        try {
            ICMainManager.mMessengerService.send(msg);
        } catch (RemoteException | NullPointerException e) {
            ICLogManager.e(TAG, "[sendMotion] " + e.getMessage());
        }
    }
}
