/*
 * Stand-in for the Neolane (Adobe Campaign) mobile SDK's com.neolane.android.v1.NeolaneAsyncRunner
 * (not served by any registry): runs a Neolane request on a background thread and reports the
 * outcome to a RequestListener.
 */
package com.neolane.android.v1;

import java.io.IOException;

public class NeolaneAsyncRunner {

    public interface RequestListener {
        void onNeolaneException(NeolaneException exception, Object state);

        void onIOException(IOException exception, Object state);

        void onComplete(String response, Object state);
    }

    private final Neolane neolane;

    public NeolaneAsyncRunner(Neolane neolane) {
        this.neolane = neolane;
    }

    public void notifyOpening(final int messageId, final String deliveryKey, final RequestListener listener) {
        new Thread(() -> {
            try {
                listener.onComplete(neolane.notifyOpening(messageId, deliveryKey), null);
            } catch (NeolaneException e) {
                listener.onNeolaneException(e, null);
            } catch (IOException e) {
                listener.onIOException(e, null);
            }
        }).start();
    }
}
