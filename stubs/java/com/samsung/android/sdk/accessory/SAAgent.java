/*
 * Stand-in for the Samsung Accessory SDK's com.samsung.android.sdk.accessory.SAAgent (not served
 * by any registry). A plain stand-in of the device framework's service agent: accepting a peer's
 * connection request makes a socket of the agent's socket class and reports it.
 */
package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

/**
 * Accepting a peer's request builds the agent's socket class by reflection, links it to the peer
 * and calls onServiceConnectionResponse before returning; the Samsung Accessory SDK instead passes
 * the acceptance to the device's accessory framework, which reports the result later.
 */
public abstract class SAAgent extends Service {
    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_ALREADY_EXIST = 1;
    public static final int CONNECTION_FAILURE_NETWORK = 2;

    private final String name;
    private final Class<? extends SASocket> socketClass;

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        this.name = name;
        this.socketClass = socketClass;
    }

    protected abstract void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result);

    protected abstract void onServiceConnectionRequested(SAPeerAgent peerAgent);

    protected abstract void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result);

    protected abstract void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authToken, int result);

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        Log.e(name, "Accessory error " + errorCode + ": " + errorMessage);
    }

    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        if (peerAgent.socket != null) {
            onServiceConnectionResponse(peerAgent, null, CONNECTION_ALREADY_EXIST);
            return;
        }
        try {
            SASocket socket;
            if (socketClass.getEnclosingClass() != null && !Modifier.isStatic(socketClass.getModifiers())) {
                Constructor<? extends SASocket> constructor = socketClass.getDeclaredConstructor(socketClass.getEnclosingClass());
                constructor.setAccessible(true);
                socket = constructor.newInstance(this);
            } else {
                Constructor<? extends SASocket> constructor = socketClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                socket = constructor.newInstance();
            }
            socket.peer = peerAgent;
            peerAgent.socket = socket;
            onServiceConnectionResponse(peerAgent, socket, CONNECTION_SUCCESS);
        } catch (ReflectiveOperationException e) {
            onError(peerAgent, e.toString(), CONNECTION_FAILURE_NETWORK);
        }
    }
}
