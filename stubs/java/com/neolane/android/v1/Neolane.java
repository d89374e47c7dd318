/*
 * Stand-in for the Neolane (Adobe Campaign) mobile SDK's com.neolane.android.v1.Neolane (not
 * served by any registry). A plain stand-in of the marketing service: it checks that the
 * integration key and hosts are set, and keeps the device registrations and message openings in
 * memory instead of sending them to the campaign servers.
 */
package com.neolane.android.v1;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Neolane {
    private static Neolane instance;

    private String integrationKey;
    private String marketingHost;
    private String trackingHost;
    private final Map<String, Map<String, Object>> registrations = new HashMap<>();
    private final List<String> openings = new ArrayList<>();

    public static synchronized Neolane getInstance() {
        if (instance == null) {
            instance = new Neolane();
        }
        return instance;
    }

    public void setIntegrationKey(String integrationKey) {
        this.integrationKey = integrationKey;
    }

    public void setMarketingHost(String marketingHost) {
        this.marketingHost = marketingHost;
    }

    public void setTrackingHost(String trackingHost) {
        this.trackingHost = trackingHost;
    }

    /**
     * Registers the device's push token for the user with the given additional parameters; a
     * later registration of the same token replaces the earlier one.
     */
    public synchronized void registerDevice(String token, String userKey, Map<String, Object> additionalParams, Context context) throws NeolaneException, IOException {
        require(integrationKey, "integration key");
        require(marketingHost, "marketing host");
        require(token, "device token");
        Map<String, Object> registration = new HashMap<>(additionalParams == null ? new HashMap<String, Object>() : additionalParams);
        registration.put("userKey", userKey == null ? "" : userKey);
        registration.put("package", context.getPackageName());
        registrations.put(token, registration);
    }

    /**
     * Records that the push message of the delivery was opened and returns the tracking record.
     */
    public synchronized String notifyOpening(int messageId, String deliveryKey) throws NeolaneException, IOException {
        require(trackingHost, "tracking host");
        require(deliveryKey, "delivery key");
        String record = trackingHost + "/m/" + messageId + "/" + deliveryKey + "/opened";
        openings.add(record);
        return record;
    }

    /** The registration of a device token (its parameters, userKey and package), or null. */
    public synchronized Map<String, Object> registration(String token) {
        return registrations.get(token);
    }

    /** The openings recorded so far, oldest first. */
    public synchronized List<String> openings() {
        return new ArrayList<>(openings);
    }

    private static void require(String value, String what) throws NeolaneException {
        if (value == null || value.trim().isEmpty()) {
            throw new NeolaneException("Missing " + what);
        }
    }
}
