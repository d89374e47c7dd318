/*
 * On each received broadcast, calls KalConnection.getConnectivityStatusString with the context and
 * discards any result.
 */
package kal.FlightInfo.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkChangeReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        KalConnection.getConnectivityStatusString(context);
    }
}
