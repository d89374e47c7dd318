package kal.FlightInfo.common.util.edgeauth;

/**
 * A token could not be made: no key, or the token library refused the values.
 */
public class EdgeAuthException extends Exception {
    public EdgeAuthException(String message) {
        super(message);
    }

    public EdgeAuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
