/*
 * Stand-in for the Samsung Accessory SDK's com.samsung.android.sdk.accessory.SAPeerAgent (not
 * served by any registry): the app on the accessory device at the other end of a connection. It
 * keeps what the phone sends it.
 */
package com.samsung.android.sdk.accessory;

import java.util.ArrayList;
import java.util.List;

public class SAPeerAgent {
    private final String appName;
    private final List<byte[]> received = new ArrayList<>();
    SASocket socket;

    public SAPeerAgent(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    synchronized void receive(byte[] data) {
        received.add(data.clone());
    }
}
