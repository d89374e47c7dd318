package kal.FlightInfo.common.util.edgeauth;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.KeyGenerator;
import kal.FlightInfo.common.util.LogControl;

/**
 * Login tokens of the airline API. The token work is done by the served EdgeAuth library; this
 * class adds the app's key and the check of the server's signed time.
 */
public class EdgeAuth {
    private static final String TAG = EdgeAuth.class.getSimpleName();
    private final com.akamai.edgeauth.EdgeAuth auth;

    EdgeAuth(com.akamai.edgeauth.EdgeAuth auth) {
        this.auth = auth;
    }

    /**
     * The token for the URL path, as "exp=...~hmac=...".
     */
    public String generateURLToken(String path) throws EdgeAuthException {
        try {
            return auth.generateURLToken(path);
        } catch (com.akamai.edgeauth.EdgeAuthException | RuntimeException e) {
            throw new EdgeAuthException(e.getMessage(), e);
        }
    }

    /**
     * The name of the header the token is sent in.
     */
    public String getTokenName() {
        return auth.getTokenName();
    }

    /**
     * True when hashedTime is the server's signature of epochTime: the lower-case hex HMAC-SHA256
     * of the decimal epochTime under the app's key. False without a key.
     */
    public static boolean checkEpochTime(long epochTime, String hashedTime) {
        String key = loadKey();
        if (key == null || hashedTime == null) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(hexToBytes(key), "HmacSHA256"));
            byte[] expected = mac.doFinal(String.valueOf(epochTime).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : expected) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return MessageDigest.isEqual(hex.toString().getBytes(StandardCharsets.US_ASCII),
                    hashedTime.toLowerCase().getBytes(StandardCharsets.US_ASCII));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogControl.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * The app's secret key (hex) from the native key library, or null when it can't be loaded.
     */
    static String loadKey() {
        try {
            return KeyGenerator.getInstance(KoreanAirApp.getAppContext()).getGeneratedKey();
        } catch (UnsatisfiedLinkError e) {
            LogControl.e(TAG, e.toString());
            return null;
        }
    }

    private static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex key");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
