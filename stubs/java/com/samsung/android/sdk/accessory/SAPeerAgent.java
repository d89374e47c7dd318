/*
 * Stand-in for the Samsung Accessory SDK's com.samsung.android.sdk.accessory.SAPeerAgent (not
 * served by any registry): the app on the accessory device at the other end of a connection. It
 * keeps what the phone sends it, and sends to the phone over its connection.
 */
package com.samsung.android.sdk.accessory;

import java.io.IOException;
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

    /** What the phone has sent to this app, oldest first. */
    public synchronized List<byte[]> getReceived() {
        return new ArrayList<>(received);
    }

    /** Sends data to the phone's side of the connection. */
    public void send(int channelId, byte[] data) throws IOException {
        if (socket == null) {
            throw new IOException(appName + ": not connected");
        }
        socket.onReceive(channelId, data.clone());
    }
}
