package kal.FlightInfo.common.util;

import android.content.Context;

/**
 * Tells whether the device has a network connection.
 */
public class NetworkUtil {
    private final Context context;

    public NetworkUtil(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return KalConnection.getConnectivityStatus(context) != KalConnection.TYPE_NOT_CONNECTED;
    }
}
