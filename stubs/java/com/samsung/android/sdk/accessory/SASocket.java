/*
 * Stand-in for the Samsung Accessory SDK's com.samsung.android.sdk.accessory.SASocket (not served
 * by any registry): a service connection with one peer agent; send() hands the bytes to that
 * peer.
 */
package com.samsung.android.sdk.accessory;

import java.io.IOException;

public abstract class SASocket {
    private final String name;
    SAPeerAgent peer;

    protected SASocket(String name) {
        this.name = name;
    }

    public void send(int channelId, byte[] data) throws IOException {
        SAPeerAgent target = peer;
        if (target == null) {
            throw new IOException(name + ": not connected");
        }
        target.receive(data);
    }

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int reason);
}
