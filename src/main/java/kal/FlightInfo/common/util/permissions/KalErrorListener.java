package kal.FlightInfo.common.util.permissions;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

import kal.FlightInfo.common.util.LogControl;

/**
 * Logs errors of the permission request itself, such as a request started twice.
 */
public class KalErrorListener implements PermissionRequestErrorListener {
    private static final String TAG = KalErrorListener.class.getSimpleName();

    @Override
    public void onError(DexterError error) {
        LogControl.e(TAG, "Permission request error: " + error);
    }
}
