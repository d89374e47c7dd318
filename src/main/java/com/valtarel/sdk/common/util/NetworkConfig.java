/*
 * Stores three request settings in the inherited map, with chained setters. The timeout and retry
 * getters return 0 when unset, and the IsSet methods tell that apart from an explicit 0.
 */
package com.valtarel.sdk.common.util;

/** Request timeout (ms), retry count and backoff multiplier for the push server's API. */
public class NetworkConfig extends ConfigValues<NetworkConfig> {

    public NetworkConfig setNetworkTimeout(int v) { return put("timeout", v); }
    public int getNetworkTimeout() { return num("timeout"); }
    public boolean isNetworkTimeoutSet() { return has("timeout"); }

    public NetworkConfig setNetworkRetryCount(int v) { return put("retry", v); }
    public int getNetworkRetryCount() { return num("retry"); }
    public boolean isNetworkRetryCountSet() { return has("retry"); }

    public NetworkConfig setNetworkBackoffMultiplier(float v) { return put("backoff", v); }
    /**
     * setNetworkBackoffMultiplier only ever stores a boxed Float, so this cast holds. When the key
     * is absent the method returns 0f instead of unboxing null.
     */
    public float getNetworkBackoffMultiplier() { return has("backoff") ? (Float) obj("backoff") : 0f; }
    public boolean isNetworkBackoffMultiplierSet() { return has("backoff"); }
}
