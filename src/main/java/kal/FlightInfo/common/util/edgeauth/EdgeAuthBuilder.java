package kal.FlightInfo.common.util.edgeauth;

/**
 * Builds an EdgeAuth. key() takes the app's secret key from the native KeyGenerator.
 */
public class EdgeAuthBuilder {
    private final com.akamai.edgeauth.EdgeAuthBuilder builder = new com.akamai.edgeauth.EdgeAuthBuilder();
    private String key;

    public EdgeAuthBuilder key() {
        key = EdgeAuth.loadKey();
        if (key != null) {
            builder.key(key);
        }
        return this;
    }

    /**
     * The token's expiry, in seconds since the epoch.
     */
    public EdgeAuthBuilder endTime(long endTime) {
        builder.endTime(endTime);
        return this;
    }

    /**
     * Whether the URL path is percent-encoded before it is signed.
     */
    public EdgeAuthBuilder escapeEarly(boolean escapeEarly) {
        builder.escapeEarly(escapeEarly);
        return this;
    }

    public EdgeAuth build() throws EdgeAuthException {
        if (key == null) {
            throw new EdgeAuthException("No key: call key() with the key library loaded");
        }
        try {
            return new EdgeAuth(builder.build());
        } catch (com.akamai.edgeauth.EdgeAuthException e) {
            throw new EdgeAuthException(e.getMessage(), e);
        }
    }
}
