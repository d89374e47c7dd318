package com.quariro.mobile.camera.module;

import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.SystemClock;

/**
 * Camera and sensor callbacks that forward their results to a Handler as messages with the
 * given id.
 */
public class CameraCallBack {

    /**
     * Tells the handler the shutter fired: a message with arg1 = KIND_SHUTTER and no data. The
     * JPEG follows with the same id through CameraPictureCallback.
     */
    public static class CameraShutterCallback implements Camera.ShutterCallback {
        public static final int KIND_SHUTTER = 1;
        private final Handler mHandler;
        private final int mMessageId;

        public CameraShutterCallback(Handler handler, int messageId) {
            mHandler = handler;
            mMessageId = messageId;
        }

        @Override
        public void onShutter() {
            mHandler.obtainMessage(mMessageId, KIND_SHUTTER, 0).sendToTarget();
        }
    }

    /** Sends the JPEG bytes as msg.obj. */
    public static class CameraPictureCallback implements Camera.PictureCallback {
        private final Handler mHandler;
        private final int mMessageId;

        public CameraPictureCallback(Handler handler, int messageId) {
            mHandler = handler;
            mMessageId = messageId;
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            mHandler.obtainMessage(mMessageId, data).sendToTarget();
        }
    }

    /** Sends the focus outcome as a Boolean in msg.obj. Without a handler only the state is kept. */
    public static class CameraAutoFocusCallback implements Camera.AutoFocusCallback {
        private final Handler mHandler;
        private final int mMessageId;

        public CameraAutoFocusCallback(Handler handler, int messageId) {
            mHandler = handler;
            mMessageId = messageId;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            CameraStatus.isFocusSuccess = success;
            if (mHandler != null) {
                mHandler.obtainMessage(mMessageId, Boolean.valueOf(success)).sendToTarget();
            }
        }
    }

    /** Sends each preview frame (NV21 bytes) as msg.obj. */
    public static class CameraPreviewCallback implements Camera.PreviewCallback {
        private final Handler mHandler;
        private final int mMessageId;

        public CameraPreviewCallback(Handler handler, int messageId) {
            mHandler = handler;
            mMessageId = messageId;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            mHandler.obtainMessage(mMessageId, data).sendToTarget();
        }
    }

    /**
     * Watches the accelerometer. A change of acceleration above SHAKE_THRESHOLD (at most one per
     * SHAKE_INTERVAL_MS) is sent with arg1 = KIND_SHAKE; a change of the edge that points down is
     * sent with arg1 = KIND_SIDE and the CameraConstants.SensorSide as msg.obj. Other sensors
     * registered with this listener are ignored.
     */
    public static class CameraSensorCallback implements SensorEventListener {
        public static final int KIND_SHAKE = 1;
        public static final int KIND_SIDE = 2;
        private static final float SHAKE_THRESHOLD = 1.5f;
        private static final long SHAKE_INTERVAL_MS = 500;

        private final Handler mHandler;
        private final int mMessageId;
        private float[] mLast;
        private long mLastShake;
        private CameraConstants.SensorSide mSide;

        public CameraSensorCallback(Handler handler, int messageId) {
            mHandler = handler;
            mMessageId = messageId;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
            float x = event.values[0], y = event.values[1], z = event.values[2];
            if (mLast != null) {
                float delta = Math.abs(x - mLast[0]) + Math.abs(y - mLast[1]) + Math.abs(z - mLast[2]);
                long now = SystemClock.elapsedRealtime();
                if (delta > SHAKE_THRESHOLD && now - mLastShake > SHAKE_INTERVAL_MS) {
                    mLastShake = now;
                    mHandler.obtainMessage(mMessageId, KIND_SHAKE, 0).sendToTarget();
                }
            }
            mLast = new float[]{x, y, z};

            CameraConstants.SensorSide side;
            if (Math.abs(y) >= Math.abs(x)) {
                side = y >= 0 ? CameraConstants.SensorSide.BOTTOM : CameraConstants.SensorSide.TOP;
            } else {
                side = x >= 0 ? CameraConstants.SensorSide.LEFT : CameraConstants.SensorSide.RIGHT;
            }
            if (side != mSide) {
                mSide = side;
                mHandler.obtainMessage(mMessageId, KIND_SIDE, 0, side).sendToTarget();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Accuracy does not change how movement is judged.
        }
    }
}
