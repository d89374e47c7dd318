/*
 * Stand-in for the Neolane (Adobe Campaign) mobile SDK's com.neolane.android.v1.NeolaneException
 * (not served by any registry): a request the marketing service refused.
 */
package com.neolane.android.v1;

public class NeolaneException extends Exception {
    public NeolaneException(String message) {
        super(message);
    }
}
